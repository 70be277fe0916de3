/*
 * Shows the signed-in user's profile and lets them change their name, pin or password on the
 * server. On creation it reads the stored phone number from shared preferences and fetches the
 * full user list. It fills the name, status and country views from the entry whose mobNum matches,
 * and copies that entry's pass and pin into preferences. The change dialogs check typed
 * credentials against stored values before calling UpdateProfile, which posts the change and, on
 * success, writes the new value back under the same preference key. Logout clears every preference
 * and opens the login screen.
 */
package com.wellenor.ncmoney4333.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.LoginActivity;
import com.wellenor.ncmoney4333.seclayout.HelplineActivity;
import com.wellenor.ncmoney4333.thirdlayout.AboutActivity;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    TextView tvText, tvCountry, tvNumber;
    RelativeLayout logout, legDocument, support, changePin, changeName;
    TextView tvStatus;

    /**
     * Shared by the three dialog methods. Each call replaces both fields, so they always refer to
     * the most recently opened dialog.
     */
    android.app.AlertDialog.Builder builder;
    android.app.AlertDialog dialog;
    /**
     * Built in code and never added to the layout. It only turns a dialing code into a country
     * name.
     */
    CountryCodePicker ccp;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // R.string.app_name is an int resource id, so the file name is that id's decimal text.
        // Reading the number, pass, pin and email stored here from elsewhere needs the same
        // expression.
        sharedPreferences = getSharedPreferences(R.string.app_name+"",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        ccp = new CountryCodePicker(this);

        tvText = findViewById(R.id.tvText);
        tvCountry = findViewById(R.id.tvCountry);
        tvNumber = findViewById(R.id.tvNumber);
        logout = findViewById(R.id.logout);
        legDocument = findViewById(R.id.legDocument);
        support = findViewById(R.id.support);
        changePin = findViewById(R.id.changePin);
        changeName = findViewById(R.id.changeName);
        tvStatus = findViewById(R.id.tvStatus);
        // The fetch finishes asynchronously, so tvText, tvStatus and tvCountry keep their layout
        // text until a response arrives. tvNumber is set at once from the stored number.
        getDataMain(sharedPreferences.getString("number",""));

        tvNumber.setText(sharedPreferences.getString("number",""));

        changeName.setOnClickListener(view -> {
            nameChangeDiolog();
        });
        // Opens passChangeDiolog, which checks the stored email and then posts a new password.
        changePin.setOnClickListener(view -> {
            passChangeDiolog();
        });
        support.setOnClickListener(view -> {
            startActivity(new Intent(this, HelplineActivity.class));
        });
        legDocument.setOnClickListener(view -> {
            startActivity(new Intent(this, AboutActivity.class));
        });
        logout.setOnClickListener(view -> {
            // commit writes synchronously before the login screen starts, so that screen sees
            // emptied preferences. clear removes every key, including number, pass, pin and email.
            editor.clear();
            editor.commit();
            startActivity(new Intent(this, LoginActivity.class));
        });
    }

    /**
     * Downloads every user record and applies only those whose mobNum equals inputMobile; the
     * filtering happens on the device, not in the request. The progress dialog is dismissed on
     * both success and error.
     */
    private void getDataMain(String inputMobile) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/getUserDetails.php";

        // Request a JSON array response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        // Each entry is parsed inside its own try, so a malformed one is printed
                        // and skipped without ending the loop. If several entries match, each
                        // overwrites the views and the stored pass and pin, so the last one wins.
                        // If none match, nothing changes.
                        for (int a=0;a<response.length();a++){
                            try {
                                JSONObject object = response.getJSONObject(a);
                                String number = object.getString("mobNum");
                                if(inputMobile.equals(number)){
                                    String country = object.getString("country");
                                    String name = object.getString("name");
                                    // The value is discarded, but getString throws when the key is
                                    // absent. An entry without userStatus is therefore skipped
                                    // after country and name are read and before anything is
                                    // shown.
                                    object.getString("userStatus");
                                    String verifyType = object.getString("veriType");
                                    String pass = object.getString("pass");
                                    String pin = object.getString("pin");

                                    // Only the exact string Decline counts as personal and not
                                    // verified. Any other veriType is shown as agent and verified.
                                    if (verifyType.equals("Decline")){
                                        tvText.setText(name+" | Personal");
                                        tvStatus.setText("NOT VERIFIED");
                                    }else {
                                        tvText.setText(name+" | Agent");
                                        tvStatus.setText("VERIFIED");
                                    }
                                    // The plus sign is removed before the code goes to the picker,
                                    // e.g. "+44" becomes "44". The picker's selected country name
                                    // is then read back for display.
                                    ccp.setFullNumber(country.replace("+",""));
                                    String countryName = ccp.getSelectedCountryName();
                                    tvCountry.setText(countryName);
                                    // These stored values are what the name and pin dialogs
                                    // compare the typed password against.
                                    editor.putString("pass",pass);
                                    editor.putString("pin",pin);
                                    editor.commit();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonArrayRequest);
    }

    /**
     * Asks for the current password and a new name. The password must equal the stored pass before
     * the name is posted; on a mismatch a toast appears and the dialog stays open for another try.
     */
    void nameChangeDiolog() {
        builder = new android.app.AlertDialog.Builder(this, R.style.CustomDialog);
        View view = getLayoutInflater().inflate(R.layout.lalyout_changename, null);
        builder.setView(view);
        dialog = builder.create();

        EditText edPass = view.findViewById(R.id.edPass);
        EditText edName = view.findViewById(R.id.edName);
        androidx.cardview.widget.CardView confirmButton = view.findViewById(R.id.confirmButton);

        dialog.show();
        confirmButton.setOnClickListener(view1 -> {
            String s_pass = edPass.getText().toString();
            String s_name = edName.getText().toString();
            String spass = sharedPreferences.getString("pass","");

            if (spass.equals(s_pass)){
               UpdateProfile("name",sharedPreferences.getString("number",""),s_name);
                // Dismissed right after the request is queued, so a later server failure is only
                // logged.
                dialog.dismiss();
            }else {
                Toast.makeText(this, "পাসওয়ার্ড ম্যাচ করে নি", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for the current password and a new pin, then posts the pin once both checks pass.
     */
    void Pinchangediolog() {
        builder = new android.app.AlertDialog.Builder(this, R.style.CustomDialog);
        View view = getLayoutInflater().inflate(R.layout.layout_changepin, null);
        builder.setView(view);
        dialog = builder.create();

        EditText edPass = view.findViewById(R.id.edPass);
        EditText edPin = view.findViewById(R.id.edPin);
        androidx.cardview.widget.CardView confirmButton = view.findViewById(R.id.confirmButton);

        dialog.show();
        confirmButton.setOnClickListener(view1 -> {
            String s_pass = edPass.getText().toString();
            String s_pin = edPin.getText().toString();
            String spass = sharedPreferences.getString("pass","");

            // Length is checked before the password, so a pin that is not exactly four characters
            // long, e.g. three, is rejected even when the password is correct.
            if (s_pin.length() != 4) {
                edPin.setError("4 ডিজিটের পিন দিন");
                Toast.makeText(this, "4 ডিজিটের পিন দিন", Toast.LENGTH_SHORT).show();
                return;
            }
            if (spass.equals(s_pass)){
                UpdateProfile("pin",sharedPreferences.getString("number",""),s_pin);
                dialog.dismiss();
            }else {
                Toast.makeText(this, "পাসওয়ার্ড ম্যাচ করে নি", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Changes the password after checking the new value twice and checking the typed email against
     * the stored email value. The new and confirmation fields must match before the email is
     * compared.
     */
    void passChangeDiolog() {
        builder = new android.app.AlertDialog.Builder(this, R.style.CustomDialog);
        View view = getLayoutInflater().inflate(R.layout.pass_change_dialog, null);
        builder.setView(view);
        dialog = builder.create();

        EditText edEmail = view.findViewById(R.id.edEmail);
        EditText edNewPass = view.findViewById(R.id.edNewPass);
        EditText edConPass = view.findViewById(R.id.edConPass);
        androidx.cardview.widget.CardView confirmButton = view.findViewById(R.id.confirmButton);

        dialog.show();
        confirmButton.setOnClickListener(view1 -> {
            String s_Email = edEmail.getText().toString();
            String s_NPass = edNewPass.getText().toString();
            String s_CPass = edConPass.getText().toString();
            String sEmail = sharedPreferences.getString("email","");

            if (!s_NPass.equals(s_CPass)) {
                Toast.makeText(this, "পাসওয়ার্ড ম্যাচ করে নি", Toast.LENGTH_SHORT).show();
                edNewPass.setError("ম্যাচ করে নি");
                edConPass.setError("ম্যাচ করে নি");
            }else {
                if (sEmail.equals(s_Email)){
                    // s_CPass equals s_NPass at this point, so the confirmed value is what gets
                    // sent.
                    UpdateProfile("pass",sharedPreferences.getString("number",""),s_CPass);
                    dialog.dismiss();
                }else {
                    Toast.makeText(this, "ইমেইল ম্যাচ করে নি", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Posts one field change for the account identified by mobNum. The type string names the field
     * and is also the key of the new value, e.g. type "pin" with newValue "1234" sends type=pin,
     * mobNum=<number>, pin=1234.
     */
    private void UpdateProfile(String type, String mobNum, String newValue) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/updatePin.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    progressDialog.dismiss();
                    // Log the response string.
                    Log.d("Response", response);
                    // Runs for any successful HTTP reply, whatever the body says. The local copy
                    // under the same key (name, pin or pass) is updated as soon as the server
                    // answers.
                    editor.putString(type,newValue);
                    editor.commit();
                }, error -> {
            // On failure only the log is written, and the preferences keep the old value.
            progressDialog.dismiss();

            // Log the error
            Log.e("Error", error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("mobNum", mobNum);
                params.put(type, newValue);
                return params;
            }
        };

        // Each call builds a new RequestQueue instead of reusing one.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
