/*
 * Drives the sign-in screen: it checks an entered phone number and password against a user list
 * fetched from the server, stores the matched account in shared preferences and opens
 * MainActivity. On creation it wires the views, asks for notification permission, restores the
 * last dial prefix and phone number, and starts two background fetches: an exchange-rate list that
 * feeds the bottom-sheet country picker, and slider images. Picking a country writes its prefix to
 * the screen and to preferences, and the login check joins that prefix with the typed number. A
 * fingerprint button offers biometric entry when the "finger" preference is set, and after success
 * posts the saved number with a token to the server. Volley and biometric callbacks are delivered
 * on the main thread, so the shared list, map and views are read and written on that thread.
 */
package com.wellenor.ncmoney4333.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.utils.ItemModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.hbb20.CountryCodePicker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    CardView confirmButton, countryPicker;
    TextView text2, text3, newAccount, countrycode, nextButtonText, forgotText;
    EditText edPhoneNumber, edPas;
    ImageView hidden, flag, fingerButton;
    ImageSlider image_slider;
    /**
     * Tracks which state the eye toggle last set; it starts false, so the first tap reveals the
     * password, and it flips after each tap.
     */
    private boolean isPasswordVisible = false;

    /**
     * Scratch map shared by the exchange-list parser, which builds a fresh one per row, and the
     * country click handler, which points it at the chosen row.
     */
    HashMap<String, String> hashMap;

    /**
     * Request code passed with the permission request and checked in onRequestPermissionsResult to
     * recognise its answer.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 101;

    View view1;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView recyclerView;
    /**
     * WhatsApp number filled in by fetchData from the "whatsapp" field; it stays empty until that
     * request succeeds, and openWhatsApp appends whatever it holds.
     */
    String whatsappLINK = "";

    CountryCodePicker ccp;
    /**
     * Backing list for the image slider; it starts empty, is handed to the slider in onCreate and
     * grows with each URL fetchImages adds.
     */
    private List<SlideModel> slideModels = new ArrayList<>();

    /**
     * Rows of the exchange-rate list, one map per country with keys id, img, counName, exRate,
     * exhar and currName; MyAdapter reads it by position, so changes to it must happen on the main
     * thread and be followed by a new adapter or a notify call.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    SharedPreferences sharedPreferences;
    /**
     * One editor reused by the login and country-picker paths; each path calls commit, which
     * writes to disk synchronously before the next step runs.
     */
    SharedPreferences.Editor editor;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;

    MaterialCardView register;
    /**
     * Sent with the saved full number by updateToken after a biometric login.
     */
    String token;
    private List<ItemModel> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // R.string.app_name is an int resource id, so the file name is that id's decimal text;
        // other code reading these values needs the same name.
        sharedPreferences = getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        edPas = findViewById(R.id.edPas);
        confirmButton = findViewById(R.id.confirmButton);
        newAccount = findViewById(R.id.createAccount);
        countryPicker = findViewById(R.id.countryPicker);
        hidden = findViewById(R.id.hidden);
        flag = findViewById(R.id.flag);
        edPhoneNumber = findViewById(R.id.edPhoneNumber);
        countrycode = findViewById(R.id.countrycode);
        nextButtonText = findViewById(R.id.nextButtonText);
        forgotText = findViewById(R.id.forgotText);
        register = findViewById(R.id.register);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        image_slider = findViewById(R.id.image_slider);
        fingerButton = findViewById(R.id.fingerButton);

        // Asks for notification permission on each creation; the answer arrives later in
        // onRequestPermissionsResult and does not hold up the rest of setup.
        requestAppPermissions();

        String savedCountryCode = sharedPreferences.getString("country", "");
        // The saved "country" value is a dial prefix written by the picker or by the login
        // response; a digits-only value such as "44" sets the flag, while non-digit text makes
        // parseInt throw NumberFormatException during onCreate.
        if (savedCountryCode != null && !savedCountryCode.isEmpty()) {
            countrycode.setText(savedCountryCode);
            // A picker instance created just to map the numeric code to a flag drawable; it is not
            // added to the layout.
            ccp = new CountryCodePicker(this);
            ccp.setCountryForPhoneCode(Integer.parseInt(savedCountryCode)); // Set the country by phone code
            flag.setImageResource(ccp.getSelectedCountryFlagResourceId()); // Set the flag based on the country code
        }

        // The bottom sheet and its list are built once here and reused; each tap on the country
        // card only shows it again.
        view1 = getLayoutInflater().inflate(R.layout.country_list_diolog, null);
        bottomSheetDialog = new BottomSheetDialog(LoginActivity.this);
        bottomSheetDialog.setContentView(view1);


        countryPicker.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });
        recyclerView = view1.findViewById(R.id.recylerView);

        // This first adapter binds to the still-empty arrayList; getData swaps in a fresh adapter
        // when the list arrives.
        MyAdapter adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(LoginActivity.this));


        fingerButton.setOnClickListener(v -> {
            // Biometric entry is offered only when the "finger" preference holds something other
            // than empty or "OFF"; otherwise a toast tells the user to sign in with the password
            // first.
            if (sharedPreferences.getString("finger", "").length() != 0 && !sharedPreferences.getString("finger", "").equals("OFF")) {
                bioMetrics();
            } else {
                Toast.makeText(this, "প্রথমবার পাসওয়ার্ড দিয়ে প্রবেশ করুন", Toast.LENGTH_SHORT).show();
            }
        });


        // Starts the asynchronous exchange-rate fetch that fills the country picker.
        getData();


        // Back press finishes this activity and the ones below it in the task, so the user cannot
        // step back behind the sign-in screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) // true for enabling the callback
        {
            @Override
            public void handleOnBackPressed() {
                finishAffinity();
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);


        // The slider gets the empty list now so it has a source; fetchImages later sets it again
        // with the filled list.
        image_slider.setImageList(slideModels, ScaleTypes.FIT);
        fetchImages();


        // Language support
        if (sharedPreferences.getString("lan", "").equals("eng")) {
            // Only the exact value "eng" selects English texts; any other or missing value falls
            // back to the Bengali texts.
            edPhoneNumber.setHint("Phone Number");
            edPas.setHint("Password");
            nextButtonText.setText("Login");
            text2.setText("Phone Number");
            text3.setText("Password");
            forgotText.setText("Forgot Password?");
        } else {
            edPhoneNumber.setHint("ফোন নাম্বার");
            edPas.setHint("পাসওয়ার্ড");
            text2.setText("ফোন নাম্বার");
            text3.setText("পাসওয়ার্ড");
            nextButtonText.setText("লগইন");
            forgotText.setText("পাসওয়ার্ড ভুলে গেছেন?");
        }

        newAccount.setOnClickListener(c -> startActivity(new Intent(LoginActivity.this, RegisterActivity2.class)));

        // Prefills the local part of the number saved by the last password login, without its
        // prefix.
        edPhoneNumber.setText(sharedPreferences.getString("mobNumber", "").isEmpty() ? "" : sharedPreferences.getString("mobNumber", ""));

        edPhoneNumber.addTextChangedListener(new TextWatcher() {
            private boolean isChanging = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText from inside onTextChanged fires this watcher again, so a run of leading
                // zeros is stripped one per call: pasting "0071" ends as "71", with a toast for
                // each removed zero.
                if (!isChanging && s.length() > 0 && s.charAt(0) == '0') {
                    edPhoneNumber.setText(s.subSequence(1, s.length())); // Remove the '0'
                    // setText leaves the cursor at the start, so it is moved back to the end for
                    // continued typing.
                    edPhoneNumber.setSelection(edPhoneNumber.getText().length()); // Set cursor to end
                    Toast.makeText(LoginActivity.this, "0 এর পরের ডিজিট থেকে শুরু করুন", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the first empty field gets an inline error; both must be filled before the server
        // check runs, and the text is sent as typed, without trimming.
        confirmButton.setOnClickListener(v -> {
            String phoneNumber = edPhoneNumber.getText().toString();
            String password = edPas.getText().toString();

            if (phoneNumber.isEmpty()) {
                edPhoneNumber.setError("মোবাইল নাম্বার লিখুন");
            } else if (password.isEmpty()) {
                edPas.setError("পাসওয়ার্ড লিখুন");
            } else {
                getData(phoneNumber, password);
            }
        });


        //password show hide
        hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding restores the text class with the password variation; showing sets only
                // the visible-password variation, which displays the characters.
                if (isPasswordVisible) {
                    // Hide password
                    edPas.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hidden.setImageResource(R.drawable.hidden);  // Set hidden icon
                } else {
                    // Show password
                    edPas.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hidden.setImageResource(R.drawable.eye);  // Set visible icon
                }
                // Move cursor to the end after toggling visibility
                edPas.setSelection(edPas.length());
                isPasswordVisible = !isPasswordVisible;  // Toggle the state
            }
        });
    }

    /**
     * Downloads the exchange-rate table and turns each JSON object into a map in arrayList; a row
     * missing any of the six keys throws inside its own try, is logged and skipped while later
     * rows continue, and a second call would append the rows again.
     */
    private void getData() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Endpoint paths are appended straight to MAIN_URL, so its value supplies any separator
        // before "TAkaPay".
        String url = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";

        // Initialize a new JsonArrayRequest instance
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Loop through the array and collect the countries
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Get current JSON object
                                JSONObject object = response.getJSONObject(i);
                                // Read the fields from the JSON object
                                String id = object.getString("id");
                                String img = object.getString("img");
                                String counName = object.getString("counName");
                                String exRate = object.getString("exRate");
                                String exhar = object.getString("exhar");
                                String currName = object.getString("currName");


                                hashMap = new HashMap<>();

                                hashMap.put("id", id);
                                hashMap.put("img", img);
                                hashMap.put("counName", counName);
                                hashMap.put("exRate", exRate);
                                hashMap.put("exhar", exhar);
                                hashMap.put("currName", currName);

                                arrayList.add(hashMap);


                                Log.d("img", img);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // Setting a fresh adapter rather than notifying makes the list rebind from
                        // position zero with the full row count.
                        recyclerView.setVisibility(View.VISIBLE);
                        MyAdapter adapter = new MyAdapter();
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(LoginActivity.this));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the stack trace is printed; the picker stays empty.
                        error.printStackTrace();
                    }
                }
        );

        // Add the request to the RequestQueue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Builds a new prompt on each tap and shows it at once, with callbacks on the main executor. A
     * success opens MainActivity and then posts the token; a rejected finger or face only toasts
     * while the prompt stays up for another try; errors such as Cancel close it with no message.
     */
    void bioMetrics() {
        Executor executor = ContextCompat.getMainExecutor(LoginActivity.this);
        biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                runOnUiThread(() -> {
                    // Uses the full prefixed number saved under "number" by the last password
                    // login, not the typed field.
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    updateToken(sharedPreferences.getString("number", ""), token);
                });
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(LoginActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

            }
        });

        // The library requires negative button text when device credentials are not allowed; build
        // throws without it.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("বায়োমেট্রিক্স লগিন").setSubtitle("ফিঙ্গার প্রিন্ট অথবা ফেইস দিয়ে প্রবেশ করুন").setNegativeButtonText("Cancel").build();

        biometricPrompt.authenticate(promptInfo);

    }


    /**
     * Each "img" value is a path relative to the OtherSettings folder, so a value "a.jpg" becomes
     * MAIN_URL plus "TAkaPay/OtherSettings/a.jpg". Parsing stops at the first bad row, and the
     * slider is refreshed only when every row parses.
     */
    private void fetchImages() {
        final String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getHomslieder.php";

        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String imageUrl = jsonObject.getString("img"); // Extract image path

                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("img", getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/" + imageUrl);
                            slideModels.add(new SlideModel(getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/" + imageUrl, ScaleTypes.FIT)); // Construct the full URL
                        }

                        // Update the ImageSlider with the new list of images
                        image_slider.setImageList(slideModels);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    error.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Failed to fetch images", Toast.LENGTH_SHORT).show();
                });

        requestQueue.add(jsonArrayRequest);
    }

    // This will save the phone number and password to SharedPreferences
    private void getData(String inputMobile, String inputPass) {
        // Checks the credentials by fetching the account list and scanning it on the device: the
        // target is the prefix text plus the typed number, so prefix "44" and input "7000" must
        // equal a mobNum of "447000". The progress dialog closes first in both outcomes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/getUserDetails.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    progressDialog.dismiss();
                    boolean isUserFound = false;
                    boolean isPasswordMatch = false;

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            String number = object.getString("mobNum");
                            String pass = object.getString("pass");

                            Log.d("devlog", "number" + number);
                            Log.d("devlog", "mynum" + countrycode.getText().toString() + inputMobile);

                            // Check if the mobile number matches
                            if (number.equals(countrycode.getText().toString() + inputMobile)) {
                                isUserFound = true;

                                // Check if the user's account is blocked
                                String userStatus = object.getString("userStatus");
                                // This return leaves the whole response handler, so no further
                                // rows are checked and the summary toast below is not shown.
                                if (userStatus.equals("block")) {
                                    Toast.makeText(LoginActivity.this, "আপনার অ্যাকাউন্ট ব্লক করা হয়েছে। হেল্প সেন্টারে যোগাযোগ করুন", Toast.LENGTH_SHORT).show();
                                    return; // Stop the process if user is blocked
                                }

                                // Check if the password matches
                                if (pass.equals(inputPass)) {
                                    isPasswordMatch = true;

                                    // Save user info to SharedPreferences
                                    String type = object.getString("veriType");
                                    String country = object.getString("country");
                                    String name = object.getString("name");
                                    String msg = object.getString("GroupMess");
                                    String email = object.getString("email"); // Get the email

                                    // "number" keeps the full prefixed form used by the biometric
                                    // token update, "mobNumber" keeps the typed part for
                                    // prefilling, and the server's "country" overwrites the
                                    // picker's saved prefix read at startup.
                                    editor.putString("number", number);
                                    editor.putString("mobNumber", inputMobile);
                                    editor.putString("pass", pass);
                                    editor.putString("pin", object.getString("pin"));
                                    editor.putString("userStatus", userStatus);
                                    editor.putString("type", type);
                                    editor.putString("country", country);
                                    editor.putString("name", name);
                                    editor.putString("GroupMess", msg);
                                    editor.putString("email", email);
                                    // commit blocks until written, so MainActivity reads the new
                                    // values.
                                    editor.commit();

                                    // getString throws if "profile" is missing; since this runs
                                    // after the commit, the values stay saved, the screen change
                                    // is skipped, the catch shows an error toast, and the summary
                                    // still reports success.
                                    object.getString("profile");

                                    // Go to the home screen
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // After a successful login the scan stops; rows after this one
                                    // are not checked.
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // A row that fails to parse shows an error toast and the scan moves
                            // on, so several bad rows give several toasts.
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "Error: " + e, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Handle the result of the loop
                    if (!isUserFound) {
                        // User not found
                        Toast.makeText(LoginActivity.this, "কোনো একাউন্ট পাওয়া যায় নি", Toast.LENGTH_SHORT).show();
                    } else if (!isPasswordMatch) {
                        // User found but password is incorrect
                        Toast.makeText(LoginActivity.this, "আপনার পিন ভুল হয়েছে। আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                    } else {
                        // User found and password matched
                        Toast.makeText(LoginActivity.this, "Login successful!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // A network or HTTP failure dismisses the dialog and shows the Volley error
                    // text.
                    progressDialog.dismiss();
                    error.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Error: " + error, Toast.LENGTH_SHORT).show();
                });

        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Reads a single JSON object; an "error" key is printed to standard output, otherwise
     * "whatsapp" is stored for openWhatsApp. The dialog is closed on every path, including parse
     * failures.
     */
    public void fetchData() {
        ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("WAIT....");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getfacebook.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Parse the response as JSON
                    JSONObject jsonResponse = new JSONObject(response);

                    // Check if the response contains an error message
                    if (jsonResponse.has("error")) {
                        String errorMessage = jsonResponse.getString("error");
                        System.out.println("Error: " + errorMessage);
                    } else {
                        // Extract fields from the response
                        whatsappLINK = jsonResponse.getString("whatsapp");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();

            }
        });

        // Create a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);

        // Add the request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a WhatsApp send link with whatsappLINK as the phone parameter and hands it to any app
     * that handles the view action; if none can, startActivity throws ActivityNotFoundException,
     * which is caught here to show a toast.
     */
    public void openWhatsApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsappLINK));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts mobNum and token as form fields; the reply is parsed into a JSON object that is then
     * discarded, a non-JSON reply only prints a stack trace, and network errors reach an empty
     * handler, so the caller gets no feedback.
     */
    public void updateToken(final String mobNum, final String token) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/updateToken.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Handle response from the server
                try {
                    JSONObject jsonResponse = new JSONObject(response);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Add parameters to the POST request
                Map<String, String> params = new HashMap<>();
                params.put("mobNum", mobNum);
                params.put("token", token);
                return params;
            }
        };

        // Each call makes its own request queue, as do the other fetches in this screen.
        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * POST_NOTIFICATIONS is a runtime permission from Android 13 on; the request is sent
     * regardless of the device's API level.
     */
    private void requestAppPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_PERMISSIONS);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers for this screen's request code are examined, and the scan stops at the
        // first denied entry.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean allPermissionsGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
    }


    /**
     * Adapter over arrayList for the country sheet: each row shows the country name and a flag
     * loaded by Picasso from the ExchangeRate folder.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.country_list, parent, false);
            return new viewHolder(view);
        }

        @SuppressLint("UseCompatLoadingForColorStateLists")
        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, @SuppressLint("RecyclerView") int position) {

            holder.textView.setText(arrayList.get(position).get("counName"));
            // Load the image from URL using Picasso
            Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + arrayList.get(position).get("img")).into(holder.imageView);


            // A tap copies the row's exhar value into the prefix view and preferences, loads the
            // same flag into the header and closes the sheet; the lambda keeps the bound position
            // and reads that row at click time.
            holder.mainItem.setOnClickListener(v -> {
                // Update the country code and flag when an item is selected
                hashMap = arrayList.get(position);
                countrycode.setText(hashMap.get("exhar"));

                // Load the corresponding flag image
                Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + arrayList.get(position).get("img")).into(flag);

                bottomSheetDialog.dismiss();

                // This saved value is what onCreate parses with Integer.parseInt on the next
                // launch.
                editor.putString("country", arrayList.get(position).get("exhar"));
                editor.commit();
            });
        }

        @Override
        public int getItemCount() {
            // The count follows arrayList directly, so it is zero until the exchange list arrives.
            return arrayList.size();
        }

        /**
         * Holds the three views of one country row so binding avoids repeated lookups.
         */
        private class viewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            ImageView imageView;
            LinearLayout mainItem;

            public viewHolder(@NonNull View itemView) {
                super(itemView);


                textView = itemView.findViewById(R.id.textView);
                imageView = itemView.findViewById(R.id.imageView);
                mainItem = itemView.findViewById(R.id.mainItem);
            }
        }
    }
}
