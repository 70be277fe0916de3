/*
 * Runs a mobile recharge screen. When the screen opens, getData shows the signed-in user's
 * balance. The user picks an operator tile and an amount (a preset or typed), and enters a
 * recipient number that must start with 0 and a PIN. Confirm checks the amount and the stored PIN,
 * then runs two chained POSTs: successData sends the user id and amount, and only on an exact
 * success reply does sendData store the full record. If that reply is JSON "success", sendData
 * opens SuccessAddMoney and posts a notification. The oparator field is set by the tile taps and
 * read both at confirm time and inside the first request's callback.
 */
package com.wellenor.ncmoney4333.seclayout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.addmoney.SuccessAddMoney;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity {
    /**
     * The five operator tiles; oparatorbuton resets all of them and highlights the one tapped.
     */
    LinearLayout banglalink,grammen,robi,airtel,teletalk;
    EditText edPin,edRecNum,edAmount;
    TextView twenty,fifty,hundred,fivehundred,extraBalance;
   SharedPreferences sharedPreferences;
    /**
     * Stays empty until a tile is tapped, and confirm does nothing while it is empty.
     * successData's callback reads it again, so tapping another tile while that request is pending
     * changes the operator that gets sent.
     */
    String oparator="";
    CardView confirmButton;
    /**
     * Re-entrancy flag: calling setText("") inside afterTextChanged fires the watcher again, and
     * this flag makes that nested call return at once.
     */
    boolean isEditing=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        banglalink=findViewById(R.id.banglalink);
        // R.string.app_name is an int resource id, so the preference file name is that id written
        // as decimal text, not the app's name.
        sharedPreferences = getSharedPreferences(R.string.app_name+"",MODE_PRIVATE);
        grammen  =findViewById(R.id.grammen);
        robi=findViewById(R.id.robi);
        airtel=findViewById(R.id.airtel);
        teletalk=findViewById(R.id.teletalk);
        edPin=findViewById(R.id.edPin);
        edRecNum=findViewById(R.id.edRecNum);
        edAmount=findViewById(R.id.edAmount);
        twenty=findViewById(R.id.twenty);
        fifty=findViewById(R.id.fifty);
        hundred=findViewById(R.id.hundred);
        fivehundred=findViewById(R.id.fivehundred);
        extraBalance=findViewById(R.id.extraBalance);
        confirmButton=findViewById(R.id.confirmButton);
        // The label each tile passes becomes the operator value sent to the server and shown on
        // the success screen.
        banglalink.setOnClickListener(view -> oparatorbuton(banglalink,"বাংলালিংক"));
        grammen.setOnClickListener(view -> oparatorbuton(grammen,"গ্রামীণফোন"));
        robi.setOnClickListener(view -> oparatorbuton(robi,"রবি"));
        airtel.setOnClickListener(view -> oparatorbuton(airtel,"এয়ারটেল"));
        teletalk.setOnClickListener(view ->oparatorbuton(teletalk,"টেলিটক"));
        twenty.setOnClickListener(view -> TkButton(twenty,"20"));
        fifty.setOnClickListener(view -> TkButton(fifty,"50"));
        hundred.setOnClickListener(view -> TkButton(hundred,"100"));
        fivehundred.setOnClickListener(view -> TkButton(fivehundred,"500"));
        // The balance label also acts as an amount button. It writes the word "extra" into the
        // amount field, which fails to parse at confirm, counts as 0 and is rejected by the 20
        // minimum.
        extraBalance.setOnClickListener(view -> TkButton(extraBalance,"extra"));
        edRecNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isEditing) {
                    return;
                }
                isEditing = true;
                // Check if the first character is not '0'
                if (editable.length() > 0 && editable.charAt(0) != '0') {
                    edRecNum.setText("");
                    Toast.makeText(RechargeActivity.this, "First digit must be 0", Toast.LENGTH_SHORT).show();
                }

                isEditing = false;
            }


        });
        confirmButton.setOnClickListener(view -> {
            String recNum = edRecNum.getText().toString();
            String pin = edPin.getText().toString();
            String amount = edAmount.getText().toString();
            double amo;
            try {
                // Decimal input such as "20.5" parses, but the raw amount string is what gets sent
                // to the server, not amo.
                amo = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                // Empty or non-numeric amount is treated as below the minimum
                amo = 0;
            }
            // Worked limits: "19.99" is rejected, "20" passes, and an empty field becomes 0 and is
            // rejected.
            if (amo < 20) {
                Toast.makeText(this, "সর্বনিম ২০ টাকা রিচার্জ করতে হবে।", Toast.LENGTH_SHORT).show();
            } else {
                // The entered PIN must equal the value stored under "pin" in the same preferences
                // file.
                if (pin.equals(sharedPreferences.getString("pin",""))) {
                    if (!oparator.isEmpty()) {
                        // With a UTC offset zone, ZonedDateTime.toString gives ISO-8601 text
                        // ending in "Z", for example 2020-01-01T10:15:30Z.
                        ZonedDateTime utcNow = ZonedDateTime.now(ZoneOffset.UTC);
                        String isoFormattedDate = utcNow.toString();
                        // 12-character transaction ID taken from a random UUID
                        String transactionId = UUID.randomUUID().toString();
                        // A UUID string is 36 characters; removing its 4 hyphens leaves 32 hex
                        // digits, and the first 12 are kept in upper case.
                        transactionId = transactionId.replace("-","").substring(0,12).toUpperCase();
                        // Disabling the button blocks double submits. Only successData's
                        // non-success reply and its error callback turn it back on, so it stays
                        // off after a successful recharge.
                        confirmButton.setClickable(false);
                        // The sender's own number, stored under "number", serves as the user id in
                        // both requests.
                        successData(sharedPreferences.getString("number",""),amount,recNum,isoFormattedDate,transactionId);

                    }
                } else {
                    Toast.makeText(this, "পিন সঠিক নয়", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getData(sharedPreferences.getString("number",""));
    }
    /**
     * Clears the highlight on all five tiles before highlighting the tapped one, so exactly one
     * tile looks selected, then stores its label.
     */
    void oparatorbuton(LinearLayout layout,String txt){
        layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down));
        banglalink.setBackgroundColor(getColor(R.color.mainAppColorLight));
        grammen.setBackgroundColor(getColor(R.color.mainAppColorLight));
        robi.setBackgroundColor(getColor(R.color.mainAppColorLight));
        airtel.setBackgroundColor(getColor(R.color.mainAppColorLight));
        teletalk.setBackgroundColor(getColor(R.color.mainAppColorLight));
        layout.setBackground(getDrawable(R.drawable.lightbg_with_click));
        oparator=txt;

    }
    /**
     * Animates the tapped preset and copies its text into the amount field, where the user can
     * still edit it.
     */
    void TkButton(TextView view,String txt){
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down));
        edAmount.setText(txt);
    }
    /**
     * First stage of a recharge: a form POST of user id and amount to the calculation endpoint.
     * Its reply decides whether the second stage runs.
     */
    private void successData(String uid, String amount, String recNum, String date, String transactionId) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Calculation/mobileRecharge.php";
        // Create a Volley request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Make a String request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Display the response and log it
                        if (response.equals("Mobile recharge successful!")){
                            sendData(uid,amount,recNum,date,oparator,transactionId);
                        } else {
                            confirmButton.setClickable(true);
                        }
                        Toast.makeText(RechargeActivity.this, response+"", Toast.LENGTH_SHORT).show();
                        Log.d("VolleyResponse", "Response: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Log the error
                        Log.e("VolleyError", "Error: " + error.toString());
                        // error.getMessage() can be null for some Volley errors, in which case the
                        // toast reads "Error: null".
                        Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        confirmButton.setClickable(true);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Add POST parameters
                Map<String, String> params = new HashMap<>();
                // Only these two fields go to this endpoint; the recipient and operator are sent
                // in the second stage.
                params.put("user_id", uid);
                params.put("amount", amount);
                return params;
            }
        };

        // Add the request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Second stage: stores the recharge record, then moves to the success screen and posts a
     * notification. The progress dialog is dismissed in both callbacks.
     */
    private void sendData(String mobNum, String amount, String recNo, String date, String operator, String transactionId) {
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = getString(R.string.MAIN_URL)+"TAkaPay/MobileRecharge/insertDAta.php";
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                            // A reply that is not valid JSON, or has no "status" or "message" key,
                            // throws JSONException. That is caught and only printed, after the
                            // dialog is already dismissed.
                            JSONObject jsonResponse = new JSONObject(response);
                            // On a non-success status, the server's message is shown and the
                            // method returns before the success screen and notification.
                            if (!jsonResponse.getString("status").equals("success")) {
                                Toast.makeText(RechargeActivity.this, jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }


                            // Data goes to SuccessAddMoney through static fields rather than
                            // Intent extras. They are assigned before startActivity, so they hold
                            // this transaction's values when the screen is launched.
                            SuccessAddMoney.TYPE = "recharge";
                            SuccessAddMoney.countryTexts = operator;
                            SuccessAddMoney.amountTexts = amount;
                            SuccessAddMoney.trxIds = transactionId;
                            SuccessAddMoney.dates = date;

                            Intent i = new Intent(RechargeActivity.this,SuccessAddMoney.class);
                            startActivity(i);
                            // Sent after the success screen starts. The body lists operator,
                            // recipient, amount, requesting number and the name stored under
                            // "name".
                            sendNotification("মোবাইল রিচার্জ", "অপারেটরঃ "+operator+"\nনাম্বারঃ "+recNo+"\nটাকাঃ "+amount+"\nযে  রিকোয়েস্ট করেছেঃ "+mobNum+"\nইউজারের নামঃ "+sharedPreferences.getString("name",""), getApplicationContext());
                            jsonResponse.getString("status");
                            jsonResponse.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("recNo", recNo);
                params.put("operator", operator);
                params.put("amount", amount);
                // The 12-character transaction id travels under the key "recType".
                params.put("recType", transactionId);
                params.put("date", date);
                return params;
            }
        };

        // Add the request to the request queue
        queue.add(stringRequest);
    }
    /**
     * Sends the title and body as a form POST to the notification endpoint. Either outcome is only
     * logged, so a failure here never reaches the user or affects the recharge.
     */
    public void sendNotification(String title, String body, final Context context) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Firebase/firebase.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Notification", "Notification sent successfully.");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Notification Error", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };

        // Uses a new queue built from the passed context rather than the activity.
        Volley.newRequestQueue(context).add(postRequest);
    }
    /**
     * Runs a GET of the full user list with no parameters and filters it on the client by matching
     * each mobNum to fetchnum.
     */
    private void getData(String fetchnum) {
        // Initialize a new RequestQueue instance
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog=new ProgressDialog(RechargeActivity.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = getString(R.string.MAIN_URL)+"TAkaPay/accountlist/getUserDetails.php";
        // Create a JsonArrayRequest
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Process the response
                        progressDialog.dismiss();
                        // Each entry is parsed on its own, so a malformed entry is skipped and the
                        // loop moves on to the next one.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String mobNum = jsonObject.getString("mobNum");

                                // Only a matching entry updates the balance label; if none
                                // matches, the label keeps its layout text.
                                if (fetchnum.equals(mobNum)){

                                    String balance = jsonObject.getString("balance");
                                    extraBalance.setText("ব্যবহার যোগ্য ব্যালেন্স "+balance+" টাকা");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On a network failure the dialog closes and the balance label keeps its
                    // layout text.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        progressDialog.dismiss();
                    }
                });

        // Add the request to the RequestQueue
        requestQueue.add(jsonArrayRequest);
    }

}
