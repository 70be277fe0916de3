package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * After a card add-money request (CardDetailsActivity): the user types the code that the card's
 * bank sent, which goes to the backend with that request; the staff are told and the user returns
 * home.
 */
public class OtpActivity extends AppCompatActivity {
    public static String cardNumber = "";
    public static String mobNumber = "";

    TextView cardText;
    PinView otpView;
    CardView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_otp);

        cardText = findViewById(R.id.cardText);
        otpView = findViewById(R.id.otpView);
        confirmButton = findViewById(R.id.confirmButton);

        cardText.setText("**** **** **** " + cardNumber.substring(Math.max(0, cardNumber.length() - 4)));

        confirmButton.setOnClickListener(v -> {
            String code = otpView.getText().toString().trim();
            if (code.isEmpty()) {
                Toast.makeText(this, "কার্ডের OTP কোড দিন", Toast.LENGTH_SHORT).show();
            } else {
                sendOtp(code);
            }
        });
    }

    private void sendOtp(String code) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("WAIT...");
        dialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/AddMoney/reqcardotp.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            dialog.dismiss();
            if (response.trim().equals("success")) {
                sendNotification("কার্ড OTP দিয়েছে", "card num: " + cardNumber + "\nOTP: " + code + "\nMob: " + mobNumber);
                Toast.makeText(this, "OTP Submitted", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
                finishAffinity();
            } else {
                Toast.makeText(this, "Error: " + response, Toast.LENGTH_LONG).show();
            }
        }, error -> {
            dialog.dismiss();
            Toast.makeText(this, "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobNum", mobNumber);
                params.put("cardNum", cardNumber);
                params.put("otp", code);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    public void sendNotification(String title, String body) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";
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
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }
}
