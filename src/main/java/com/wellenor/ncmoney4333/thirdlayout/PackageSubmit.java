/*
 * Lets the user submit a package offer. A rate list fetched from the server sets the amount to
 * receive and the bonus, the user picks a receipt image, and a confirm tap posts the request. The
 * package fields come from static members that onCreate reads, so they must be set before the
 * activity starts. getData fills exRateDouble, total and arrayList, and onActivityResult fills
 * base64_2. The confirm handler then needs a non-empty receive amount and base64_2 before it calls
 * sendData. On any server reply, sendData opens MainActivity and posts a notification through
 * sendNotification.
 */
package com.wellenor.ncmoney4333.thirdlayout;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.wellenor.ncmoney4333.addmoney.SuccessAddMoney;
import com.wellenor.ncmoney4333.utils.ImageCompressor;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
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

public class PackageSubmit extends AppCompatActivity {

    /**
     * Opened with the name R.string.app_name + "", which is the resource id's decimal digits, not
     * the app name. The keys read here are "number", "country" and "name".
     */
    SharedPreferences sharedPreferences;
    TextView photoButton;
    ImageView imageView;
    TextView titletext2;
    TextView detailsText;
    TextView countryQeustion;
    TextView nextButtonText;
    TextView resitText;
    TextView tenureText;
    EditText edNumber;
    EditText edInsertAmount;
    EditText edReceiveAmount;
    EditText edCommission;
    EditText edTotal;
    CardView resitUpload;
    CardView confirmButton;
    ImageView flag;
    CardView countryButton;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView recyclerView;
    TextView countryText;

    /**
     * Multiplier for amounts; it stays 1.0 until a matching rate row arrives or a country row is
     * tapped.
     */
    float exRateDouble = 1.0f;
    /**
     * Shared scratch map, reassigned both by getData for each matching row and by the adapter on
     * every bind and click.
     */
    HashMap<String, String> hashMap;
    /**
     * Only rows whose "exhar" matches the saved country are added, so the bottom sheet lists just
     * those.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Both start as "" in onCreate and are filled by onActivityResult. base64_2 gates the confirm
     * tap and is posted as "resitImage".
     */
    private String base64_1;
    private String base64_2;
    TextView amountText;
    TextView titletext;

    /**
     * Codes ending in 1 fill base64_1 with a preview; the 201/202 codes fill base64_2.
     */
    private static final int REQUEST_CAMERA_1 = 101;
    private static final int REQUEST_GALLERY_1 = 102;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    /**
     * Read in onCreate and in the rate response; a null string shows up as the text "null".
     */
    public static int val;
    public static int valBonus;
    public static String titleString;
    public static String description;
    public static String amountString;
    public static String tenureString;
    /**
     * Set only in the rate response, as val*rate + valBonus*rate, and posted as the amount.
     */
    float total = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_submit);
        base64_1 = "";
        base64_2 = "";
        // The same preferences are read later for the phone number, the country match and the
        // user's name.
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);

        photoButton = findViewById(R.id.photoButton);
        imageView = findViewById(R.id.imageView);
        titletext2 = findViewById(R.id.titletext2);
        detailsText = findViewById(R.id.detailsText);
        countryQeustion = findViewById(R.id.countryQeustion);
        nextButtonText = findViewById(R.id.nextButtonText);
        resitText = findViewById(R.id.resitText);
        edTotal = findViewById(R.id.edTotal);

        // Builds a new chooser dialog on each tap; both buttons dismiss it before launching the
        // picker for the first image.
        photoButton.setOnClickListener(v -> {
            builder = new AlertDialog.Builder(this);
            View diaView = getLayoutInflater().inflate(R.layout.photo_dialog, null);
            builder.setView(diaView);
            alertDialog = builder.create();

            CardView gallarybutton = diaView.findViewById(R.id.gallarybutton);
            CardView camaraButton = diaView.findViewById(R.id.camaraButton);

            gallarybutton.setOnClickListener(v2 -> {

                alertDialog.dismiss();
                openGallery1();

            });

            camaraButton.setOnClickListener(v2 -> {
                alertDialog.dismiss();
                openCamera1();

            });


            alertDialog.show();
        });

        // Runs before any picker can be opened, but the flow does not wait for the permission
        // result.
        checkPermissions();
        countryText = findViewById(R.id.countryText);
        edInsertAmount = findViewById(R.id.edInsertAmount);
        edReceiveAmount = findViewById(R.id.edReceiveAmount);
        edCommission = findViewById(R.id.edCommission);
        resitUpload = findViewById(R.id.resitUpload);
        confirmButton = findViewById(R.id.confirmButton);
        flag = findViewById(R.id.flag);
        countryButton = findViewById(R.id.countryButton);
        titletext = findViewById(R.id.titletext);
        amountText = findViewById(R.id.amountText);
        tenureText = findViewById(R.id.tenureText);

        titletext.setText(titleString + "\n" + description);
        amountText.setText(amountString + " \u09b0\u09bf\u09df\u09be\u09b2 \u0985\u09cd\u09af\u09be\u09a1 \u09ae\u09be\u09a8\u09bf \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7");
        tenureText.setText(tenureString);


        // The request is asynchronous. Volley delivers on the main thread only after onCreate
        // returns, so recyclerView, which is assigned below, is set by the time the response uses
        // it.
        getData();

        //bottom sheet dialog
        bottomSheetDialog = new BottomSheetDialog(PackageSubmit.this);
        View bottomView = getLayoutInflater().inflate(R.layout.country_list_diolog, null);
        recyclerView = bottomView.findViewById(R.id.recylerView);
        bottomSheetDialog.setContentView(bottomView);

        countryButton.setOnClickListener(v -> {

            bottomSheetDialog.show();

        });

        //upload resit image
        resitUpload.setOnClickListener(v -> {
            openGallery2();
        });

        confirmButton.setOnClickListener(v -> {

            // requires a receive amount and a picked receipt image
            if (!edReceiveAmount.getText().toString().trim().isEmpty() && base64_2 != null && !base64_2.isEmpty()) {
                // Turned off before sending so repeated taps do not post the same request twice.
                // A failed request turns it back on.
                confirmButton.setClickable(false);
                // Random 12-character upper-case hex id, e.g. a UUID starting "3f2a9c1b-7d04-..."
                // gives "3F2A9C1B7D04". It goes only into the success intent, not into the POST
                // body.
                String trxId=UUID.randomUUID().toString().replace("-","").substring(0,12).toUpperCase();

                // total becomes a float string such as "3202.5"; the third argument is the literal
                // text "null".
                sendData(sharedPreferences.getString("number", ""), total + "", "null", trxId);
            }

        });


    }


    /**
     * Requests both permissions together as soon as the first missing one is found, with request
     * code 100.
     */
    private void checkPermissions() {

        String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        int i = 0;
        while (i < permissions.length) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions,
                        100);
                break;
            }
            i++;

        }


    }



    private void openCamera1() {


        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // The camera intent is sent only when some app can handle it; otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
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
                // The authority must match a FileProvider declared as package name + ".provider".
                // The Uri is kept in a field because with EXTRA_OUTPUT the camera returns no data
                // Uri, and onActivityResult reads photoURI instead.
                photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_1);
            }
        }
    }

    private void openGallery1() {
        // Uses ACTION_PICK on external images; the chosen Uri comes back in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY_1);
    }

    /**
     * Holds the output Uri of the latest camera launch; both camera flows share and overwrite it.
     */
    Uri photoURI;






    private static final int REQUEST_CAMERA_2 = 201;
    private static final int REQUEST_GALLERY_2 = 202;

    /**
     * Same as openCamera1, except that the result arrives under REQUEST_CAMERA_2 and so fills
     * base64_2 instead of the preview.
     */
    private void openCamera2() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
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
                photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_2);
            }
        }
    }

    /**
     * Produces a name like "JPEG_yyyyMMdd_HHmmss_" plus random digits with ".jpg", in the app's
     * external pictures folder; createTempFile makes the name unique.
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

    private void openGallery2() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY_2);
    }

    /**
     * Cancelled picks are ignored. An IOException from the compressor is only printed, so the
     * previous base64 value stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_1:
                    try {
                        // Camera results ignore data and rely on photoURI set before the launch.
                        if (photoURI != null) {
                            // Only the first image gets an on-screen preview, and the photo button
                            // is hidden once it succeeds.
                            imageView.setVisibility(View.VISIBLE);
                            photoButton.setVisibility(View.GONE);
                            imageView.setImageURI(photoURI);
                            base64_1 = ImageCompressor.getOptimizedBase64(this, photoURI);


                            Log.d("BASE64_1", base64_1);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_GALLERY_1:
                    try {
                        if (data != null && data.getData() != null) {
                            Uri selectedImage = data.getData();

                            imageView.setVisibility(View.VISIBLE);
                            photoButton.setVisibility(View.GONE);
                            imageView.setImageURI(selectedImage);
                            base64_1 = ImageCompressor.getOptimizedBase64(this, selectedImage);


                            Log.d("BASE64_1", base64_1);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case REQUEST_CAMERA_2:
                    try {
                        // The toast appears as soon as the image is encoded; nothing is sent to
                        // the server at this point.
                        if (photoURI != null) {
                            base64_2 = ImageCompressor.getOptimizedBase64(this, photoURI);
                            Toast.makeText(this, "Image Upload Successfully", Toast.LENGTH_SHORT).show();

                            Log.d("BASE64_2", base64_2);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case REQUEST_GALLERY_2:
                    try {
                        if (data != null && data.getData() != null) {
                            Uri selectedImage = data.getData();

                            base64_2 = ImageCompressor.getOptimizedBase64(this, selectedImage);
                            Toast.makeText(this, "Image Upload Successfully", Toast.LENGTH_SHORT).show();

                            Log.d("BASE64_2", base64_2);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality 30 of 100; Base64.DEFAULT adds line breaks to the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream); // Adjust quality as needed
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    //get data
    private void getData() {
        // Each call makes a new RequestQueue; the dialog is dismissed on both success and error.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();


        RequestQueue requestQueue = Volley.newRequestQueue(PackageSubmit.this);

        String url = getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each row is parsed on its own: a missing key throws JSONException and skips just
                // that row. A non-numeric "exRate" on a matching row throws NumberFormatException,
                // which is not caught here.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String img = jsonObject.getString("img");
                        String counName = jsonObject.getString("counName");
                        String exRate = jsonObject.getString("exRate");
                        String exhar = jsonObject.getString("exhar");
                        String currName = jsonObject.getString("currName");
                        // When several rows match the saved country, the last one wins for the
                        // rate and labels, and all of them are listed.
                        if (exhar.equals(sharedPreferences.getString("country", ""))) {
                            Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + img).into(flag);
                            exRateDouble = Float.parseFloat(exRate);
                            countryText.setText(counName + "(" + currName + ")");
                            edInsertAmount.setHint("কত " + currName + " এর অ্যাড করবেন?");

                            hashMap = new HashMap<>();
                            hashMap.put("id", id);
                            hashMap.put("img", img);
                            hashMap.put("counName", counName);
                            hashMap.put("exRate", exRate);
                            hashMap.put("exhar", exhar);
                            hashMap.put("currName", currName);
                            arrayList.add(hashMap);
                        }

                        Log.d("img", img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // These fields are filled after the loop even if no row matched, in which case the
                // rate is still 1.0.
                edInsertAmount.setText(val+"");
                  // A missing or empty "intensive" extra becomes "0.0"; any other text must be
                  // numeric or parseFloat throws.
                  String intensive=  getIntent().getStringExtra("intensive");
                if (intensive==null||intensive.isEmpty()){
                    intensive="0.0";
                }
                // Example: val 100, valBonus 5, rate 30.5 gives fnum 3050.0 and a bonus of 152.5,
                // so total is 3202.5 and edTotal shows "Total: 3202.5".
                float fnum=val*exRateDouble;
                float fcommesion=valBonus*exRateDouble;
                float intenndouble=Float.parseFloat(intensive);


                edReceiveAmount.setText(fnum + "");
                edCommission.setText("Bonus: "+ valBonus +" = "+fcommesion + "");
                total=fnum+fcommesion;
                edTotal.setText("Total: "+total);

                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

                // The adapter is attached only after arrayList is filled, so the sheet starts with
                // the final row list.
                recyclerView.setAdapter(new MyAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(PackageSubmit.this));


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On error the labels keep their layout defaults, total stays 0 and the rate stays
                // 1.0.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);


    }

    private void sendData(final String mobNum, final String amount, final String nidImage, final String trxid) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // UTC time in ISO-8601 form with a "Z" offset, taken once and used both in the POST and in
        // the success intent.
        String isoTime = ZonedDateTime.now(ZoneOffset.UTC).toString();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/Buissnessactive/reqOffer.php";
        RequestQueue requestQueue = Volley.newRequestQueue(PackageSubmit.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply body counts as success, because the response text is never inspected.
                progressDialog.dismiss();

                // Static flag read elsewhere; it is set before MainActivity starts. This activity
                // is not finished here, and the confirm button stays unclickable.
                SuccessAddMoney.TYPE = "offer";
                Intent intent = new Intent(PackageSubmit.this, MainActivity.class);
                intent.putExtra("country", countryText.getText().toString().trim());
                intent.putExtra("amount", amount);
                intent.putExtra("number", mobNum);
                intent.putExtra("trxId", trxid);
                intent.putExtra("date", isoTime);
                PackageSubmit.this.startActivity(intent);

                // Sent after the navigation starts, through its own queue; its outcome does not
                // affect this screen.
                sendNotification("\u09ac\u09bf\u099c\u09a8\u09c7\u09b8 \u098f\u09b0 \u099c\u09a8\u09cd\u09af \u09b0\u09bf\u0995\u09df\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c7\u099b\u09c7", "Number:" + mobNum + "\nAmount:" + amount, PackageSubmit.this);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ridoye", error.toString());

                // On a network or HTTP error nothing was requested: the user is told and may
                // confirm again.
                progressDialog.dismiss();
                confirmButton.setClickable(true);
                Toast.makeText(PackageSubmit.this, "\u0986\u09aa\u09a8\u09be\u09b0 \u09b2\u09c7\u09a8\u09a6\u09c7\u09a8 \u099f\u09bf \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a8 \u09b9\u09df \u09a8\u09bf\u0964 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parms = new HashMap<>();
                parms.put("type", "insert");
                parms.put("mobNum", mobNum);
                parms.put("amount", amount);
                // Always the text "null", whatever nidImage was passed.
                parms.put("nidImage", "null");
                parms.put("resitImage", base64_2);
                parms.put("date", isoTime);
                parms.put("myName", sharedPreferences.getString("name", ""));

                return parms;

            }
        };
        requestQueue.add(stringRequest);

    }



    public  void sendNotification(String title, String body,Context context) {
      String url = getString(R.string.MAIN_URL) + "TAkaPay/Firebase/firebase.php";
        // The title and body are posted as form fields; success and failure are only logged.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Handle the response
                    Log.d("Notification", "Notification sent successfully.");
                },
                error -> {
                    // Handle the error
                    Log.e("Notification Error", error.toString());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title", title);
                params.put("body", body);
                return params;
            }
        };

        // A new queue is built from the given context on each call.
        Volley.newRequestQueue(context).add(request);
    }


    //country show recylerView
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {


        /**
         * Binds each row of arrayList to a country item, and a tap on a row switches the active
         * rate and labels.
         */
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.country_list, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {

            // Overwrites the activity's shared hashMap field on every bind.
            hashMap = arrayList.get(position);
            holder.textView.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");
            Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + hashMap.get("img"))
                    .into(holder.imageView);


            // The lambda captures position at bind time, and the click looks the row up again from
            // arrayList.
            holder.mainItem.setOnClickListener(v -> {

                hashMap = arrayList.get(position);

                Picasso.get().load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + hashMap.get("img"))
                        .into(flag);
                // Changes the rate, flag, label and hint only; total and the amount fields keep
                // the values computed in getData.
                exRateDouble = Float.parseFloat(hashMap.get("exRate"));
                countryText.setText(hashMap.get("counName") + "(" + hashMap.get("currName") + ")");
                edInsertAmount.setHint("কত " + hashMap.get("currName") + " এর অ্যাড করবেন?");
                bottomSheetDialog.dismiss();

            });

        }

        @Override
        public int getItemCount() {
            // Equals the number of matching rows collected in getData, or zero before the response
            // arrives.
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {

            LinearLayout mainItem;
            ImageView imageView;
            TextView textView;

            /**
             * Looks up the row's container, flag image and label in the country_list layout.
             */
            public viewHolder(@NonNull View itemView) {
                super(itemView);
                mainItem = itemView.findViewById(R.id.mainItem);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
            }
        }
    }
}
