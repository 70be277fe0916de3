package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a card with the fields that CardActivity and CardDetailsActivity read; the backend keeps
 * it as PENDING. Returns to the card list.
 */
public class AddCardActivity extends AppCompatActivity {
    EditText edName, edCardNumber, edExpire, edCvv, edAddress, edCity, edPostcode, edCountry, edCardMobNum;
    TextView visaButton, masterButton;
    CardView confirmButton;
    SharedPreferences sharedPreferences;
    String cardType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);

        edName = findViewById(R.id.edName);
        edCardNumber = findViewById(R.id.edCardNumber);
        edExpire = findViewById(R.id.edExpire);
        edCvv = findViewById(R.id.edCvv);
        edAddress = findViewById(R.id.edAddress);
        edCity = findViewById(R.id.edCity);
        edPostcode = findViewById(R.id.edPostcode);
        edCountry = findViewById(R.id.edCountry);
        edCardMobNum = findViewById(R.id.edCardMobNum);
        visaButton = findViewById(R.id.visaButton);
        masterButton = findViewById(R.id.masterButton);
        confirmButton = findViewById(R.id.confirmButton);

        visaButton.setOnClickListener(v -> typeButton(visaButton, "VISA"));
        masterButton.setOnClickListener(v -> typeButton(masterButton, "MASTER"));

        confirmButton.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("name", edName.getText().toString().trim());
            params.put("cardNumber", edCardNumber.getText().toString().trim());
            params.put("cardType", cardType);
            params.put("expireDate", edExpire.getText().toString().trim());
            params.put("cvv", edCvv.getText().toString().trim());
            params.put("address", edAddress.getText().toString().trim());
            params.put("city", edCity.getText().toString().trim());
            params.put("postcode", edPostcode.getText().toString().trim());
            params.put("country", edCountry.getText().toString().trim());
            params.put("cardMobNum", edCardMobNum.getText().toString().trim());

            if (params.containsValue("")) {
                Toast.makeText(this, "কার্ডের ধরন সিলেক্ট করুন এবং সব ডাটা দিন", Toast.LENGTH_SHORT).show();
            } else if (!params.get("cardNumber").matches("\\d{16}")) {
                edCardNumber.setError("16 digits");
            } else {
                params.put("mobNum", sharedPreferences.getString("number", ""));
                addCard(params);
            }
        });
    }

    void typeButton(TextView textView, String type) {
        visaButton.setBackgroundColor(getColor(R.color.LightGray));
        masterButton.setBackgroundColor(getColor(R.color.LightGray));
        visaButton.setTextColor(Color.BLACK);
        masterButton.setTextColor(Color.BLACK);
        textView.setBackgroundColor(getColor(R.color.mainAppColor));
        textView.setTextColor(Color.WHITE);
        cardType = type;
    }

    private void addCard(Map<String, String> params) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/card/addCard.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            progressDialog.dismiss();
            try {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("success")) {
                    Toast.makeText(this, "Card added", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, CardActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Failed: " + json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
