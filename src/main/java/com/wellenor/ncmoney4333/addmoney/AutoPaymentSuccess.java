/*
 * Success screen for an automatic top-up. It shows the amounts from its static fields, which must
 * be set before it starts, and plays a sound. On a first creation it credits the BDT total to the
 * saved phone number and posts a local notification. Only after the credit request gets a response
 * does it record a history entry (sendDatat) and ask the server to push an admin notification
 * (sendNotification). A failed credit only shows a toast, and nothing is retried.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class AutoPaymentSuccess extends AppCompatActivity {

    public static String currency;
    public static String bdTk;
    public static String amount;
    public static String intensive;
    public static String total;
    public static String link;

    TextView tvCurrency,tvAmount,edBdTk,tvIntensive,tvTotal;
    CardView confirmButton;
    MediaPlayer mediaPlayer;
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_payment_success);


        // Built the same way as in AutoAddBalance, so "number" is the same saved phone number.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, Context.MODE_PRIVATE);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvAmount = findViewById(R.id.tvAmount);
        edBdTk = findViewById(R.id.edBdTk);
        confirmButton = findViewById(R.id.confirmButton);
        tvIntensive = findViewById(R.id.tvIntensive);
        tvTotal = findViewById(R.id.tvTotal);
        // The sound plays on every creation, including recreations that skip the credit below.
        mediaPlayer = MediaPlayer.create(this, R.raw.success);
        mediaPlayer.start();

        confirmButton.setOnClickListener(v -> {
            startActivity(new Intent(this,MainActivity.class));
        });





        tvCurrency.setText(currency);
        tvAmount.setText(amount);
        edBdTk.setText("BDT "+bdTk);
        tvIntensive.setText("BDT "+intensive);
        tvTotal.setText("BDT "+total);

        getIntent().getData();

        if (savedInstanceState == null) { // a recreated screen has credited this payment already
            // The credited amount is total, the BDT sum including the incentive, not the card
            // amount.
            successData(sharedPreferences.getString("number",""),total);
            // The local notification is posted right away, without waiting for the server to
            // confirm the credit.
            sendOtpNotification(total);
        }


    }

    /**
     * Sends user_id and amount as form fields. The response body is not checked, so any non-error
     * reply triggers the history entry and the push request.
     */
    private void successData(String mobNum,String amount){
        String url = getResources().getString(R.string.MAIN_URL) +"TAkaPay/Calculation/addMoney.php";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sendDatat(mobNum,amount);
                sendNotification("অটো এড মানি করেছে","Mob: "+mobNum+"\n" + "Amount: "+amount,AutoPaymentSuccess.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", "Error: " + error.toString());
                Toast.makeText(AutoPaymentSuccess.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", mobNum);
                map.put("amount", amount);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Posts a title and body as form fields to the server's push endpoint. The given context owns
     * the new queue, and failures are only logged.
     */
    public void sendNotification(String title, String body, Context context) {
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Firebase/firebase.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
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

        Volley.newRequestQueue(context).add(request);
    }
    /**
     * Creating a channel with an existing id has no effect, so repeated calls are harmless. The
     * fixed id 1 means a newer notification replaces the previous one.
     */
    private void sendOtpNotification(String amount) {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = "otp_channel";
        // Android 8.0+ এ চ্যানেল তৈরি করতে হবে
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "OTP Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );
            manager.createNotificationChannel(channel);
        }

        // নোটিফিকেশন বিল্ড
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Add Money সফল হয়েছে")
                        .setContentText("Amount "+ amount)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);

        manager.notify(1, builder.build());
    }
    private void sendDatat(String mobNum,String amount){
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        // Captured once at call time as an ISO-8601 UTC text ending in "Z", and sent as the
        // history date.
        String isoTime = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).toString();
        String url = getString(R.string.MAIN_URL) + "TAkaPay/history/addautoadd.php";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed on both success and error, so the screen is never left
                // blocked.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "insert");
                map.put("mobNum", mobNum);
                map.put("amount", amount);
                map.put("date", isoTime);

                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
