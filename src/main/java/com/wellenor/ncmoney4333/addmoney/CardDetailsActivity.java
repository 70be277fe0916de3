/*
 * Shows one saved card whose details come from static fields set before launch. It also loads
 * exchange rates from the server into a bottom-sheet picker and converts a typed amount with the
 * chosen rate. getData fills arrayList and makes the first row the default rate; picking a row in
 * MyAdapter replaces exRateDouble, the flag and the hint. The text watcher reads exRateDouble on
 * every edit, so the received and commission fields use whichever rate was set last. Confirm posts
 * the amounts through insertCardData, which on "success" notifies and hands card and mobile number
 * to OtpActivity, while delete posts a DELETE status through updateStatus.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailsActivity extends AppCompatActivity {
    /**
     * The caller must set these before starting the activity, because onCreate reads them
     * directly: cardNumberString needs at least four characters, and cardType and statusString
     * must be non-null.
     */
    public static String ownerNameString;
    public static String cardType;
    public static String statusString;
    public static String validTextString;
    public static String cardNumberString;
    public static String cvcNumberString;
    public static String cardId;

    TextView cardNumber, ownerName, cvcNumber, validText, statusText,countryText;
    ImageView imageView;
    CardView deleteButton,countryButton;
    SharedPreferences sharedPreferences;
    EditText edInsertAmount, edReceiveAmount,edCommission;
    /**
     * Scratch row shared by getData and the adapter, both of which reassign it, so it only holds
     * the most recently touched row.
     */
    HashMap<String, String> hashMap;
    RecyclerView recyclerView;
    CardView confirmButton;
    ImageView flag;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Multiplier from the typed amount to the received amount; it stays 1.0 until getData reads
     * the first row or the user picks a row.
     */
    float exRateDouble = 1.0f;
    /**
     * Exchange-rate rows in response order; the adapter indexes into this list by position, so row
     * order and adapter order match.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        // The preferences name is the string form of the resource id integer, so every screen that
        // reads "number" or "pin" must build the name the same way.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);
        cardNumber = findViewById(R.id.cardNumber);
        ownerName = findViewById(R.id.ownerName);
        cvcNumber = findViewById(R.id.cvcNumber);
        validText = findViewById(R.id.validText);
        imageView = findViewById(R.id.imageView);
        deleteButton = findViewById(R.id.deleteButton);
        statusText = findViewById(R.id.statusText);
        edInsertAmount = findViewById(R.id.edInsertAmount);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        edCommission = findViewById(R.id.edCommission);
        countryButton = findViewById(R.id.countryButton);
        countryText = findViewById(R.id.countryText);
        confirmButton = findViewById(R.id.confirmButton);
        flag = findViewById(R.id.flag);

        // Masks all but the last four digits, e.g. "4111111111111111" becomes "**** **** ****
        // 1111"; a string shorter than four characters throws here.
        cardNumber.setText("**** **** **** " + cardNumberString.substring(cardNumberString.length() - 4));
        ownerName.setText(ownerNameString);
        cvcNumber.setText(cvcNumberString);
        validText.setText(validTextString);

        // The response callback is delivered on the main thread after onCreate returns, so
        // recyclerView and bottomSheetDialog, assigned below, exist by the time it runs.
        getData();
        confirmButton.setOnClickListener(view -> {
            // Sends the raw text of both fields without parsing, so empty or non-numeric text
            // reaches the server unchanged.
            insertCardData(sharedPreferences.getString("number", ""), cardNumberString, edInsertAmount.getText().toString(), edReceiveAmount.getText().toString());

        });
        countryButton.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });
        bottomSheetDialog = new BottomSheetDialog(this);
        View viewDilage = getLayoutInflater().inflate(R.layout.country_list_diolog, null);
        recyclerView = viewDilage.findViewById(R.id.recylerView);
        bottomSheetDialog.setContentView(viewDilage);

        // Back starts CardActivity rather than finishing, so this activity stays on the back stack
        // beneath it.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                startActivity(new Intent(CardDetailsActivity.this, CardActivity.class));

            }
        });
        // Any type other than exactly "VISA", including lowercase "visa", shows the master image.
        if (cardType.equals("VISA")) {
            imageView.setImageResource(R.drawable.visa);

        } else {
            imageView.setImageResource(R.drawable.master);

        }
        // Only "PENDING" gets the pending colour; "ACTIVE" and every other value show Active in
        // the success colour.
        if (statusString.equals("PENDING")) {
            statusText.setText("কার্ড স্ট্যাটাস: Pending");
            statusText.setTextColor(getResources().getColor(R.color.pending));
        } else if (statusString.equals("ACTIVE")) {
            statusText.setText("কার্ড স্ট্যাটাস: Active");
            statusText.setTextColor(getResources().getColor(R.color.success));
        } else {
            statusText.setText("কার্ড স্ট্যাটাস: Active");
            statusText.setTextColor(getResources().getColor(R.color.success));
        }
        deleteButton.setOnClickListener(v -> {
            updateStatus(cardId);

        });

        edInsertAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Read again on every keystroke; a missing or empty extra becomes "0.0", which
                    // gives zero commission.
                    String intensive = getIntent().getStringExtra("intensive");
                    if (intensive == null || intensive.isEmpty()) intensive = "0.0";

                    // Example: rate 110, input 10 and intensive 2 give receive 1100.0 and
                    // commission 22.0. Text such as "" or "." throws NumberFormatException, so
                    // both fields show "0.00"; a bad intensive value lands in the same catch.
                    float inputAmount = Float.parseFloat(s.toString());
                    float receiveAmount = exRateDouble * inputAmount;
                    // commission is a percentage of the converted amount
                    float commission = (Float.parseFloat(intensive) / 100) * receiveAmount;

                    edReceiveAmount.setText(String.valueOf(receiveAmount));
                    edCommission.setText(String.valueOf(commission));
                } catch (NumberFormatException e) {
                    edReceiveAmount.setText("0.00");
                    edCommission.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Posts the id with status DELETE. Any response that parses opens MainActivity before the
     * toast, whether it reports success or failure; a parse error only toasts and stays on this
     * screen.
     */
    void updateStatus(String id) {
        String updateUrl = getString(R.string.MAIN_URL) + "TAkaPay/card/upstatus.php";

        StringRequest request = new StringRequest(Request.Method.POST, updateUrl,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.getBoolean("success");
                        String message = json.getString("message");

                        startActivity(new Intent(CardDetailsActivity.this, MainActivity.class));
                        // Handle success or failure
                        if (success) {
                            Toast.makeText(CardDetailsActivity.this, "Card Remove Successfully: ", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CardDetailsActivity.this, "Failed: " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CardDetailsActivity.this, "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Toast.makeText(CardDetailsActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("status", "DELETE");
                return params;
            }
        };

        // A fresh queue per call, stopped once its single request finishes so its worker threads
        // do not linger.
        RequestQueue queue = Volley.newRequestQueue(CardDetailsActivity.this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    /**
     * Binds arrayList rows to country_list items; tapping a row makes it the active currency.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = getLayoutInflater().inflate(R.layout.country_list, parent, false);
            return new viewHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            // Writes the shared hashMap field as a side effect of binding.
            hashMap = arrayList.get(position);
            holder.textView.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");

            Picasso.get()
                    .load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + hashMap.get("img"))
                    .into(holder.imageView);

            // The lambda captures the bind-time position and re-reads the row on click, because
            // hashMap may have been reassigned since this row was bound.
            holder.mainItem.setOnClickListener(v -> {
                hashMap = arrayList.get(position);
                Picasso.get()
                        .load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + hashMap.get("img"))
                        .into(flag);
                // Changing the rate does not recompute the received field; the new rate applies on
                // the next edit of the amount.
                exRateDouble = Float.parseFloat(hashMap.get("exRate"));

                countryText.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");
                edInsertAmount.setHint("কত " + hashMap.get("currName") + " অ্যাড করবেন?");
                bottomSheetDialog.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;
            LinearLayout mainItem;

            public viewHolder(@NonNull View viewItem) {
                super(viewItem);
                mainItem = viewItem.findViewById(R.id.mainItem);
                imageView = viewItem.findViewById(R.id.imageView);
                textView = viewItem.findViewById(R.id.textView);
            }
        }
    }

    /**
     * The progress dialog stays up until either the response or the error callback dismisses it.
     */
    private void getData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String urlGet = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, urlGet, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Every getString runs before add, so a row missing any of the six keys throws, is
                // skipped and never enters arrayList. If row 0 is the one skipped, no default is
                // applied and exRateDouble stays 1.0.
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
                        hashMap.put("id", id);
                        hashMap.put("img", img);
                        hashMap.put("counName", counName);
                        hashMap.put("exRate", exRate);
                        hashMap.put("exhar", exhar);
                        hashMap.put("currName", currName);
                        arrayList.add(hashMap);
                        // The row at index 0 supplies the default flag, rate, country text and
                        // hint.
                        if (i == 0) {
                            Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + img).into(flag);
                            exRateDouble = Float.parseFloat(exRate);
                            countryText.setText(counName + "(" + currName + ")");
                            edInsertAmount.setHint("কত " + currName + " অ্যাড করবেন?");
                        }
                        Log.d("img", img);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                // The adapter is attached only after every row is added, so getItemCount sees the
                // complete list.
                recyclerView.setAdapter(new MyAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(CardDetailsActivity.this));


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
     * The trimmed response must equal "success" or "missing_fields"; any other text is shown as an
     * error.
     */
    private void insertCardData(final String mobNum, final String cardNum, final String mainAmount, final String bdAmount) {
        ProgressDialog dialog = new ProgressDialog(CardDetailsActivity.this);
        dialog.setMessage("Otp Sending...");
        String url = getString(R.string.MAIN_URL) + "TAkaPay/AddMoney/reqcardamount.php";

        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    dialog.dismiss();
                    if (response.trim().equals("success")) {
                        // Fire-and-forget: a failed notification is only logged and does not
                        // affect the OTP flow.
                        sendNotification("\u0995\u09be\u09b0\u09cd\u09a1 \u098f\u09a1 \u09ae\u09be\u09a8\u09bf\u09bf \u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c7\u099b\u09c7", "card num: " + cardNum, CardDetailsActivity.this);
                        Toast.makeText(CardDetailsActivity.this, "Inserted Successfully", Toast.LENGTH_SHORT).show();

                        // OtpActivity takes its inputs from static fields, so they are assigned
                        // before it starts.
                        OtpActivity.cardNumber = cardNumberString;
                        OtpActivity.mobNumber = sharedPreferences.getString("number","");
                        startActivity(new Intent(this, OtpActivity.class));

                    } else if (response.trim().equals("missing_fields")) {
                        Toast.makeText(CardDetailsActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CardDetailsActivity.this, "Error: " + response, Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    dialog.dismiss();
                    Toast.makeText(CardDetailsActivity.this, "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobNum", mobNum);
                params.put("cardNum", cardNum);
                params.put("mainAmount", mainAmount);
                params.put("bdAmount", bdAmount);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    /**
     * Posts a title and body; ctx is used only to build the queue, which stops after the single
     * request.
     */
    public void sendNotification(String title, String body, Context ctx) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
                    Log.e("Notification Error", error.toString());
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(ctx);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }
}
