package com.wellenor.ncmoney4333.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.wellenor.ncmoney4333.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The last sign-up step: checks the code that RegisterActivity made, then creates the account on
 * the backend with what the sign-up screens saved and sends the user to LoginActivity.
 * In "SMS" mode the code was sent through the SMS gateway; in "AUTO" mode it is delivered here as
 * a notification and filled in.
 */
public class OtpActivity extends AppCompatActivity {
    public static String otp = "";
    public static String verifyType = "";

    PinView otpView;
    TextView text1, numberText;
    CardView confirmButton;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);

        otpView = findViewById(R.id.otpView);
        text1 = findViewById(R.id.text1);
        numberText = findViewById(R.id.numberText);
        confirmButton = findViewById(R.id.confirmButton);

        numberText.setText(sharedPreferences.getString("number", ""));
        if (sharedPreferences.getString("lan", "").equals("eng")) {
            text1.setText("Enter the verification code");
        } else {
            text1.setText("ভেরিফিকেশন কোড দিন");
        }

        if (verifyType.equals("AUTO")) {
            new Handler().postDelayed(() -> {
                sendOtpNotification(otp);
                otpView.setText(otp);
            }, 2000);
        }

        confirmButton.setOnClickListener(v -> {
            if (otpView.getText().toString().trim().equals(otp)) {
                createAccount();
            } else {
                Toast.makeText(this, "ভুল কোড, আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendOtpNotification(String code) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("otp_channel", "OTP Notifications", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "otp_channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Your One Time Password")
                .setContentText("Code: " + code)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        manager.notify(1, builder.build());
    }

    private void createAccount() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/createAccount.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            progressDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);
                Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show();
                if (json.getBoolean("success")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finishAffinity();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error: " + response, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Error: " + error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", sharedPreferences.getString("name", ""));
                params.put("email", sharedPreferences.getString("email", ""));
                params.put("pass", sharedPreferences.getString("pin", ""));
                params.put("pin", sharedPreferences.getString("pin", ""));
                params.put("mobNum", sharedPreferences.getString("number", ""));
                params.put("country", sharedPreferences.getString("country", ""));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
