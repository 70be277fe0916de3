/*
 * Confirms a mobile-banking withdrawal after checking a typed PIN against the one kept in shared
 * preferences. The screen that opens this one fills the static fields first. A correct PIN makes a
 * transaction ID and calls successData, which posts the user ID and amount to a withdraw endpoint.
 * Only on the exact success reply does it call sendData, which records the transaction and opens
 * SuccessAddMoney, and sendNotification, which posts a title and body. The confirm button stays
 * unclickable while this chain runs and is made clickable again only when the withdraw is refused
 * or fails.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConfirmMBankActivity extends AppCompatActivity {
    CardView confirmButton;
    EditText edPin;
    /**
     * Static inputs are read only when the button is pressed, so the opening screen must set them
     * before it starts this activity.
     */
    public static String oprator="";
    public static String number="";
    public static String trType="";
    public static String amount="";
    SharedPreferences sharedPreferences;
    TextView titletext, nextButtonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bank);
        edPin=findViewById(R.id.edPin);
        confirmButton=findViewById(R.id.confirmButton);
        // The file name is the resource ID number turned into text, not the string it points to;
        // MixTransactionMethod uses the same expression, so both screens read the same stored
        // values.
        sharedPreferences=getSharedPreferences(""+R.string.app_name,MODE_PRIVATE);
        titletext=findViewById(R.id.titletext);
        nextButtonText=findViewById(R.id.nextButtonText);
        // Any stored language other than "eng", including a missing one, gives the Bengali labels.
        if (sharedPreferences.getString("lan","").equals("eng")){
            titletext.setText("Mobile Banking");
            edPin.setHint("Enter Pin");
            nextButtonText.setText("Confirm");
        }else {
            titletext.setText("মোবাইল ব্যাংকিং");
            edPin.setHint("পিন নাম্বার");
            nextButtonText.setText("কনফার্ম করুন");
        }

        confirmButton.setOnClickListener(v -> {
            // The typed PIN is trimmed before the comparison, but the stored value is used as it
            // is.
            if (edPin.getText().toString().trim().equals(sharedPreferences.getString("pin",""))){
                // 12-character upper-case transaction ID
                String trxId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
                // Disabling the button before the request stops a second tap from sending a second
                // withdraw while the first is still pending.
                confirmButton.setClickable(false);
                successData(sharedPreferences.getString("number",""),amount,oprator,number,trType,trxId);
            }else {
                Toast.makeText(this, "ভুল পিন দিয়েছেন!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Called only from successData's success branch, after the balance has already been taken, to
     * store the transaction record.
     */
    private void sendData(String mobNum, String oparator, String recNumber, String totalAmount, String paymenttype, String trxId) {
        String url =getString(R.string.MAIN_URL)+"TAkaPay/Withdraw/insertData.php";
        ProgressDialog progressDialog=new ProgressDialog(ConfirmMBankActivity.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String myName=sharedPreferences.getString("name","");

        // One timestamp is taken here so the server record and the success screen get the same
        // value; with UTC it is ISO-8601 text ending in "Z".
        String isoTime = ZonedDateTime.now(ZoneOffset.UTC).toString();

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    progressDialog.dismiss();
                    // SuccessAddMoney reads these static fields, so they must all be set before
                    // startActivity.
                    SuccessAddMoney.TYPE = "withmb";
                    SuccessAddMoney.countryTexts = oparator;
                    SuccessAddMoney.amountTexts = totalAmount;
                    SuccessAddMoney.mobNumTexts = recNumber;
                    SuccessAddMoney.trxIds = trxId;
                    SuccessAddMoney.dates = isoTime;
                    startActivity(new Intent(ConfirmMBankActivity.this, SuccessAddMoney.class));
                },
                error -> {
                    progressDialog.dismiss();
                    // Only the dialog is closed here; the confirm button stays unclickable because
                    // the withdraw has already gone through.
                    Toast.makeText(ConfirmMBankActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("recNum", recNumber);
                params.put("paymentType", paymenttype);
                params.put("oparator", oparator);
                params.put("totalAmount", totalAmount);
                params.put("date", isoTime);
                params.put("trxId", trxId);
                params.put("myName", myName);
                return params;
            }
        };
        // Each call builds a new Volley request queue rather than sharing one.
        Volley.newRequestQueue(this).add(request);

    }
    /**
     * userId is the account number saved in preferences, not the recipient. sendData takes its
     * arguments in a different order, so amount moves from second to fourth place when it is
     * passed on.
     */
    private void successData(String userId, String amount, String oparator, String recNumber, String paymenttype, String trxId) {
        String url =  getString(R.string.MAIN_URL)+"TAkaPay/Calculation/withdraw.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Only this exact reply text counts as success. Any other reply is shown as
                    // insufficient balance, even if the server meant something else.
                    if (response.equals("Withdraw successful!")){
                        sendData(userId,oparator,recNumber,amount,paymenttype,trxId);
                        sendNotification("মোবাইল ব্যাংক ট্রান্সফার","অপারেটরঃ "+oparator+"\nনাম্বারঃ "+recNumber+"\nটাকাঃ "+amount+"\nযে  রিকোয়েস্ট করেছেঃ "+userId+"\nইউজারের নামঃ "+sharedPreferences.getString("name",""),getApplicationContext());
                        Toast.makeText(ConfirmMBankActivity.this, ""+response, Toast.LENGTH_SHORT).show();
                        Log.d("VolleyResponse", "Response: " + response);
                    }else {
                        Toast.makeText(ConfirmMBankActivity.this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                        confirmButton.setClickable(true);
                    }
                },
                error -> {
                    // A network or server error is only logged. The user sees no message, but the
                    // button works again.
                    Log.e("VolleyError", "Error: " + error.toString());
                    confirmButton.setClickable(true);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId); // Set the user ID
                params.put("amount", amount); // Set the amount
                return params;
            }
        };
        Volley.newRequestQueue(ConfirmMBankActivity.this).add(stringRequest);
    }
    /**
     * Fire-and-forget: the reply or error is only logged. The queue is built from the context that
     * is passed in, not from this activity.
     */
    public void sendNotification(String title, String body, Context context) {
        String url =getString(R.string.MAIN_URL)+"TAkaPay/Firebase/firebase.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> Log.d("Notification", "Notification sent successfully."),
                error -> Log.e("Notification Error", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };

        Volley.newRequestQueue(context).add(request);
    }
}
