/*
 * Runs a screen for requesting an add-money transfer to a bank account whose details arrive as
 * Intent extras. getData fetches exchange rates in the background into arrayList, and its first
 * row becomes the default currency; MyAdapter in the bottom sheet lets the user pick another. The
 * amount watcher reads the shared fields exRateDouble and promoComm to fill the received amount
 * and commission, and the currency rows and promo button also change those fields. Confirm does
 * nothing until onActivityResult has stored a receipt in base64Image. sendData then posts the
 * request, opens SuccessAddMoney on any response, and posts a notification.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with no saved state of its own, so a recreated instance starts with no receipt, no
 * promo and a rate of 1 until getData answers again.
 */
public class BankAddMoney2ndPage extends AppCompatActivity {

    // UI Components
    TextView accNoText, holText, bankName, countText, countryText;
    ImageView bankImage, accCopy, copyHol, flag, ibnCopy;

    CardView confirmButton, resitUpload, countryButton, promoUseButton;
    EditText edInsertAmount, edReceiveAmount, edCommission, edNumber, edPromoText;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    TextView ibnText;

    // Variables
    float exRateDouble = 1f;
    /**
     * Base64 PNG of the picked receipt, set only by onActivityResult; while it is null the confirm
     * tap returns early.
     */
    String base64Image;
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * One map per exchange-rate row, in server order, so a list index equals the adapter position
     * used in MyAdapter.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Scratch reference shared by getData, onBindViewHolder and row clicks; each one overwrites
     * it, so it holds the last row touched and not necessarily the selected currency.
     */
    HashMap<String, String> hashMap;
    /**
     * Extra commission percentage as text, parsed on every amount edit; "0.0" means no promo and
     * is restored when a wrong code is entered.
     */
    String promoComm = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_add_money2nd_page);

        // Shared Preferences
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);

        // Initialize UI elements
        initializeUI();

        // Load exchange rates for the currency list
        getData();

        // Set Data from Intent
        setIntentData();

        // Setup Clipboard Copy Functionality
        setupCopyButtons();

        // Handle currency selection
        bottomSheetDialog = new BottomSheetDialog(BankAddMoney2ndPage.this);
        // recyclerView is assigned here, after getData was called, but Volley delivers the
        // response on the main thread once onCreate has returned, so the adapter code in getData
        // finds it set.
        View sheetView = getLayoutInflater().inflate(R.layout.country_list_diolog, null);
        recyclerView = sheetView.findViewById(R.id.recylerView);
        bottomSheetDialog.setContentView(sheetView);
        countryButton.setOnClickListener(view -> bottomSheetDialog.show());

        // Upload Receipt
        resitUpload.setOnClickListener(view -> openImageChooser());

        // Handle amount inputs
        edInsertAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                try {
                    // The "intensive" extra is the base commission percentage; a missing or empty
                    // value counts as 0.
                    String intensive = getIntent().getStringExtra("intensive");
                    if (intensive == null || intensive.isEmpty()) {
                        intensive = "0.0";
                    }

                    // Example: rate 110 and typed 5 give val 550; with intensive 2 and promoComm
                    // 1, commVal = (3 / 100) * 550 = 16.5, shown via String.valueOf as "550.0" and
                    // "16.5".
                    float val = exRateDouble * Float.parseFloat(text.toString());
                    float comm = Float.parseFloat(intensive);

                    float promoval = Float.parseFloat(promoComm);
                    float commVal = ((comm + promoval) / 100) * val;

                    edReceiveAmount.setText(String.valueOf(val));
                    edCommission.setText(String.valueOf(commVal));
                } catch (NumberFormatException e) {
                    edReceiveAmount.setText("0.00");
                    edCommission.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Promo Code Use
        promoUseButton.setOnClickListener(view -> {
            String enteredPromo = edPromoText.getText().toString().trim();
            // The "promo" extra holds a code and a percentage separated by a space, e.g. "SAVE
            // 2.5" makes "SAVE" the code and "2.5" the promoComm.
            String promo = getIntent().getStringExtra("promo");
            String[] promoParts;

            if (promo != null && !promo.trim().isEmpty()) {
                promo = promo.trim();
                promoParts = promo.split(" ");
            } else {
                promoParts = new String[0];
            }

            // Returns without a toast when no promo is set up or nothing was typed, leaving
            // promoComm as it was.
            if (promoParts.length == 0 || enteredPromo.isEmpty()) return;

            // Exact, case-sensitive match on the first token; the shown amounts pick up the new
            // percentage only on the next change of the amount text.
            if (enteredPromo.equals(promoParts[0])) {
                promoComm = promoParts[1];
                Toast.makeText(this, "PROMO CODE USE", Toast.LENGTH_SHORT).show();
            } else {
                promoComm = "0.0";
                Toast.makeText(this, "PROMO CODE NOT VAILED", Toast.LENGTH_SHORT).show();
            }
        });

        // Confirm Button Click Listener
        confirmButton.setOnClickListener(view -> {
            String receiveAmounts = edReceiveAmount.getText().toString().trim();
            // Taps are ignored without feedback until a receipt has been picked and the
            // received-amount box is non-empty.
            if (base64Image == null || receiveAmounts.isEmpty()) return;

            String random = UUID.randomUUID().toString();
            // Keeps the first 12 hex digits of a random UUID without dashes, upper-cased, e.g.
            // "3F2A9C1B7D4E"; each confirm tap, including a retry, gets a new id.
            String trxId = random.replace("-", "").substring(0, 12).toUpperCase();

            sendData(
                    sharedPreferences.getString("number", ""),
                    receiveAmounts,
                    base64Image,
                    edCommission.getText().toString().trim(),
                    trxId
            );
        });
    }

    // Initialize all UI components
    private void initializeUI() {
        // Must run before setIntentData, setupCopyButtons and the listeners in onCreate, which all
        // use these fields.
        bankImage = findViewById(R.id.bankImage);
        accCopy = findViewById(R.id.accCopy);
        copyHol = findViewById(R.id.copyHol);

        bankName = findViewById(R.id.bankName);
        accNoText = findViewById(R.id.accNoText);
        holText = findViewById(R.id.holText);
        countText = findViewById(R.id.countText);
        countryText = findViewById(R.id.countryText);
        edInsertAmount = findViewById(R.id.edInsertAmount);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        edCommission = findViewById(R.id.edCommission);

        edNumber = findViewById(R.id.edNumber);
        resitUpload = findViewById(R.id.resitUpload);
        confirmButton = findViewById(R.id.confirmButton);
        flag = findViewById(R.id.flag);
        countryButton = findViewById(R.id.countryButton);
        promoUseButton = findViewById(R.id.promoUseButton);
        edPromoText = findViewById(R.id.edPromoText);
        ibnCopy = findViewById(R.id.ibnCopy);
        ibnText = findViewById(R.id.ibnText);
    }

    // Set data from intent into UI components
    private void setIntentData() {
        // Picasso loads the bank logo asynchronously from the "img" extra; the text views get
        // fixed label prefixes before the extras.
        Picasso.get().load(getIntent().getStringExtra("img")).into(bankImage);
        bankName.setText(getIntent().getStringExtra("bankName"));
        accNoText.setText("একাউন্ট নাম্বারঃ " + getIntent().getStringExtra("acNo"));
        holText.setText("হোল্ডার নামঃ " + getIntent().getStringExtra("holName"));
        countText.setText(getIntent().getStringExtra("counName"));

        // Expects the "ibnNo" extra to be set; the literal value "no" hides both the IBAN text and
        // its copy button.
        if (getIntent().getStringExtra("ibnNo").equals("no")) {
            ibnCopy.setVisibility(View.GONE);
            ibnText.setVisibility(View.GONE);
        } else {
            ibnText.setText("IBAN NO: " + getIntent().getStringExtra("ibnNo"));
        }
    }

    // Setup copy-to-clipboard functionality
    private void setupCopyButtons() {
        // Each copy button puts the raw extra on the clipboard, without the label prefix shown in
        // the text view, and echoes it in a toast.
        accCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getIntent().getStringExtra("acNo"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BankAddMoney2ndPage.this, "কপি করা হয়েছে " + getIntent().getStringExtra("acNo"), Toast.LENGTH_SHORT).show();
        });

        copyHol.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getIntent().getStringExtra("holName"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BankAddMoney2ndPage.this, "কপি করা হয়েছে " + getIntent().getStringExtra("holName"), Toast.LENGTH_SHORT).show();
        });

        ibnCopy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getIntent().getStringExtra("ibnNo"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(BankAddMoney2ndPage.this, "কপি করা হয়েছে " + getIntent().getStringExtra("ibnNo"), Toast.LENGTH_SHORT).show();
        });
    }

    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The result comes back through onActivityResult, matched by PICK_IMAGE_REQUEST.
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves base64Image unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // If the stream cannot be opened or decoded, the exception is caught and logged,
                // the earlier receipt is kept and no toast appears.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                base64Image = convertToBase64(bitmap);
                Toast.makeText(this, "Upload Successfully", Toast.LENGTH_SHORT).show();
                System.out.println("Base64 Image: " + base64Image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect; Base64.DEFAULT inserts line breaks in
        // the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Each call appends to arrayList; it is called once per onCreate, so the list is not
     * duplicated.
     */
    private void getData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // A row missing any of the six keys throws JSONException and is skipped,
                        // while later rows still load.
                        JSONObject jsonObject = response.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String img = jsonObject.getString("img");
                        String counName = jsonObject.getString("counName");
                        String exRate = jsonObject.getString("exRate");
                        String exhar = jsonObject.getString("exhar");
                        String currName = jsonObject.getString("currName");

                        hashMap = new HashMap<>();
                        hashMap.put("id", id);
                        hashMap.put("img", img);
                        hashMap.put("counName", counName);
                        hashMap.put("exRate", exRate);
                        hashMap.put("exhar", exhar);
                        hashMap.put("currName", currName);
                        arrayList.add(hashMap);

                        // Only index 0 sets the default flag, rate, label and hint; if that row
                        // fails to parse, no default is applied and exRateDouble stays 1.
                        if (i == 0) {
                            Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + img).into(flag);
                            exRateDouble = Float.parseFloat(exRate);
                            countryText.setText(counName + "(" + currName + ")");
                            edInsertAmount.setHint("কত " + currName + " অ্যাড করবেন?");
                        }
                        Log.d("img", img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                // The adapter is attached after the loop, so it sees the full list.
                recyclerView.setAdapter(new BankAddMoney2ndPage.MyAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(BankAddMoney2ndPage.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes, the sheet list stays empty and amounts convert at
                // rate 1.
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Field mapping: the commission goes out as "senName", the transaction id as "sendNo", and the
     * stored user name as both "acType" and "myName".
     */
    private void sendData(String mobNum, String receiveAmount, String resit, String commission, String uniTrxID) {
        ProgressDialog progressDialog = new ProgressDialog(BankAddMoney2ndPage.this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();

        final String myName = sharedPreferences.getString("name", "");
        // The UTC timestamp is taken once, so the request body and the success screen carry the
        // same value.
        final String isoTimeString = ZonedDateTime.now(ZoneOffset.UTC).toString();
        String stringUrl = getString(R.string.MAIN_URL) + "TAkaPay/AddMoney/reqBankAddmon.php";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, stringUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful HTTP response counts as success; the response body is not read.
                progressDialog.dismiss();
                SuccessAddMoney.TYPE = "";
                Intent intent = new Intent(BankAddMoney2ndPage.this, SuccessAddMoney.class);
                intent.putExtra("country", countryText.getText().toString().trim());
                // The amount extra joins the received amount and the commission with a space, e.g.
                // "550.0 16.5".
                intent.putExtra("amount", receiveAmount + " "+ edCommission.getText().toString().trim());
                intent.putExtra("number", mobNum);
                intent.putExtra("oparator", getIntent().getStringExtra("bankName"));
                intent.putExtra("oparNum", getIntent().getStringExtra("acNo"));
                intent.putExtra("trxId", uniTrxID);
                intent.putExtra("date", isoTimeString);
                intent.putExtra("type", "bank");

                startActivity(intent);
                String title = "অ্যাড-মানি | ব্যাংকিং";
                String body = "ব্যাংকঃ " + bankName.getText().toString().trim() + "\n"
                        + "ট্রানজেকশন আইডিঃ " + uniTrxID + "\n"
                        + "টাকাঃ " + receiveAmount + "\n"
                        + "যে অ্যাড মানি রিকোয়েস্ট করেছেঃ " + mobNum + "\n"
                        + "ইউজারের নামঃ " + sharedPreferences.getString("name", "");

                // Runs after the success screen starts; its outcome is only logged and does not
                // affect this flow.
                sendNotification(title, body, BankAddMoney2ndPage.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("devtag", error.toString());
                progressDialog.dismiss();
                // After an error the user can tap confirm again, which sends a new transaction id.
                Toast.makeText(BankAddMoney2ndPage.this, "আপনার লেনদেন টি সম্পূর্ন হয় নি। আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the form body, so the extras and preferences are
            // read then; "holName" must be present for trim().
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "insert");
                map.put("mobNum", mobNum);
                map.put("acType", sharedPreferences.getString("name", ""));
                map.put("acNo", getIntent().getStringExtra("acNo"));
                map.put("holderName", getIntent().getStringExtra("holName").trim());
                map.put("brunch", getIntent().getStringExtra("counName"));
                map.put("amount", receiveAmount);
                map.put("senName", commission);
                map.put("sendNo", uniTrxID);
                map.put("bankName", getIntent().getStringExtra("bankName"));
                map.put("date", isoTimeString);
                map.put("myName", myName);
                map.put("pass", sharedPreferences.getString("pass", ""));
                map.put("Img", resit);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Each call makes its own RequestQueue and posts only the title and body as form fields.
     */
    public void sendNotification(String title, String body, Context context) {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Handle the response from the server
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
                    // Handle the error
                    Log.e("Notification Error", error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Lists every loaded currency row; tapping one makes it the active rate, flag and label, then
     * closes the sheet.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {
        @NonNull
        @Override
        public MyAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.country_list, parent, false);
            return new MyAdapter.viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.viewHolder holder, final int position) {
            // The final position is captured for the click handler, which fetches the row again
            // rather than using hashMap, since other binds may have overwritten it.
            hashMap = arrayList.get(position);
            holder.textView.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");
            Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + hashMap.get("img")).into(holder.imageView);

            holder.mainItem.setOnClickListener(view -> {
                hashMap = arrayList.get(position);
                Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + hashMap.get("img")).into(flag);
                exRateDouble = Float.parseFloat(hashMap.get("exRate"));
                countryText.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");
                edInsertAmount.setHint("কত " + hashMap.get("currName") + " অ্যাড করবেন?");
                // Example: with 5 typed, switching from rate 110 to 95 changes the received amount
                // from 550.0 to 475.0.
                edInsertAmount.setText(edInsertAmount.getText()); // converts the typed amount at the new rate
                bottomSheetDialog.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds one country_list row; mainItem is the whole clickable row.
         */
        private class viewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;
            LinearLayout mainItem;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                mainItem = itemView.findViewById(R.id.mainItem);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }
}
