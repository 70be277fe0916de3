/*
 * Confirms a transfer whose amount, operator, receiver number and payment type are placed in the
 * public static fields before this screen opens. Once the entered PIN matches the stored one, it
 * runs two server calls in a chain. successData posts the user id and amount to a withdraw
 * calculation endpoint. Only on the exact reply "Withdraw successful!" does it call sendData,
 * which records the transaction, and sendNotification, which posts a notification text. sendData's
 * success handler fills SuccessAddMoney's static fields with type "withmb" and opens that screen.
 * The confirm button stays unclickable while the balance call is pending and is re-enabled when
 * that call is rejected or fails.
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

public class SendMonConfim extends AppCompatActivity {
    TextView amountText, reciverNumber, nextButtonText, titletext;
    EditText edPin;
    CardView confirmButton;
    SharedPreferences sharedPreferences;
    /**
     * Set by the launching screen before this activity starts and read in onCreate and on confirm.
     * oparator starts as an empty string; the others start null, which string concatenation in the
     * labels would show as "null".
     */
    public static String amount,oparator = "",mobNum,trType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mon_confim);

        // The preference file name is the numeric resource id of app_name turned into a string,
        // not the app name text. Any screen sharing this store must use the same expression, as
        // SuccessAddMoney does.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);
        titletext = findViewById(R.id.titletext);
        nextButtonText = findViewById(R.id.nextButtonText);
        amountText = findViewById(R.id.amountText);

        reciverNumber = findViewById(R.id.reciverNumber);
        edPin = findViewById(R.id.edPin);
        // Only the exact stored value "eng" gives English labels; a missing key or any other value
        // falls through to the Bengali labels.
        if (sharedPreferences.getString("lan", "").equals("eng")) {

            titletext.setText("SEND MONEY");
            amountText.setText("Amount: "+amount);
            reciverNumber.setText("Reciver Number: "+mobNum);
            edPin.setHint("Enter Pin");
            nextButtonText.setText("Confirm");


        } else {
            titletext.setText("সেন্ড মোনি");
            amountText.setText("টাকার পরিমাণঃ "+amount);
            reciverNumber.setText("রিসিভার নাম্বারঃ "+mobNum);
            edPin.setHint("পিন নাম্বার");
            nextButtonText.setText("কনফার্ম করুন");



        }


        confirmButton = findViewById(R.id.confirmButton);


        confirmButton.setOnClickListener(v -> {

            // A wrong or empty PIN leaves the screen unchanged and shows no message; only a
            // non-empty PIN equal to the stored "pin" value proceeds.
            String pin = edPin.getText().toString().trim();

            // Check if the PIN is correct
            if (!pin.isEmpty() && pin.equals(sharedPreferences.getString("pin", ""))) {
                // Generate a random transaction ID
                String trxId = UUID.randomUUID().toString()
                        .replace("-", "") // Remove hyphens
                        .substring(0, 12)  // Get only 12 characters
                        .toUpperCase();    // Convert to uppercase

                // Disabling the button before the request keeps a second tap from starting another
                // withdraw while the first is pending. successData re-enables it only on its
                // rejection and error paths.
                confirmButton.setClickable(false);
                // The user's own stored number is passed as the user id, followed by amount,
                // operator, receiver number, payment type and the 12-character id. For example,
                // the 32 hex characters of a UUID without hyphens are cut to the first 12 and
                // uppercased, giving something like "3F2A9C01B7D4".
                successData(sharedPreferences.getString("number", ""), amount, oparator, mobNum, trType, trxId);
            }

        });


    }


    /**
     * Runs only after the withdraw call has succeeded. Here mobNum is the sender's number
     * (successData's userId) and recNumber is the receiver's number; both parameters shadow the
     * static fields of the same names.
     */
    private void sendData(String mobNum, String oparator, String recNumber, String totalAmount, String paymenttype, String trxId) {


        String url = getString(R.string.MAIN_URL) + "TAkaPay/Withdraw/insertData.php";
        // Show a progress dialog
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        String myName = sharedPreferences.getString("name", "");

        // ZonedDateTime.toString gives an ISO-8601 text ending in "Z". The same string is sent to
        // the server and later parsed back with ZonedDateTime.parse by SuccessAddMoney.
        String currentUtcTime = ZonedDateTime.now(ZoneOffset.UTC).toString();
        // Create a Volley request queue

        RequestQueue requestQueue = Volley.newRequestQueue(SendMonConfim.this);

        // Create a StringRequest to send the data
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismiss the progress dialog
                        progressDialog.dismiss();

                        // The static fields must be set before startActivity because
                        // SuccessAddMoney reads them in its onCreate. "withmb" selects the branch
                        // there that hides the account and operator rows.
                        SuccessAddMoney.TYPE = "withmb";
                        SuccessAddMoney.countryTexts = oparator;
                        SuccessAddMoney.amountTexts = totalAmount;
                        SuccessAddMoney.mobNumTexts = recNumber;
                        SuccessAddMoney.trxIds = trxId;
                        SuccessAddMoney.dates = currentUtcTime;
                        Intent intent = new Intent(SendMonConfim.this, SuccessAddMoney.class);
                        startActivity(intent);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismiss the progress dialog
                        progressDialog.dismiss();
                        // Handle errors
                        Toast.makeText(SendMonConfim.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            // Volley calls getParams to build the form-encoded POST body; the keys are the field
            // names the endpoint receives.
            protected Map<String, String> getParams() {
                // Create a map to hold the parameters
                Map<String, String> params = new HashMap<>();

                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("recNum", recNumber);
                params.put("paymentType", paymenttype);
                params.put("oparator", oparator);
                params.put("totalAmount", totalAmount);
                params.put("date",currentUtcTime);
                params.put("trxId", trxId);
                params.put("myName", myName);

                return params; // Return the map containing the parameters
            }
        };

        // Add the request to the queue
        requestQueue.add(stringRequest);


    }


    private void successData(String userId, String amount, String oparator, String recNumber, String paymenttype, String trxId) {

        String url = getString(R.string.MAIN_URL) + "TAkaPay/Calculation/withdraw.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The comparison is exact, so any other reply text, including an error
                        // message from the server, is reported as insufficient balance.
                        if (response.equals("Withdraw successful!")) {
                            // The transaction is recorded first, then the notification is sent.
                            // Note the argument order: userId becomes sendData's mobNum and amount
                            // becomes totalAmount.
                            sendData(userId, oparator, recNumber, amount, paymenttype, trxId);
                            sendNotification("মোবাইল ব্যাংক ট্রান্সফার","অপারেটরঃ "+oparator+"\nনাম্বারঃ "+recNumber+"\nটাকাঃ "+amount+"\nযে  রিকোয়েস্ট করেছেঃ "+userId+"\nইউজারের নামঃ "+sharedPreferences.getString("name",""),getApplicationContext());
                            Toast.makeText(SendMonConfim.this, "" + response, Toast.LENGTH_SHORT).show();
                            Log.d("VolleyResponse", "Response: " + response);

                        } else {
                           Toast.makeText(SendMonConfim.this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                           confirmButton.setClickable(true);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log the error details
                Log.e("VolleyError", "Error: " + error.toString());
                // Network or HTTP failures are only logged; re-enabling the button lets the user
                // try again.
                confirmButton.setClickable(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("amount", amount);

                return params;
            }
        };

        // A new request queue is created for each call rather than shared.
        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Posts a title and body to the notification endpoint. The outcome is only logged, so a
     * failure here does not affect the transfer flow. The context is used only to create the
     * request queue.
     */
    public void sendNotification(  String title, String body,Context context) {

        String SERVER_URL = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SERVER_URL,
                response -> {
                    // Handle success
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
                    // Handle error
                    Log.e("Notification Error", error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };

        // Add the request to the RequestQueue
        Volley.newRequestQueue(context).add(stringRequest);
    }


}
