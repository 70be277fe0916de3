package com.wellenor.ncmoney4333.seclayout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;

import org.json.JSONObject;

/**
 * Support: reads the WhatsApp contact from the backend and opens a chat with it.
 */
public class HelplineActivity extends AppCompatActivity {
    TextView whatsappText;
    CardView whatsappButton;
    String whatsappLINK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpline);

        whatsappText = findViewById(R.id.whatsappText);
        whatsappButton = findViewById(R.id.whatsappButton);

        whatsappButton.setOnClickListener(v -> openWhatsApp());
        fetchData();
    }

    public void fetchData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT....");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getfacebook.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            progressDialog.dismiss();
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.has("error")) {
                    System.out.println("Error: " + jsonResponse.getString("error"));
                } else {
                    whatsappLINK = jsonResponse.getString("whatsapp");
                    whatsappText.setText("WhatsApp: " + whatsappLINK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            error.printStackTrace();
            progressDialog.dismiss();
        });

        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void openWhatsApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsappLINK));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
