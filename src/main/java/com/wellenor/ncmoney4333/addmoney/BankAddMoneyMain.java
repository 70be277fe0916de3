/*
 * Lets the user pay money into one of a set of bank accounts listed by the server and then report
 * that payment with a receipt photo. onCreate wires the views, then starts checkPermissions,
 * getData (which sets the conversion rate) and getData2 (which fills the bank list). Tapping a
 * MyAdapter row fills the static BANK_NAME, AC_NO, HOL_NAME and COUN_NAME fields, onActivityResult
 * fills base64Image, and the text watcher fills edReceiveAmount. The confirm button checks those
 * inputs, and sendData posts them; a reply shows the success dialog and calls sendNotification.
 * Because those fields are static, a bank picked on an earlier visit stays selected for as long as
 * the process lives.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.utils.ImageCompressor;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between instance fields, which are rebuilt on each onCreate, and the
 * static fields below, which keep the last selection.
 */
public class BankAddMoneyMain extends AppCompatActivity {
    LinearLayout bankButton, imageButton;
    TextView accNoText, bankName, bankNameText, rateText, todayRateText, nextButtonText, holText, ibnText, countText, countryText, edReceiveAmount;
    RecyclerView recyclerView;
    /**
     * Points at the row whose values the copy buttons read. getData2's loop leaves it on the last
     * parsed row, and a row click moves it to the chosen bank.
     */
    HashMap<String, String> hashMap;
    /**
     * Parsed bank rows in server order; MyAdapter indexes it directly by adapter position.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    ImageView accCopy, copyHol, ibnCopy, imageView, bankImage, flag;
    EditText edInsertAmount;
    SharedPreferences sharedPreferences;
    /**
     * Stays empty until onActivityResult gets a bitmap; the confirm button refuses to send while
     * it is empty.
     */
    String base64Image = "";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    /**
     * Defaults to 1, so amounts typed before getData's response arrives are converted at a rate of
     * 1.
     */
    float exRateDouble = 1;
    CardView confirmButton, cardView, imageviewLayout;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    Uri photoURI;
    /**
     * Static, so a bank chosen before survives a new instance of this screen. intensive is a
     * percentage string that the text watcher parses with Float.parseFloat, so it must stay
     * numeric.
     */
    public static String BANK_NAME = "", AC_NO = "", HOL_NAME = "", COUN_NAME = "", intensive = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_add_money_main);

        // The file name is the decimal resource id of app_name, not the app's name text, so any
        // other code reading "number", "name", "pass" or "country" has to build the same name.
        sharedPreferences = getSharedPreferences(""+R.string.app_name, Context.MODE_PRIVATE);
        confirmButton = findViewById(R.id.confirmButton);
        nextButtonText = findViewById(R.id.nextButtonText);
        todayRateText = findViewById(R.id.todayRateText);
        rateText = findViewById(R.id.rateText);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        edInsertAmount = findViewById(R.id.edInsertAmount);

        bankButton = findViewById(R.id.bankButton);
        bankNameText = findViewById(R.id.bankNameText);

        imageView = findViewById(R.id.imageView);
        imageButton = findViewById(R.id.imageButton);
        recyclerView = findViewById(R.id.recyclerView);

        accCopy = findViewById(R.id.accCopy);
        copyHol = findViewById(R.id.copyHol);
        ibnCopy = findViewById(R.id.ibnCopy);

        ibnText = findViewById(R.id.ibnText);
        holText = findViewById(R.id.holText);
        accNoText = findViewById(R.id.accNoText);

        cardView = findViewById(R.id.cardView);

        // Forwards the current intensive percentage to BankAddMoney as an extra.
        bankButton.setOnClickListener(view -> {
            startActivity(new Intent(BankAddMoneyMain.this, BankAddMoney.class).putExtra("intensive", intensive));
        });

        // Restores the bank label from the static BANK_NAME, so a bank selected on an earlier
        // visit is shown right away.
        if (BANK_NAME.isEmpty()){
            bankNameText.setVisibility(View.GONE);
        }else{
            bankNameText.setVisibility(View.VISIBLE);
            bankNameText.setText(BANK_NAME);
        }

        // Back does not just pop this screen: it opens MainActivity, and finishAffinity clears the
        // rest of the task beneath it.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                startActivity(new Intent(BankAddMoneyMain.this, MainActivity.class));
                finishAffinity();
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);

        // These copy listeners read the launching intent's extras. MyAdapter.onBindViewHolder
        // replaces them once rows are bound, after which they read hashMap instead.
        accCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getIntent().getStringExtra("acNo"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BankAddMoneyMain.this, "\u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 "+getIntent().getStringExtra("acNo") , Toast.LENGTH_SHORT).show();
        });

        copyHol.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getIntent().getStringExtra("holName"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BankAddMoneyMain.this, "\u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 "+getIntent().getStringExtra("holName") , Toast.LENGTH_SHORT).show();
        });

        ibnCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getIntent().getStringExtra("ibnNo"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BankAddMoneyMain.this, "\u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 "+getIntent().getStringExtra("ibnNo") , Toast.LENGTH_SHORT).show();
        });

        // The chooser dialog is rebuilt on each tap and stored in the alertDialog field, so both
        // buttons dismiss the dialog currently shown before starting their picker.
        imageButton.setOnClickListener(view -> {
            builder = new AlertDialog.Builder(this);
            View view1 = getLayoutInflater().inflate(R.layout.photo_dialog, null);
            builder.setView(view1);
            alertDialog = builder.create();

            CardView gallarButton = view1.findViewById(R.id.gallarybutton);
            CardView camaraButton = view1.findViewById(R.id.camaraButton);

            gallarButton.setOnClickListener(view2 -> {
                alertDialog.dismiss();
                openGallery();
            });
            camaraButton.setOnClickListener(view1_ -> {
                alertDialog.dismiss();
                openCamera();
            });

            alertDialog.show();
        });

        // The permission request runs alongside the two network loads; neither load waits for the
        // permission result.
        checkPermissions();
        getData();
        getData2();

        // Checks run in order: bank chosen, then receipt attached, then a minimum receive amount.
        // The amount is the second space-separated token of edReceiveAmount. For example,
        // "<prefix> 153.0" gives 153.0, which passes, while 99.5 is rejected.
        confirmButton.setOnClickListener(v -> {
            if (BANK_NAME.isEmpty()){
                Toast.makeText(BankAddMoneyMain.this, "\u09ac\u09cd\u09af\u09be\u0982\u0995 \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                return;
            } else if (base64Image.isEmpty()) {
                Toast.makeText(BankAddMoneyMain.this, "\u09b0\u09b6\u09bf\u09a6 \u0986\u09aa\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
                return;
            } else if (Double.parseDouble(edReceiveAmount.getText().toString().trim().split(" ")[1]) < 100) {
                Toast.makeText(BankAddMoneyMain.this, "\u09b8\u09b0\u09cd\u09ac\u09a8\u09bf\u09ae\u09cd\u09a8 \u09e7\u09e6\u09e6 \u099f\u09be\u0995\u09be \u098f\u09a1 \u09ae\u09be\u09a8\u09bf \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7", Toast.LENGTH_SHORT).show();
                return;
            }

            // Disabled before sending so a double tap cannot post twice; only sendData's error
            // path enables it again.
            confirmButton.setClickable(false);
            // Generate a unique transaction ID
            String trxid = UUID.randomUUID().toString().replace("-", "").substring(0,12).toUpperCase();
            // Sends the converted receive amount, not the typed one, along with the saved phone
            // number.
            sendData(sharedPreferences.getString("number", ""), edReceiveAmount.getText().toString().split(" ")[1], base64Image, trxid);
        });

        edInsertAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Receive amount = typed × rate, plus intensive percent of that. With 100 typed, a
                // rate of 1.5 and intensive "2": 150 + 0.02 × 150 = 153.0. The result is written
                // as a prefix, a space and the number, which is the form the confirm button
                // splits.
                try {
                    float amount = Float.parseFloat(s.toString());
                    float amount2 = exRateDouble*amount;
                    float amount3 = amount2 + ((Float.parseFloat(intensive)/100)*amount2);
                    edReceiveAmount.setText("\u09f3 " + String.valueOf(amount3));
                } catch (NumberFormatException e) {
                    // Keep the "<currency> <amount>" form that the confirm button splits
                    edReceiveAmount.setText("\u09f3 0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The success dialog has no other exit than its home button, which returns to MainActivity and
     * clears the task. The confirm button therefore never needs to be re-enabled after a success.
     */
    void success() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BankAddMoneyMain.this);
        View view = getLayoutInflater().inflate(R.layout.mob_addmon_success_lay, null);
        builder.setView(view);
        android.app.AlertDialog alertDialog = builder.create();

        CardView homeButton = view.findViewById(R.id.homeButton);

        homeButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            startActivity(new Intent(BankAddMoneyMain.this, MainActivity.class));
            finishAffinity();
        });
        alertDialog.show();
    }

    /**
     * Scans the whole rate list and keeps the row whose "exhar" equals the saved "country" after
     * trimming both. If several rows match, the last one wins; if none match, exRateDouble stays
     * at 1.
     */
    private void getData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String counName = jsonObject.getString("counName");
                        String exRate = jsonObject.getString("exRate");
                        String exhar = jsonObject.getString("exhar");

                        if (sharedPreferences.getString("country", "").trim().equals(exhar.trim())) {
                            // Parsed from the server's string; a non-numeric value throws
                            // NumberFormatException, which the JSONException catch below does not
                            // handle.
                            exRateDouble = Float.parseFloat(exRate);
                            todayRateText.setText("\u0986\u099c\u0995\u09c7\u09b0 \u09b0\u09c7\u099f \u09f3 "+exRate+" \u099f\u09be\u0995\u09be");
                            rateText.setText("\u09f3 " + exRate);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Any entered amount stays converted at the previous rate, since the watcher only
                // recalculates when the text changes.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Posts the payment report as form fields. The bank details come from the static fields, trxid
     * from the confirm button, and date is the current instant as ISO-8601 text with a UTC offset.
     */
    private void sendData(String phone, String amount, String image, String trxid) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String date = ZonedDateTime.now(ZoneOffset.UTC).toString();
        String url = getString(R.string.MAIN_URL) + "TAkaPay/AddMoney/reqBankAddmon.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Any server reply counts as success here; the response body is not inspected
                // before the dialog and notification.
                success();
                sendNotification("\u098f\u09a1 \u09ae\u09be\u09a8\u09bf\u09b0 \u099c\u09a8\u09cd\u09af \u09b0\u09bf\u0995\u09df\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c7\u099b\u09c7", "Number:"+phone+"\nAmount:"+amount);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("reqlog", error.toString());
                progressDialog.dismiss();
                // Re-enabled only on failure, so the user can retry with the same inputs; a retry
                // gets a fresh trxid from the confirm button.
                confirmButton.setClickable(true);
                Toast.makeText(BankAddMoneyMain.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b2\u09c7\u09a8\u09a6\u09c7\u09a8 \u099f\u09bf \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a8 \u09b9\u09df \u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "insert");
                map.put("mobNum", phone);
                map.put("acType", "null");
                map.put("acNo", AC_NO);
                map.put("holderName", HOL_NAME);
                map.put("brunch", COUN_NAME);
                map.put("amount", amount);
                // The intensive percentage travels under the "senName" key.
                map.put("senName", intensive);
                map.put("sendNo", trxid);
                map.put("bankName", BANK_NAME);
                map.put("date", date);
                map.put("myName", sharedPreferences.getString("name", ""));
                map.put("pass", sharedPreferences.getString("pass", ""));
                // The receipt goes inline as the Base64 string from ImageCompressor, not as a
                // multipart upload.
                map.put("Img", image);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fire-and-forget request; its outcome shows only as a toast and does not affect the payment
     * flow. The reply is expected to be a JSON object with "status" and "message".
     */
    private void sendNotification(String title, String body) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String status = jsonResponse.getString("status");
                            String message = jsonResponse.getString("message");
                            // The server's "message" is shown; "status" is read but only the parse
                            // needs it to be present.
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
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_GALLERY);
    }

    /**
     * Does nothing when no app handles image capture or when the file cannot be made. Otherwise
     * photoURI is stored before launching, because the camera result brings no URI back and
     * onActivityResult reads the field.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".provider", so a FileProvider with that
                // exact authority has to be declared for getUriForFile to succeed.
                photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * createTempFile adds its own unique digits between the prefix and ".jpg", so two shots in the
     * same second still get separate files in the app's external Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    private void checkPermissions() {
        // Asks for both permissions whenever either is missing, using request code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers give a result other than RESULT_OK and leave any earlier image and
        // base64Image unchanged.
        if (resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = null;

                // The camera wrote the full image to photoURI, so it is read from there rather
                // than from the result intent.
                if (requestCode == REQUEST_CAMERA) {
                    // Retrieve photo from file path
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoURI);
                } else if (requestCode == REQUEST_GALLERY && data != null) {
                    // Retrieve photo from gallery
                    Uri selectedImageUri = data.getData();
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                }

                // Once an image is accepted, the pick button is hidden, so the receipt cannot be
                // replaced from this screen.
                if (bitmap != null) {
                    base64Image = ImageCompressor.getOptimizedBase64(getApplicationContext(), bitmap);
                    imageButton.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Alternate confirmation dialog: it requires a non-empty amount, then a non-empty PIN, and
     * sends the typed amount with the given trxid. The PIN is only checked for presence and is not
     * passed to sendData.
     */
    void confirm(String trxid) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BankAddMoneyMain.this);
        View view = getLayoutInflater().inflate(R.layout.mob_addmon_succ_lay, null);
        builder.setView(view);
        android.app.AlertDialog alertDialog = builder.create();

        EditText edPin = view.findViewById(R.id.edPin);
        EditText edAmount = view.findViewById(R.id.edAmount);

        LinearLayout rejButton = view.findViewById(R.id.cancel_button);
        LinearLayout succButton = view.findViewById(R.id.successButton);

        rejButton.setOnClickListener(vv -> {
            alertDialog.dismiss();
        });

        succButton.setOnClickListener(vv -> {
            String pin = edPin.getText().toString().trim();
            String amount = edAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(BankAddMoneyMain.this, "\u099f\u09be\u0995\u09be\u09b0 \u09aa\u09b0\u09bf\u09ae\u09be\u09a3 \u09a6\u09bf\u09a8", Toast.LENGTH_SHORT).show();
            } else if (pin.isEmpty()) {
                Toast.makeText(BankAddMoneyMain.this, "\u09aa\u09bf\u09a8 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0 \u09a6\u09bf\u09a8", Toast.LENGTH_SHORT).show();
            } else {
                sendData(sharedPreferences.getString("number", ""), amount, base64Image, trxid);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds arrayList from the server's bank list, skipping any row that lacks one of the eight
     * keys. The adapter is attached only after the whole array is parsed.
     */
    private void getData2() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL)+"TAkaPay/OnlineBankingList/getData.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i=0; i<response.length(); i++){
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String bankName = jsonObject.getString("bankName");
                        String holName = jsonObject.getString("holName");
                        String acNo = jsonObject.getString("acNo");
                        String ibnNo = jsonObject.getString("ibnNo");
                        String brunchName = jsonObject.getString("brunchName");
                        String counName = jsonObject.getString("counName");
                        String img = jsonObject.getString("bankImg");
                        // A new map per row is needed because arrayList keeps a reference to each
                        // one; reusing one map would make every row show the last bank.
                        hashMap = new HashMap<>();
                        hashMap.put("id", id);
                        hashMap.put("bankName", bankName);
                        hashMap.put("holName", holName);
                        hashMap.put("acNo", acNo);
                        hashMap.put("ibnNo", ibnNo);
                        hashMap.put("brunchName", brunchName);
                        hashMap.put("counName", counName);
                        hashMap.put("img", img);
                        arrayList.add(hashMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed only here; the error listener below logs the error
                // without dismissing it.
                progressDialog.dismiss();
                MyAdapter myAdapter = new MyAdapter();
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(BankAddMoneyMain.this, RecyclerView.HORIZONTAL, false));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Horizontal list of banks with logo and name. A tap copies that row's details into the static
     * fields and the account panel.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_bank_add_mon, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            // The logo URL is the server base plus the bank-list folder plus the row's "img" file
            // name.
            Picasso.get().load(getString(R.string.MAIN_URL)+"TAkaPay/OnlineBankingList/"+arrayList.get(position).get("img")).into(holder.imageView);
            holder.textView.setText(arrayList.get(position).get("bankName"));

            holder.itemView.setOnClickListener(v -> {
                cardView.setVisibility(View.VISIBLE);
                // Reassigns the shared hashMap, so the copy buttons bound below copy the bank that
                // was tapped last.
                hashMap = arrayList.get(position);
                BANK_NAME = hashMap.get("bankName");
                AC_NO = hashMap.get("acNo");
                HOL_NAME = hashMap.get("holName");
                COUN_NAME = hashMap.get("counName");
                bankNameText.setVisibility(View.VISIBLE);
                bankNameText.setText(BANK_NAME);
                accNoText.setText("\u098f\u0995\u09be\u0989\u09a8\u09cd\u099f \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0\u0983 "+hashMap.get("acNo"));
                holText.setText("\u09b9\u09cb\u09b2\u09cd\u09a1\u09be\u09b0 \u09a8\u09be\u09ae\u0983 "+hashMap.get("holName"));
                ibnText.setText("IBN NO: "+hashMap.get("ibnNo"));
            });

            // Re-registered on every bind, replacing the onCreate listeners. Each reads hashMap at
            // click time, not the bound position, so binding order does not matter.
            accCopy.setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", hashMap.get("acNo"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(BankAddMoneyMain.this, "\u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 "+hashMap.get("acNo") , Toast.LENGTH_SHORT).show();
            });

            copyHol.setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", hashMap.get("holName"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(BankAddMoneyMain.this, "\u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 "+hashMap.get("holName") , Toast.LENGTH_SHORT).show();
            });

            ibnCopy.setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", hashMap.get("ibnNo"));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(BankAddMoneyMain.this, "\u0995\u09aa\u09bf \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7 "+hashMap.get("ibnNo") , Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds the logo and name views of one item_bank_add_mon row so binding does not search
         * the layout again.
         */
        private class viewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;
            public viewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }
}
