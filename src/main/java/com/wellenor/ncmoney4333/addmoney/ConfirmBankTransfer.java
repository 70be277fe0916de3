/*
 * Confirms a bank withdrawal described by static fields set before launch. The confirm tap checks
 * the typed PIN against the stored "pin", requires the fields to be non-empty, generates a
 * transaction id and calls successData. successData posts user and amount, and only on the exact
 * text "Withdraw successful!" does it notify and call sendDatat. sendDatat records the transfer
 * details and opens SuccessAddMoney, passing values through its static fields. The server text is
 * toasted after every response.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBankTransfer extends AppCompatActivity {
    /**
     * Empty defaults make the non-empty check block confirmation until the caller fills them;
     * bankName is not part of that check.
     */
    public static String amount = "";
    public static String recNumber = "";
    public static String bankName = "";
    public static String holderName = "";
    public static String acType = "";
    public static String brunch = "";
    EditText  edPin;
    CardView confirmButton;
    TextView titletext,nextButtonText;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bank_transfer);
        sharedPreferences = getSharedPreferences(""+R.string.app_name, MODE_PRIVATE);
        edPin = findViewById(R.id.edPin);
        confirmButton = findViewById(R.id.confirmButton);
        titletext = findViewById(R.id.titletext);
        nextButtonText = findViewById(R.id.nextButtonText);

        confirmButton.setOnClickListener(view -> {
            String pin =  edPin.getText().toString();
            // A mismatch returns before any request is made.
            if (!pin.equals(sharedPreferences.getString("pin", ""))) {
                Toast.makeText(this, "ভুল পিন দিয়েছেন!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!amount.isEmpty() && !recNumber.isEmpty() && !holderName.isEmpty() &&!acType.isEmpty() && !brunch.isEmpty() ){
                // Disabled before the request chain starts so repeated taps do not submit twice;
                // no path in this class re-enables it.
                confirmButton.setClickable(false);
                // Takes the UUID's hex digits without dashes, keeps the first 12 and uppercases
                // them, giving a 12-character id such as "3F2A9C1B7E4D".
                String randomTrnId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
                successData(sharedPreferences.getString("number",""),amount,recNumber,bankName,holderName,acType,brunch,randomTrnId);

            }

        });
    }
    /**
     * Records the transfer and opens the success screen. Failures are toasted and leave this
     * screen open.
     */
    private void sendDatat(String mobNum, String amount,String recNum,String bankname,String holdername,String acType,String brunch,String trnId){
        ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        String myName = sharedPreferences.getString("name","");

        ZonedDateTime nowUtc = ZonedDateTime.now(ZoneOffset.UTC);

        // Computed once, so the request and the success screen show the same timestamp.
        String formattedDate = nowUtc.toString(); // ISO-8601 timestamp in UTC
        String urlGet = getString(R.string.MAIN_URL) + "TAkaPay/Withdraw/insertbankData.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlGet, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The response must parse as a JSON object before the screen navigates, though
                    // its content is never read; non-JSON text only prints a stack trace, with the
                    // dialog already dismissed.
                    JSONObject jsonObject = new JSONObject(response);


                    Intent intent = new Intent(ConfirmBankTransfer.this,SuccessAddMoney.class);
                    // SuccessAddMoney fields are reused for bank data: countryTexts holds the bank
                    // name, operNums the account type and mobNumTexts the branch.
                    SuccessAddMoney.TYPE = "withbank";
                    SuccessAddMoney.countryTexts = bankname;
                    SuccessAddMoney.amountTexts = amount;
                    SuccessAddMoney.operNums = acType;
                    SuccessAddMoney.dates = formattedDate;
                    SuccessAddMoney.trxIds = trnId;
                    SuccessAddMoney.mobNumTexts =  brunch;

                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ConfirmBankTransfer.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", "insert");
                hashMap.put("mobNum", mobNum);
                hashMap.put("recNo", recNum);
                hashMap.put("bankname", bankname);
                hashMap.put("amount", amount);
                hashMap.put("holderName", holdername);
                hashMap.put("acType",acType);
                hashMap.put("brunch",brunch);
                hashMap.put("date",formattedDate);
                hashMap.put("trxId",trnId);
                hashMap.put("myName",myName);


                return hashMap;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Only user_id and amount are sent here; the remaining details wait for sendDatat. The match
     * against the success text is exact, so any difference in case or whitespace skips recording.
     */
    private void successData(String user_id, String amount, String recNum, String bankname, String holdername,String acType,String brunch,String trnId) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Calculation/withdraw.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("Withdraw successful!")){
                            // Passes the application context, so only the queue, not the request,
                            // is tied to this activity.
                            sendNotification("ব্যাংক ট্রান্সফার", "অপারেটরঃ " + bankname + "\nনাম্বারঃ " + recNum + "\nটাকাঃ " + amount + "\n\u09af\u09c7 \u09b0\u09bf\u0995\u09cb\u09df\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c7\u099b\u09c7\u0983 " + user_id+"\nইউজারের নামঃ "+sharedPreferences.getString("name",""),ConfirmBankTransfer.this.getApplicationContext());
                            sendDatat(user_id,amount,recNum,bankname,holdername,acType,brunch,trnId);

                        }
                        // Runs for every response, successful or not, showing the server text as
                        // is.
                        Toast.makeText(ConfirmBankTransfer.this,""+response,Toast.LENGTH_SHORT).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handle error
                        Log.e("VolleyError", "Error: " + error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("amount", amount);

                return params;
            }
        };

        // Create a Volley request queue and add the stringRequest
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Posts a title and body for a notification; the response and any error are only logged, and
     * the queue built from ctx is not stopped afterwards.
     */
    public void sendNotification(String title, String body,Context ctx) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Firebase/firebase.php";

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

        Volley.newRequestQueue(ctx).add(request);
    }
}
