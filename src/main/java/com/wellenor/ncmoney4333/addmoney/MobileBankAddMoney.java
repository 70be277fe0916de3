/*
 * Lets the user add money through a mobile banking operator: it shows that operator's icon and up
 * to three receiving numbers, converts a typed amount with the fetched exchange rate, and submits
 * the request to the server. On creation, getData fetches the rate into exRateDouble, which the
 * amount watcher then reads. The confirm button builds a transaction id and opens the confirm
 * dialog, whose submit calls sendData. A successful post shows the success dialog and calls
 * sendNotification. The intent must carry the "oprator" and "number" extras, because onCreate
 * calls equals and split on them directly.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileBankAddMoney extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    CardView confirmButton;
    TextView countryQeustion;
    CardView promoUseButton;
    TextView edNum1, edNum2, edNum3;

    ImageView iconImage, num1copy, num2Copy, num3Copy;
    TextView titletext, nextButtonText, rateText, sendingText, todayRateText;
    EditText edInsertAmount;
    EditText edNumber;
    TextView edReceiveAmount;
    TextView sendingAmount;
    /**
     * Multiplier applied to the typed amount; it stays 1 until getData finds a rate row matching
     * the stored country code.
     */
    float exRateDouble = 1;
    /**
     * Bonus percentage as text, shared by every instance because it is static; the watcher divides
     * it by 100, so "2.0" adds 2 percent.
     */
    public static String intensive = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bank_add_money);
        sharedPreferences = getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE);
        iconImage = findViewById(R.id.iconImage);
        confirmButton = findViewById(R.id.confirmButton);
        edNum1 = findViewById(R.id.edNum1);
        edNum2 = findViewById(R.id.edNum2);
        edNum3 = findViewById(R.id.edNum3);
        num1copy = findViewById(R.id.num1copy);
        num2Copy = findViewById(R.id.num2Copy);
        num3Copy = findViewById(R.id.num3Copy);
        titletext = findViewById(R.id.titletext);
        nextButtonText = findViewById(R.id.nextButtonText);
        todayRateText = findViewById(R.id.todayRateText);
        sendingAmount = findViewById(R.id.sendingAmount);
        rateText = findViewById(R.id.rateText);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        edInsertAmount = findViewById(R.id.edInsertAmount);
        getData();
        // The id is the first 12 hex characters of a random UUID without hyphens, upper-cased. For
        // example, 123e4567-e89b-12d3-a456-426614174000 becomes 123E4567E89B.
        confirmButton.setOnClickListener(v -> {
            String id = UUID.randomUUID().toString();
            String trunId = id.replace("-", "").substring(0, 12).toUpperCase();
            // confirm leads to sendData, which uses java.time, available only from API 26. On
            // older devices the click does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                confirm(trunId);
            }

        });

        // Any operator other than "bkash" or "nagad" falls back to the rocket icon.
        if (getIntent().getStringExtra("oprator").equals("bkash")) {
            iconImage.setImageResource(R.drawable.bkash);
        } else if (getIntent().getStringExtra("oprator").equals("nagad")) {
            iconImage.setImageResource(R.drawable.nagad2);
        } else {
            iconImage.setImageResource(R.drawable.rocket2);
        }
        // The numbers arrive as one string joined by "||"; the pipes are escaped because split
        // takes a regex. "017||018" gives two parts, so the third field and its copy button are
        // hidden. Trailing empty parts are dropped, so "017||" counts as one part.
        if (getIntent().getStringExtra("number").split("\\|\\|").length >= 3) {
            edNum1.setText(getIntent().getStringExtra("number").trim().split("\\|\\|")[0].trim());
            edNum2.setText(getIntent().getStringExtra("number").trim().split("\\|\\|")[1]);
            edNum3.setText(getIntent().getStringExtra("number").split("\\|\\|")[2]);
        } else if (getIntent().getStringExtra("number").split("\\|\\|").length == 2) {
            edNum1.setText(getIntent().getStringExtra("number").split("\\|\\|")[0]);
            edNum2.setText(getIntent().getStringExtra("number").split("\\|\\|")[1]);
            edNum3.setVisibility(View.GONE);
            num3Copy.setVisibility(View.GONE);
        } else {
            edNum1.setText(getIntent().getStringExtra("number"));
            edNum2.setVisibility(View.GONE);
            edNum3.setVisibility(View.GONE);
            num2Copy.setVisibility(View.GONE);
            num3Copy.setVisibility(View.GONE);
        }
        num1copy.setOnClickListener(v -> {
            // This guard reads the stored "number" preference rather than the intent extra. A
            // string with no separator still splits to at least one part, so the copy normally
            // proceeds.
            if (sharedPreferences.getString("number","").split("\\|\\|").length>=1) {
                String num1 = edNum1.getText().toString().trim();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", num1));
                Toast.makeText(this, "কপি করা হয়েছে " + num1, Toast.LENGTH_SHORT).show();
            }
        });
        num2Copy.setOnClickListener(v -> {
            Toast.makeText(this, "456", Toast.LENGTH_SHORT).show();
            // Copying is allowed only when the intent supplied at least two numbers, matching the
            // fields shown above.
            if (getIntent().getStringExtra("number").split("\\|\\|").length>=2) {
                String num2 = edNum2.getText().toString().trim();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", num2));
                Toast.makeText(this, "কপি করা হয়েছে " + num2, Toast.LENGTH_SHORT).show();
            }
        });
        num3Copy.setOnClickListener(v -> {
            if (getIntent().getStringExtra("number").split("\\|\\|").length>=3) {
                String num3 = edNum3.getText().toString().trim();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", num3));
                Toast.makeText(this, "কপি করা হয়েছে " + num3, Toast.LENGTH_SHORT).show();
            }
        });
        // Recomputes both displayed amounts on every keystroke, using whatever rate is loaded at
        // that moment. Text typed before getData returns uses the default rate of 1 and is not
        // recalculated when the rate arrives.
        edInsertAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Worked example: input 100 with rate 1.5 gives a send amount of 150. With
                    // intensive "2.0" the bonus is 0.02, so the receive amount is 150 × 0.02 + 150
                    // = 153.0.
                    float inputAmount = Float.parseFloat(s.toString());
                    float sendAmount = inputAmount * exRateDouble;
                    float bonusRate = Float.parseFloat(intensive) / 100;
                    float receiveAmount = sendAmount * bonusRate + sendAmount;
                    edReceiveAmount.setText("৳ " + (receiveAmount));
                    sendingAmount.setText("৳ " + sendAmount);
                } catch (NumberFormatException e) {
                    edReceiveAmount.setText("0.00");
                    sendingAmount.setText("0.00");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Success dialog whose only action returns to MainActivity. finishAffinity clears this task,
     * so Back cannot return to the submitted form.
     */
    void success() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.mob_addmon_success_lay, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();


        CardView homeButton = view.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(this, MainActivity.class));
            finishAffinity();
        });
        dialog.show();


    }

    /**
     * Loads the exchange rate table once per activity creation. The progress dialog is dismissed
     * in both the success and error listeners, so it cannot stay on screen.
     */
    private void getData() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";
        queue.add(new JsonArrayRequest(Request.Method.GET, url, null, (JSONArray response) -> {
            progressDialog.dismiss();

            // Each row's "exhar" code is compared, trimmed, with the stored "country" preference.
            // When several rows match, the last one wins; when none match, the rate stays at 1 and
            // the rate labels keep their layout text.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    String countryName = object.getString("counName");
                    String exRate = object.getString("exRate");
                    String exCode = object.getString("exhar");
                    if (sharedPreferences.getString("country", "").trim().equals(exCode.trim())) {
                        exRateDouble = Float.parseFloat(exRate);
                        todayRateText.setText("আজকের রেট ৳ " + exRate + " টাকা");
                        rateText.setText("৳ " + exRate);

                    }
                } catch (JSONException e) {
                    // A malformed row only skips that row; the loop continues with the rest.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }));
    }


    /**
     * Posts one add-money request as form fields built in getParams. The server's reply body is
     * not inspected: any successful response shows the success dialog and triggers the
     * notification post. On a network or HTTP error, only a retry toast appears.
     */
    private void sendData(String mobNum, String amount, String intensive, String name, String senNum, String payType,String trxid) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        RequestQueue queue = Volley.newRequestQueue(this);
        // The timestamp is taken once when the request is built, in UTC, and sent as ISO-8601 text
        // from ZonedDateTime.toString.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        String date = now.toString();
        String url = getString(R.string.MAIN_URL) + "TAkaPay/AddMoney/reqMbaddmon.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                success();
                sendNotification("এড মানির জন্য রিকয়েস্ট করেছে", "Number:" + mobNum + "\nAmount:" + amount);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(MobileBankAddMoney.this, "আপনার লেনদেন টি সম্পূর্ন হয় নি। আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("mobNum", mobNum);
                map.put("amount", amount);
                map.put("intensive", intensive);

                // The sender name and password come from the stored preferences at send time, not
                // from the method arguments.
                map.put("myName", sharedPreferences.getString("name", ""));
                map.put("senNum", senNum);
                map.put("payType", payType);
                map.put("trxId", trxid);

                map.put("date", date);
                map.put("pass", sharedPreferences.getString("pass", ""));
                map.put("type", "insert");
                return map;
            }
        };
        queue.add(request);


    }

    /**
     * Sends a title and body to the notification endpoint, then toasts the "message" field of the
     * JSON reply. A reply that is not JSON, or lacks status or message, shows a parsing-error
     * toast instead. The application context is used so the toasts still work after the success
     * dialog has finished this activity.
     */
    private void sendNotification(String title, String body) {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status"); // Get status
                    String message = object.getString("message"); // Get message

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "JSON parsing error!", Toast.LENGTH_SHORT).show();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("title", title);
                map.put("body", body);
                return map;
            }
        };

        queue.add(request);

    }


    /**
     * Collects the amount and the text in edPin inside a dialog, then hands them to sendData. The
     * trxId comes from the confirm button, so each press of that button produces a fresh id.
     */
    void confirm(String trxId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.mob_addmon_succ_lay, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        EditText edPin = view.findViewById(R.id.edPin);
        EditText edAmount = view.findViewById(R.id.edAmount);

        LinearLayout cancel_button = view.findViewById(R.id.cancel_button);
        LinearLayout successButton = view.findViewById(R.id.successButton);
        cancel_button.setOnClickListener(v -> {
            dialog.dismiss();
        });
        successButton.setOnClickListener(v -> {
            String pinStr = edPin.getText().toString().trim();
            String amountStr = edAmount.getText().toString().trim();
            // The amount is checked before the pin, so only one missing-field toast appears at a
            // time. The dialog stays open until both fields are filled.
            if (amountStr.isEmpty()) {
                Toast.makeText(this, "টাকার পরিমান দিন", Toast.LENGTH_SHORT).show();
            } else if (pinStr.isEmpty()) {
                Toast.makeText(this, "পিন নাম্বার দিন", Toast.LENGTH_SHORT).show();
            } else {
                // The edPin text is passed as senNum and the operator extra as payType. The bonus
                // value sent is the literal "0.00" rather than the static intensive field.
                sendData(sharedPreferences.getString("number", ""), amountStr, "0.00", sharedPreferences.getString("name", ""), pinStr, getIntent().getStringExtra("oprator"),trxId);
                dialog.dismiss();
            }


        });
        dialog.show();
    }

}
