/*
 * Lets the user fill in a bank transfer form and hands the entered values to ConfirmBankTransfer.
 * onCreate binds the views and starts two independent Volley GET requests: one fills a horizontal
 * list of bank cards, the other shows the user's balance. Tapping a card stores its name in the
 * bankName field. The confirm button reads that field together with the text inputs, so a bank
 * must be tapped before confirming. Values pass to the next screen through static fields set just
 * before startActivity.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankTranfer extends AppCompatActivity {
    HashMap<String,String> hashMap;
    /**
     * Filled once per getData() response and read by ONbankAdapter by position; entries are
     * appended and never cleared.
     */
    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    TextView  extraBalance;
    EditText edAcNum, edHolName, edBrunch, edAmount, edMobNum;
    TextView confirmButton;
    /**
     * Static, so its value outlives this activity; onCreate copies it into the amount field,
     * giving "0.0" unless it was assigned before launch.
     */
    public static String amountString = "0.0";
    ImageView image;
    TextView titletext;
    CardView pinCard;
    /**
     * Stays empty until a bank card is tapped, and the confirm check refuses to proceed while it
     * is empty.
     */
    String bankName = "";
    /**
     * Re-entry guard for the mobile-number watcher, because the watcher's own setText call fires
     * afterTextChanged again.
     */
    boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_tranfer);
        // The preference file name is the decimal form of the app_name resource id, not its text,
        // so any other screen reading "number" or "lan" must build the same name.
        sharedPreferences = getSharedPreferences(""+R.string.app_name,MODE_PRIVATE);

        recyclerView = findViewById(R.id.recylerView);
        extraBalance= findViewById(R.id.extraBalance);

        edAcNum= findViewById(R.id.edAcNum);
        edHolName= findViewById(R.id.edHolName);
        edBrunch= findViewById(R.id.edBrunch);
        edAmount= findViewById(R.id.edAmount);
        edMobNum= findViewById(R.id.edMobNum);
        confirmButton= findViewById(R.id.confirmButton);
        titletext= findViewById(R.id.titletext);

        // Both requests run at the same time on separate queues, each with its own progress
        // dialog, so either may finish first.
        getData();
        getData(sharedPreferences.getString("number",""));

        edMobNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEditing) return;
                isEditing = true;

                // Only the first character is checked: typing "1" clears the field and shows a
                // toast, while "01" is kept; an empty field passes.
                if (s.length() > 0 && s.charAt(0) != '0') {
                    edMobNum.setText("");
                    Toast.makeText(BankTranfer.this, "First digit must be 0", Toast.LENGTH_SHORT).show();
                }

                isEditing = false;
            }
        });    edAmount.setText(amountString);

        confirmButton.setOnClickListener((v) -> {
            String amount = edAmount.getText().toString();
            String mobNum = edMobNum.getText().toString();
            String holName = edHolName.getText().toString();
            String acNum = edAcNum.getText().toString();
            String brunch = edBrunch.getText().toString();

            // value stays 0 when parsing fails, so text such as "abc" is rejected by the minimum
            // check below.
            double value = 0;
            try {
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                // "." and other text that is no number counts as below the minimum
            }
            // Amounts under 50 show a Bengali toast and stop here, for example "30" or "abc". An
            // empty amount skips this check and is stopped silently by the next one.
            if (!amount.isEmpty() && value<50){
                Toast.makeText(this, "সর্বনিম্ন ৫০ টাকা ট্রানজেকশন করতে হবে", Toast.LENGTH_SHORT).show();
                return;
            }

            // Every field and a tapped bank are required; if any is empty nothing happens and no
            // message is shown. The account number is stored in acType.
            if (!amount.isEmpty() && !mobNum.isEmpty() && !holName.isEmpty() && !acNum.isEmpty() && !brunch.isEmpty() && !bankName.isEmpty()){
                ConfirmBankTransfer.amount = amount;
                ConfirmBankTransfer.recNumber = mobNum;
                ConfirmBankTransfer.bankName = bankName;
                ConfirmBankTransfer.holderName = holName;
                ConfirmBankTransfer.acType = acNum;
                ConfirmBankTransfer.brunch = brunch;
                startActivity(new Intent(BankTranfer.this, ConfirmBankTransfer.class));
            }
        });
    }

    /**
     * Loads the selectable banks. Each JSON object becomes a map keyed by its field names and is
     * appended to arrayList. The adapter is attached only after the loop, so on a network error no
     * adapter is set and the list stays empty.
     */
    private void getData() {
        ProgressDialog progressDialog = new ProgressDialog(BankTranfer.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL)+"TAkaPay/WithdrawAddBankList/getData.php";
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i=0;i<response.length();i++){
                    try {
                        // A missing key throws for that element only: it is skipped, a toast shows
                        // the exception, and the loop goes on with the next object.
                        JSONObject object = response.getJSONObject(i);
                        String id = object.getString("id");
                        String bankName = object.getString("bankName");
                        String holName = object.getString("holName");
                        String acNo = object.getString("acNo");
                        String ibnNo = object.getString("ibnNo");
                        String brunchName = object.getString("brunchName");
                        String counName = object.getString("counName");
                        String img = object.getString("img");

                        hashMap = new HashMap<>();
                        hashMap.put("id",id);
                        hashMap.put("bankName",bankName);
                        hashMap.put("holName",holName);
                        hashMap.put("acNo",acNo);
                        hashMap.put("ibnNo",ibnNo);
                        hashMap.put("brunchName",brunchName);
                        hashMap.put("counName",counName);
                        hashMap.put("img",img);
                        arrayList.add(hashMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(BankTranfer.this, ""+e, Toast.LENGTH_SHORT).show();
                    }
                }
                // A new adapter and layout manager are created on every successful response rather
                // than notifying an existing adapter.
                recyclerView.setAdapter(new ONbankAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(BankTranfer.this,LinearLayoutManager.HORIZONTAL,false));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });
        queue.add(arrayRequest);
    }

    /**
     * Fetches every user record and scans for the one whose mobNum equals the saved number. If
     * nothing matches, including when no number was saved and "" is passed, the balance text is
     * left unchanged.
     */
    private void getData(String number) {
        RequestQueue queue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = getString(R.string.MAIN_URL)+"TAkaPay/accountlist/getUserDetails.php";
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i=0;i<response.length();i++){
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String mobNum = object.getString("mobNum");
                        // Prefixing "" turns mobNum into a String for an exact text comparison, so
                        // "01700" and "1700" do not match.
                        if (number.equals(""+mobNum)){
                            String balance = object.getString("balance");
                            // The English label is used only when "lan" is exactly "eng"; any
                            // other value, or no saved value, falls back to the Bengali label.
                            if (sharedPreferences.getString("lan","").equals("eng")) {
                                extraBalance.setText("Available Balance " + balance+"TK" );
                            }else {
                                extraBalance.setText("ব্যবহার যোগ্য ব্যালেন্স " +balance+" টাকা" );
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                       progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        queue.add(arrayRequest);
    }

    /**
     * Binds each arrayList entry to a card showing the bank name and logo; getItemCount follows
     * the list size at the time of the call.
     */
    private class ONbankAdapter extends RecyclerView.Adapter<ONbankAdapter.viewHolder>{

        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_list,parent,false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(viewHolder holder, int position) {
            holder.textView.setText(arrayList.get(position).get("bankName"));
            // The logo URL is MAIN_URL, then the bank-list folder, then the entry's img value,
            // loaded into the card's ImageView by Picasso.
            Picasso.get().load(getString(R.string.MAIN_URL)+"TAkaPay/WithdrawAddBankList/"+arrayList.get(position).get("img")).into(holder.imageView);
            // The lambda captures the position passed at bind time, so a tap reads the entry that
            // was bound to this card.
            holder.mainItem.setOnClickListener(v -> {
                // Overwrites the activity-level selection, so the most recently tapped card is the
                // one the confirm button sends.
                bankName = arrayList.get(position).get("bankName");
                Toast.makeText(BankTranfer.this, "Selected "+bankName, Toast.LENGTH_SHORT).show();

                // Plays slide_down on the tapped card as visual feedback; it has no effect on the
                // stored selection.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                holder.mainItem.startAnimation(animation);
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Looks up the three child views once per inflated item so onBindViewHolder does not
         * search the view tree again.
         */
        private class viewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        CardView mainItem;
            public viewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
                mainItem = itemView.findViewById(R.id.mainItem);
            }
        }
    }
}
