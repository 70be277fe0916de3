/*
 * Lets the user pick a preset top-up card, see its price converted to BDT plus an incentive, and
 * move on to a confirmation screen. onCreate starts three independent Volley loads: exchange-rate
 * rows (getData), a USD rate table (getUsd, which then loads the card list through getDatapay
 * using the user's own-currency rate), and the incentive percentage (fetchData). Because they
 * finish in any order, a card tapped before fetchData returns is priced with an incentive of "0".
 * Tapping a card in PayAdapter fills the BDT, incentive and total fields, and the confirm button
 * copies them into AutoAddSecPage's static fields. A timestamp per phone number and product in the
 * "payment_block" preferences lets the confirm step pass at most once per 24 hours.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoAddBalance extends AppCompatActivity {

    CardView countryButton;
    TextView edReceiveAmount, edIntensive;
    TextView countryText;
    /**
     * Rows from getData, one map per exchange-rate entry, read by MyAdapter.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Shared scratch map reused by the getData loop and by every MyAdapter bind and click, so it
     * holds whichever row was touched last.
     */
    HashMap<String,String>hashMap;
    SharedPreferences sharedPreferences;
    /**
     * BDT per unit of the chosen currency, multiplied into each card price. It stays 1 until a
     * getData row matches the saved "country" or a country row is clicked.
     */
    float exRateDouble = 1;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView recyclerView;
    ImageView imageView,flag;
    TextView text1,text11,text22,text3,text33,text2;
    CardView confirmButton;
    /**
     * Incentive percentage as text, parsed with Float.parseFloat on each card click and divided by
     * 100.
     */
    String intensive = "0";
    String currName = "";
    /**
     * Display string of the selected card, currency suffix included, passed on as the amount.
     */
    String orgam = "0";
    String link ="";
    /**
     * Null until a card is tapped, which blocks the confirm button. Built as id plus link, it is
     * also part of the 24-hour block key.
     */
    String productId;
    Float totalam = 0.0f;
    RecyclerView payRecylerView;
    /**
     * Card rows built by getDatapay and read by PayAdapter.
     */
    ArrayList<HashMap<String, String>> arrayList2 = new ArrayList<>();
    HashMap<String,String>hashMap2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_add_balance);

        // The file name comes from the numeric resource id of app_name, not its text.
        // AutoPaymentSuccess builds the name the same way, so both read the same "number" entry.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);

        countryButton = findViewById(R.id.countryButton);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        edIntensive = findViewById(R.id.edIntensive);
        countryText = findViewById(R.id.countryText);
        confirmButton = findViewById(R.id.confirmButton);
        imageView = findViewById(R.id.imageView);
        text1 = findViewById(R.id.text1);
        payRecylerView = findViewById(R.id.payRecylerView);
        flag = findViewById(R.id.flag);
        text11 = findViewById(R.id.text11);
        text22 = findViewById(R.id.text22);
        text33 = findViewById(R.id.text33);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);

        getData();
        getUsd();

        // The static fields are overwritten on every tap, before the checks below, even when
        // navigation is refused.
        confirmButton.setOnClickListener(v -> {
            AutoAddSecPage.currency = currName;
            AutoAddSecPage.bdTk = edReceiveAmount.getText().toString();
            AutoAddSecPage.amount = orgam;
            AutoAddSecPage.intensive = edIntensive.getText().toString();
            AutoAddSecPage.total = totalam.toString();
            AutoAddSecPage.link = link;


            // Both conditions become true only after a card tap, which sets productId and fills
            // edReceiveAmount.
            if (!TextUtils.isEmpty(edReceiveAmount.getText()) && productId!=null) {
                // When canProceedPayment returns true it also stores the current time. Any later
                // tap for the same number and card within 24 hours goes to the toast branch.
                if (canProceedPayment(AutoAddBalance.this,sharedPreferences.getString("number",""),productId)) {
                    startActivity(new Intent(this, AutoAddSecPage.class));
                }else{
                    Toast.makeText(this, "আবার চেষ্টা করতে বাকি: " + getRemainingTime(AutoAddBalance.this,sharedPreferences.getString("number",""),productId), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(this, "পেমেন্ট সিলেক্ট করুন", Toast.LENGTH_SHORT).show();
            }
        });



        fetchData();
    }

    private void getData(){
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each method builds its own queue for a single request, so stopping the queue once that
        // request finishes releases its threads.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String url = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A JSONException on one row skips only that row. Rows parsed before it are kept.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);

                        String id = object.getString("id");
                        String img = object.getString("img");
                        String counName = object.getString("counName");
                        String exRate = object.getString("exRate");
                        String exhar = object.getString("exhar");
                        String currName = object.getString("currName");


                        hashMap = new HashMap<>();
                        hashMap.put("id",id);
                        hashMap.put("img",img);
                        hashMap.put("counName",counName);
                        hashMap.put("exRate",exRate);
                        hashMap.put("exhar",exhar);
                        hashMap.put("currName",currName);

                        arrayList.add(hashMap);

                        // Only the row whose "exhar" equals the saved "country" sets the rate and
                        // the header texts. If several rows match, the last one wins.
                        if (exhar.equals(sharedPreferences.getString("country",""))){
                            exRateDouble = Float.parseFloat(exRate);
                            text2.setText("1 "+currName+" = "+"BDT "+exRate);
                            text22.setText("আজকের "+currName+" রেট ");

                            // The local currName declared above hides the field, so the field has
                            // to be qualified with the outer instance.
                            AutoAddBalance.this.currName = currName;
                        }

                        Log.d("img",img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is closed after the loop on success. The error listener closes it
                // too.
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Lists the exchange-rate rows. Clicking a row makes it the active currency for later card
     * price calculations.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder>{

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.country_list,parent,false);
            return new viewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            // The shared hashMap field is reassigned on every bind.
            hashMap = arrayList.get(position);

            holder.textView.setText(hashMap.get("counName")+"("+hashMap.get("currName")+")");
            Picasso.get().load(getString(R.string.MAIN_URL) +"TAkaPay/ExchangeRate/"+hashMap.get("img")).into(holder.imageView);

            holder.mainItem.setOnClickListener(v -> {
                // The map is looked up again by the captured position, because hashMap may have
                // been changed by later binds.
                hashMap = arrayList.get(position);
                currName = hashMap.get("currName");
                Picasso.get().load(getString(R.string.MAIN_URL) +"TAkaPay/ExchangeRate/"+hashMap.get("img")).into(flag);
                exRateDouble = Float.parseFloat(hashMap.get("exRate"));
                countryText.setText(hashMap.get("counName")+"("+hashMap.get("currName")+")");
                text1.setText("1 "+hashMap.get("currName")+" = "+"BDT "+hashMap.get("exRate"));

                bottomSheetDialog.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder{

            LinearLayout mainItem;
            ImageView imageView;
            TextView textView;
            public viewHolder(@NonNull View itemView) {
                super(itemView);

                mainItem = itemView.findViewById(R.id.mainItem);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);

            }
        }
    }

    /**
     * Highlight style for the selected card. unSelText restores the default look during rebinds.
     */
    private void selText(TextView textView){
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor("#4CAF50"));
    }
    private void unSelText(TextView textView){
        textView.setTextColor(getResources().getColor(R.color.mainAppColor));
        textView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Loads a rate table whose "rates" object is keyed by currency code. It shows the BDT and
     * own-currency rates and then starts the card load with the own-currency rate.
     */
    private void getUsd(){

        String url = getString(R.string.USD_RATES_URL);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONObject rates = response.getJSONObject("rates");
                        double bdtRate = rates.getDouble("BDT");
                        // The "owncurr" preference is used as the key. If the key is absent,
                        // getDouble throws, the catch below runs, and getDatapay is never called,
                        // so no cards appear.
                        double ownCurrRate = rates.getDouble(sharedPreferences.getString("owncurr",""));
                        Log.d("USD→BDT", "Rate: " + bdtRate);

                        text3.setText("1 USD = BDT " + bdtRate);
                        // The card load is chained here so that every card price can be converted
                        // with ownCurrRate.
                        getDatapay(ownCurrRate);
                        text1.setText("1 USD = "+sharedPreferences.getString("owncurr","")+" " + ownCurrRate);
                        text11.setText(sharedPreferences.getString("owncurr","")+" ডলার রেট");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("Volley Error", error.toString()));

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    /**
     * Builds the card list from getCard.php, rewriting each USD amount in the user's own currency
     * before storing it.
     */
    private void getDatapay(double ownCurrRate){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String url = getResources().getString(R.string.MAIN_URL) +"TAkaPay/autocard/getCard.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String id = object.getString("id");
                        String amount = object.getString("amount");
                        String link = object.getString("link");

                        hashMap2 = new HashMap<>();
                        hashMap2.put("id",id);
                        // Everything except digits and dots is removed. For example, with owncurr
                        // "EUR" and a rate of 2, "$5" becomes "5", then 10.0, and is stored as
                        // "10.0 EUR".
                        String result = amount.replaceAll("[^0-9.]", "");
                        float usdAmount = Float.parseFloat(result);
                        float ownAmount = usdAmount * (float)  ownCurrRate ;

                        String newAm = ownAmount + " " + sharedPreferences.getString("owncurr","");
                        hashMap2.put("amount", newAm);
                        hashMap2.put("link",link);

                        arrayList2.add(hashMap2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The adapter is attached only after the whole array has been parsed, and each
                // response creates a new PayAdapter.
                payRecylerView.setAdapter(new PayAdapter());
                payRecylerView.setLayoutManager(new LinearLayoutManager(AutoAddBalance.this, RecyclerView.HORIZONTAL, false));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Shows the cards horizontally with single selection. selectedPosition is -1 until the first
     * tap.
     */
    private class PayAdapter extends RecyclerView.Adapter<PayAdapter.viewHolder>{

        private int selectedPosition = -1;

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.auto_add_layout,parent,false);
            return new viewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            hashMap2 = arrayList2.get(position);
            holder.payText.setText(hashMap2.get("amount"));

            // Rebinding decides the highlight from selectedPosition, so recycled views never keep
            // a stale highlight.
            if (position == selectedPosition) {
                selText(holder.payText);
            } else {
                unSelText(holder.payText);
            }

            holder.payText.setOnClickListener(v -> {
                hashMap2 = arrayList2.get(position);
                int previousPosition = selectedPosition;
                selectedPosition = position;

                // Rebinding both the old and the new position lets onBindViewHolder clear the
                // previous highlight and set the new one.
                notifyItemChanged(previousPosition);
                notifyItemChanged(position);

                orgam = hashMap2.get("amount");
                link = hashMap2.get("link");

                // Combining id and link makes the 24-hour block separate for each card.
                productId = hashMap2.get("id")+hashMap2.get("link");

                // Worked example: "10.0 EUR" becomes 10.0. With exRateDouble 120 and intensive
                // "2", amE = 1200.0, amI = 1200 × 0.02 = 24.0, and totalam = 1224.0.
                String result = hashMap2.get("amount").replaceAll("[^0-9.]", "");
                Float amountFloat = Float.parseFloat(result);
                Float amE = amountFloat * exRateDouble;
                Float amI = amE * (Float.parseFloat(intensive)/100);
                totalam = amE + amI;

                edReceiveAmount.setText(amE.toString());
                edIntensive.setText(amI+"");

                selText(holder.payText);
            });
        }

        @Override
        public int getItemCount() {
            return arrayList2.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder{
            TextView payText;
            public viewHolder(@NonNull View itemView) {
                super(itemView);

                payText = itemView.findViewById(R.id.payText);
            }
        }
    }
    /**
     * Reads a JSON object from getintensive.php. If it has an "error" key, the error is only
     * printed. Otherwise "intensive" replaces the default "0".
     */
    public void fetchData() {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/OtherSettings/getintensive.php";

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.has("error")) {
                                String error = obj.getString("error");
                                System.out.println("Error: " + error);
                            } else {
                                intensive = obj.getString("intensive");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }
    /**
     * The key joins number and productId. A key that is missing reads 0, so the first attempt
     * always passes. If a time T is stored and the user taps at T+10h, the 10h difference is under
     * 24h and the method returns false. On true, the current time is written, so the 24-hour
     * window starts at this confirm tap.
     */
    private boolean canProceedPayment(Context context, String number, String productId) {
        SharedPreferences prefs = context.getSharedPreferences("payment_block", Context.MODE_PRIVATE);
        String key = number + "_" + productId;
        long lastTime = prefs.getLong(key, 0);
        long currentTime = System.currentTimeMillis();

        // 24 ঘণ্টা বাকি থাকলে করতে দেবে না
        if (currentTime - lastTime < 24L * 60 * 60 * 1000) {
            return false;
        }

        // না থাকলে রেকর্ড করে দাও
        prefs.edit().putLong(key, currentTime).apply();
        return true;
    }
    private String getRemainingTime(Context context, String number, String productId) {
        SharedPreferences prefs = context.getSharedPreferences("payment_block", Context.MODE_PRIVATE);
        String key = number + "_" + productId;
        long lastTime = prefs.getLong(key, 0);
        long currentTime = System.currentTimeMillis();
        // The time left until the stored time plus 24 hours. With no stored time, diff is negative
        // and "0" is returned.
        long diff = (lastTime + 24L * 60 * 60 * 1000) - currentTime;

        if (diff <= 0) return "0";

        // Whole hours, then the leftover minutes; seconds are dropped. For example, 13h 30m 45s
        // left gives 13 hours and 30 minutes.
        long hours = diff / (60 * 60 * 1000);
        long minutes = (diff / (60 * 1000)) % 60;

        return hours + " ঘন্টা " + minutes + " মিনিট";
    }

}
