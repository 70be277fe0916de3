/*
 * Runs a bill payment screen: on start it fetches the user list and shows the balance for the
 * number stored in preferences. The category views set the bill name, and the amount views fill
 * the amount field. Confirm checks the PIN and the fields, then chains POST requests. successData
 * charges the amount, and only on its exact success reply does it queue sendNotification and
 * sendData. sendData records the bill and opens SuccessAddMoney through that class's static
 * fields, while the bill name, the preferences and the confirm button's clickable state are shared
 * across these steps.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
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

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaybillActivity extends AppCompatActivity {
    LinearLayout electricity, gas, tv, water, interNet;
    TextView extraBalance, twentyFiveThosand, fiveThousand, oneThousand, fivehundred, titletext, electricityText, gasText, tvText, waterText, interNetText, nextButtonText;
    EditText edPin, edAmount, edAcNum, edMonth;
    CardView confirmButton;
    SharedPreferences sharedPreferences;
    /**
     * Bangla label of the chosen bill category, empty until one of the five category views is
     * tapped. Confirm refuses to proceed while it is empty, and the label is sent to the server in
     * Bangla whatever the display language.
     */
    String bilName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paybill);
        // The preference file name is the integer id of R.string.app_name turned into text, not
        // the string value itself, so any reader of the stored pin, number and lan keys needs this
        // exact name.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);


        electricity = findViewById(R.id.electricity);
        gas = findViewById(R.id.gas);
        tv = findViewById(R.id.tv);
        water = findViewById(R.id.water);
        interNet = findViewById(R.id.interNet);
        extraBalance = findViewById(R.id.extraBalance);
        twentyFiveThosand = findViewById(R.id.twentyFiveThosand);
        edPin = findViewById(R.id.edPin);
        fiveThousand = findViewById(R.id.fiveThousand);
        oneThousand = findViewById(R.id.oneThousand);
        fivehundred = findViewById(R.id.fivehundred);
        edAmount = findViewById(R.id.edAmount);
        edAcNum = findViewById(R.id.edAcNum);
        edMonth = findViewById(R.id.edMonth);
        confirmButton = findViewById(R.id.confirmButton);

        titletext = findViewById(R.id.titletext);
        electricityText = findViewById(R.id.electricityText);
        gasText = findViewById(R.id.gasText);
        tvText = findViewById(R.id.tvText);
        waterText = findViewById(R.id.waterText);
        interNetText = findViewById(R.id.interNetText);
        nextButtonText = findViewById(R.id.nextButtonText);

        String saveLan = sharedPreferences.getString("lan", "");

        // Only the exact value eng switches to English; a missing key reads as empty, and that or
        // any other value leaves the Bangla labels.
        if (saveLan.equals("eng")) {
            titletext.setText("Bill Pay");
            electricityText.setText("Electricity");
            gasText.setText("Gas");
            tvText.setText("TV");
            waterText.setText("Water");
            interNetText.setText("Internet");
            nextButtonText.setText("Confirm");
        } else {
            titletext.setText("বিল পে");
            electricityText.setText("বিদ্যুৎ");
            gasText.setText("গ্যাস");
            tvText.setText("টিভি");
            waterText.setText("পানি");
            interNetText.setText("ইন্টারনেট");
            nextButtonText.setText("কনফার্ম করুন");
        }

        // The stored bill name is always the Bangla label, even when the English labels are shown.
        electricity.setOnClickListener(v -> oparatorbuton(electricity, "বিদ্যুৎ"));
        gas.setOnClickListener(v -> oparatorbuton(gas, "গ্যাস"));
        tv.setOnClickListener(v -> oparatorbuton(tv, "টিভি"));
        water.setOnClickListener(v -> oparatorbuton(water, "পানি"));
        interNet.setOnClickListener(v -> oparatorbuton(interNet, "ইন্টারনেট"));

        fivehundred.setOnClickListener(v -> TkButton(fivehundred, "500"));
        oneThousand.setOnClickListener(v -> TkButton(oneThousand, "1000"));
        fiveThousand.setOnClickListener(v -> TkButton(fiveThousand, "5000"));
        twentyFiveThosand.setOnClickListener(v -> TkButton(twentyFiveThosand, "25000"));
        // Each amount view writes its string into the amount field as is, so tapping the balance
        // view puts the text extra there.
        extraBalance.setOnClickListener(v -> TkButton(extraBalance, "extra"));

        confirmButton.setOnClickListener(v -> {
            String Amount = edAmount.getText().toString();
            String acnum = edAcNum.getText().toString();
            String month = edMonth.getText().toString();
            String inPut_pin = edPin.getText().toString().trim();

            String saved_pin = sharedPreferences.getString("pin", "");
            // The PIN is checked before the empty-field test, so a wrong PIN is reported even when
            // the form is incomplete; only the typed PIN is trimmed before comparing.
            if (!inPut_pin.equals(saved_pin)) {
                Toast.makeText(this, "পিন সঠিক নয়", Toast.LENGTH_SHORT).show();
                return;
            }

            if (bilName.isEmpty() || Amount.isEmpty() || acnum.isEmpty() || month.isEmpty()) {
                Toast.makeText(this, "বিলের ধরন সিলেক্ট করুন এবং সব ডাটা দিন", Toast.LENGTH_SHORT).show();
                return;
            }

            // Removing the four dashes from the 36-character UUID leaves 32 hex digits; the first
            // 12 are kept and uppercased as a transaction id made on the device and later posted
            // with the bill record.
            String trxid = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();


            String number = sharedPreferences.getString("number", "");
            String amount = edAmount.getText().toString();
            String accountNum = edAcNum.getText().toString();
            String month1 = edMonth.getText().toString();


            // Disabling the button blocks a second submission while the charge request is in
            // flight. successData turns it back on after any failure or unexpected reply, and it
            // stays off after success.
            confirmButton.setClickable(false);
            successData(number, amount, accountNum, bilName, trxid, month1);


        });
        // Balance loading starts once the listeners are set, so taps can arrive while its dialog
        // is still showing.
        getData(sharedPreferences.getString("number", ""));

    }

    /**
     * Resets all five category views to the light colour before highlighting the tapped one, so
     * exactly one stays marked, and records its name for the confirm step.
     */
    void oparatorbuton(LinearLayout layout, String name) {
        layout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        electricity.setBackgroundColor(getColor(R.color.mainAppColorLight));
        gas.setBackgroundColor(getColor(R.color.mainAppColorLight));
        tv.setBackgroundColor(getColor(R.color.mainAppColorLight));
        water.setBackgroundColor(getColor(R.color.mainAppColorLight));
        interNet.setBackgroundColor(getColor(R.color.mainAppColorLight));
        layout.setBackground(getDrawable(R.drawable.lightbg_with_click));
        bilName = name;
    }

    void TkButton(TextView textView, String a) {
        textView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        edAmount.setText(a);
    }

    /**
     * Second step after a successful charge: stores the bill record, then opens the success
     * screen. Here mobNum is the user's number, billNo the account number and bill the category
     * name, an order that differs from successData's parameters.
     */
    private void sendData(String mobNum, String billNo, String bill,
                          String amount, String trxId, String BillMonth) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        // Taken once, so the same UTC timestamp is posted as date and shown on the success screen.
        String isoDate = ZonedDateTime.now(ZoneOffset.UTC).toString();
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Paybill/addData.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // SuccessAddMoney reads its data from static fields, so they are assigned
                        // before startActivity; the bill name travels in countryTexts and the
                        // account number in mobNumTexts.
                        SuccessAddMoney.TYPE = "paybill";

                        SuccessAddMoney.countryTexts = bill;
                        SuccessAddMoney.amountTexts = amount;
                        SuccessAddMoney.mobNumTexts = billNo;
                        SuccessAddMoney.trxIds = trxId;
                        SuccessAddMoney.dates = isoDate;
                        Intent i = new Intent(PaybillActivity.this, SuccessAddMoney.class);
                        startActivity(i);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On failure the dialog closes, but the confirm button stays disabled, because
                // only successData re-enables it.
                Toast.makeText(PaybillActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "insert");
                params.put("mobNum", mobNum);
                params.put("billno", billNo);
                params.put("bill", bill);
                params.put("date", isoDate);
                // The phone field is always posted as the literal text null, and the transaction
                // id is sent under senderName.
                params.put("phone", "null");
                params.put("amount", amount);
                params.put("senderName", trxId);
                params.put("billMonth", BillMonth);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * First step of the confirm chain: asks the server to charge the amount against the user's
     * number. Only the number and the amount are posted; the other arguments are carried through
     * to the notification and the record step.
     */
    private void successData(String inputPhone, String amount, String inputAccount, String billNameOpson, String trxId, String month1) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Calculation/payBill.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is decided by an exact text match on the reply, so any other
                        // reply, even one differing only in whitespace, counts as failure and
                        // re-enables the button. On success the notification request is queued
                        // before the record request.
                        if (response.equals("Bill paid successfully!")) {
                            String title = billNameOpson + " বিলের এর জন্য রিকোয়েস্ট করেছে";
                            String body = "বিল নাম্বারঃ " + inputAccount + "\n" + "টাকাঃ " + amount;

                            sendNotification(title, body, getApplicationContext());
                            sendData(inputPhone, inputAccount, billNameOpson, amount, trxId, month1);
                        } else {
                            confirmButton.setClickable(true);
                        }
                        // The server's reply text is shown to the user in both branches.
                        Toast.makeText(PaybillActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                        Log.d("VolleyResponse", "Response: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", "Error: " + error.toString());
                        confirmButton.setClickable(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", inputPhone); // Sending the phone number as user_id
                params.put("amount", amount); // Sending the amount
                return params;
            }
        };
        // Adding the request to the request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches every account with a GET that carries no parameters, then scans the array for
     * entries whose mobNum equals inputMobile and shows the balance in the balance view. If none
     * matches, the view keeps its layout text.
     */
    private void getData(String inputMobile) {
        RequestQueue queue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/getUserDetails.php";
        // Create a JsonArrayRequest to get the JSON data
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                String mobNum = object.getString("mobNum");
                                if (inputMobile.equals(mobNum)) {
                                    String balance = object.getString("balance");

                                    String saveLan = sharedPreferences.getString("lan", "");

                                    if (saveLan.equals("eng")) {
                                        extraBalance.setText("Available Balance " + balance + " Tk");
                                    } else {
                                        extraBalance.setText("ব্যবহার যোগ্য ব্যালেন্স " + balance + " টাকা");
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed entry is logged and skipped, and the loop goes on
                                // with the remaining entries.
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });
        // Add the request to the RequestQueue
        queue.add(jsonArrayRequest);


    }

    /**
     * Posts the title and body to the server's notification endpoint using a queue built from the
     * given context. The outcome is only logged and never affects the payment flow.
     */
    public void sendNotification(String title, String content, Context context) {

        // Create POST request to send the notification
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Handle success response
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
                    // Handle error response
                    Log.e("Notification Error", error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", content);  // Use "body" for the notification content
                return params;
            }
        };

        // Add the request to the Volley queue
        Volley.newRequestQueue(context).add(stringRequest);
    }

}
