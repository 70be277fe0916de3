/*
 * Collects an account-verification request: the user picks an account type and a document type,
 * supplies one or two document photos from the camera or gallery, and submits them to the server.
 * Photo picks start in the open*1/open*2 methods and come back in onActivityResult, which
 * compresses each image to a base64 string in base64_1 (front) or base64_2 (back). The two camera
 * flows share photoURI to find the captured file. The confirm handler checks the choices, writes
 * them to shared preferences and calls req, which posts everything as form fields and opens
 * MainActivity on success. Initial labels are English when the stored "lan" value is "eng" and
 * Bengali otherwise.
 */
package com.wellenor.ncmoney4333.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.utils.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VerifyAgentActivity extends AppCompatActivity {
    LinearLayout backImageButton, frontImageButton;
    ImageView frontImageView;
    CardView confirmButton,backImageCard;
    TextView numberText, backImageText,frontImageText,titleText, uploadText1,uploadText2,text10,text11,nextButtonText;
   String base64;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    CheckBox personalCheck, agentCheck, buisnessCheck, passportCheck, nidCheck, akamaCheck;
    CardView personalButton, buisinessbutton, agentButton, passportButton, nidButton, akamaButton;
    /**
     * Request codes that tell onActivityResult which slot and source a result belongs to: the 10x
     * pair fills the front image and the 20x pair fills the back image.
     */
    private static final int REQUEST_CAMERA_1 = 101;
    private static final int REQUEST_GALLERY_1 = 102;
    private static final int REQUEST_CAMERA_2 = 201;
    private static final int REQUEST_GALLERY_2 = 202;
    /**
     * Content URI of the file the camera app writes into. It is set just before a capture starts
     * and read back in onActivityResult, because camera results are handled through this URI
     * rather than through the returned intent. Both camera flows share it, so only the latest
     * capture's file is known.
     */
    Uri photoURI;

    /**
     * The document type picked on this screen; each visit starts with none. The label branches
     * below read it before any button is tapped.
     */
    public String authType="";
    /**
     * Compressed base64 of the front and back photos. An empty string means no image yet, which
     * the confirm handler rejects. For a passport, the back value is replaced by the literal text
     * "null" before sending.
     */
    private String base64_1 = "", base64_2 = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The account type picked on this screen; like authType, each visit starts with none.
     */
    public String acType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_agent);
        // R.string.app_name is an int resource ID, so the preference file name is its decimal
        // digits, not the app's label. Code elsewhere reaches this same store only if it builds
        // the name the same way.
        sharedPreferences = getSharedPreferences(R.string.app_name+"", Context.MODE_PRIVATE);
        backImageButton = findViewById(R.id.backImageButton);
        frontImageButton = findViewById(R.id.frontImageButton);
        frontImageView = findViewById(R.id.frontImageView);
         confirmButton = findViewById(R.id.confirmButton);
         numberText = findViewById(R.id.numberText);
         backImageView = findViewById(R.id.backImageView);
         backImageCard = findViewById(R.id.backImageCard);
         backImageText = findViewById(R.id.backImageText);
         frontImageText = findViewById(R.id.frontImageText);
        personalButton = findViewById(R.id.personalButton);
        agentCheck = findViewById(R.id.agentCheck);
        buisnessCheck = findViewById(R.id.buisnessCheck);
        personalCheck = findViewById(R.id.personalCheck);
        buisinessbutton = findViewById(R.id.buisinessbutton);
        agentButton = findViewById(R.id.agentButton);
        passportButton = findViewById(R.id.passportButton);
        nidButton = findViewById(R.id.nidButton);
        titleText = findViewById(R.id.titleText);
        akamaButton = findViewById(R.id.akamaButton);
        passportCheck = findViewById(R.id.passportCheck);
        nidCheck = findViewById(R.id.nidCheck);
        uploadText1 = findViewById(R.id.uploadText1);
        uploadText2 = findViewById(R.id.uploadText2);
        text11 = findViewById(R.id.text11);
        text10 = findViewById(R.id.text10);
        nextButtonText = findViewById(R.id.nextButtonText);
        akamaCheck = findViewById(R.id.akamaCheck);
        editor = sharedPreferences.edit();
        // Direct taps on the checkboxes are disabled. Their checked state is set only by the card
        // listeners below, which keep at most one box checked per group.
        personalCheck.setClickable(false);
        agentCheck.setClickable(false);
        buisnessCheck.setClickable(false);
        passportCheck.setClickable(false);
        nidCheck.setClickable(false);
        akamaCheck.setClickable(false);
        // The number stored under "number" is shown here and sent as mobNum in req; it is empty if
        // no number has been stored.
        numberText.setText("আপনার মোবাইল নম্বরঃ " + sharedPreferences.getString("number", ""));
        frontImageButton.setOnClickListener(v -> {
            alertDialog.show();
        });
        checkPermissions();
        // The document-type card listeners below set their prompts in Bengali, whichever branch
        // runs here.
        if(sharedPreferences.getString("lan","").equals("eng")){
            titleText.setText("Verify");
            personalCheck.setText("Personal");
            agentCheck.setText("Agent");

            buisnessCheck.setText("Buissiness");
            passportCheck.setText("Passport");
            nidCheck.setText("Nid");
            akamaCheck.setText("Akama");
            text10.setText("Select Account Type");
            text11.setText("Upload Document");
            frontImageText.setText("✅ Take a Picture for 1st page of Nid");
            uploadText1.setText("Upload Photo");
            uploadText2.setText("Upload Photo");
            backImageText.setText("✅ Take a Picture for 2ng page of Nid");
            nextButtonText.setText("Next");
            // No document type is picked yet when the screen opens, so these branches match nothing.
            if(authType.equals("PASSPORT")){
                frontImageText.setText("✅ Take a Picture for Passport");
                backImageCard.setVisibility(View.GONE);
                backImageText.setVisibility(View.GONE);
            }else if(authType.equals("NID")){
                frontImageText.setText("✅ Take a Picture for 1st page of Nid");
                backImageCard.setVisibility(View.VISIBLE);
                backImageText.setVisibility(View.VISIBLE);
                backImageText.setText("✅ Take a Picture for 2ng page of Nid");
            } else if(authType.equals("AKAMA")){
                frontImageText.setText("✅ Take a Picture for 1st page of Akama");
                backImageCard.setVisibility(View.VISIBLE);
                backImageText.setVisibility(View.VISIBLE);
                backImageText.setText("✅ Take a Picture for 2ng page of Nid");
            }
        }else{
            titleText.setText("ভেরিফাই");
            personalCheck.setText("পার্সোনাল");
            agentCheck.setText("এজেন্ট");
            buisnessCheck.setText("বিজনেস");
            passportCheck.setText("পাসপোর্ট");
            nidCheck.setText("এনআইডি");
            text10.setText("কি ধরনের একাউন্ট করতে চাচ্ছেন?");
            text11.setText("আপনার ডকুমেন্ট-");
            akamaCheck.setText("আকামা");
            frontImageText.setText("✅ এনআইডি এর ১ম পৃষ্টার ছবি দিন");
            uploadText1.setText("আপলোড করুন");
            uploadText2.setText("আপলোড করুন");
            backImageText.setText("✅ এনআইডি এর ২য় পৃষ্টার ছবি দিন");
            nextButtonText.setText("পরবর্তী");
            if(authType.equals("PASSPORT")){
                frontImageText.setText("✅ পাসপোর্টের ছবি দিন");
                backImageCard.setVisibility(View.GONE);
                backImageText.setVisibility(View.GONE);
            }else if(authType.equals("NID")){
                frontImageText.setText("✅ এনআইডি এর ১ম পেইজ এর ছবি দিন");
                backImageCard.setVisibility(View.VISIBLE);
                backImageText.setVisibility(View.VISIBLE);
                backImageText.setText("✅ এনআইডি এর ২য় পেইজ এর ছবি দিন");
            }else if(authType.equals("AKAMA")){
                frontImageText.setText("✅ আকামা এর ১ম পেইজ এর ছবি দিন");
                backImageCard.setVisibility(View.VISIBLE);
                backImageText.setVisibility(View.VISIBLE);
                backImageText.setText("✅ আকামা এর ২য় পেইজ এর ছবি দিন");
            }
        }


        // Account type is checked first, then document type, both before the button is disabled,
        // so these two early returns need no re-enable.
        confirmButton.setOnClickListener(v -> {
            if(acType.isEmpty()){
                Toast.makeText(this, "একাউন্ট টাইপ সিলেক্ট করুন", Toast.LENGTH_SHORT).show();
                return;
            }
            if(authType.isEmpty()){
                Toast.makeText(this, "ভেরিফিকেশন টাইপ সিলেক্ট করুন", Toast.LENGTH_SHORT).show();
                return;
            }
            // This blocks repeated taps while submitting. It is re-enabled on the
            // validation-failure returns and when the request fails.
            confirmButton.setClickable(false);
            // The choices are saved before the image checks below, so they are written even when
            // submission is then refused. The back value saved is the one from before any passport
            // "null" substitution.
            editor.putString("frontImage", base64_1);
            editor.putString("backImage", base64_2);
            editor.putString("veryType", acType);
            editor.commit();
            // A passport needs only the front image; NID and AKAMA need both.
            if(authType.equals("PASSPORT")){
                if(base64_1.isEmpty()){
                    Toast.makeText(this, "আপনার পাসপোর্ট এর ছবি দিন", Toast.LENGTH_SHORT).show();
                    confirmButton.setClickable(true);
                    return;
                }
                // The server receives the literal text "null" as imgBack for passports, and the
                // field keeps that value afterwards.
                base64_2="null";
                req();
            }else{
                if(base64_1.isEmpty() || base64_2.isEmpty()){
                    Toast.makeText(this, "ভেরিফিকেশন এর জন্য ছবি দিন", Toast.LENGTH_SHORT).show();
                    confirmButton.setClickable(true);
                    return;
                }
                req();
            }
        });

        // This listener replaces the one set earlier on the same button, since a view holds only
        // one click listener. Each tap builds a fresh chooser from photo_dialog, replacing builder
        // and alertDialog, and routes the gallery or camera card to the front-image flow.
        frontImageButton.setOnClickListener(v -> {
            builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.photo_dialog, null);
            builder.setView(view);
            alertDialog = builder.create();
            CardView gallaryButton = view.findViewById(R.id.gallarybutton);
            CardView camaraButton = view.findViewById(R.id.camaraButton);
            gallaryButton.setOnClickListener(v2 -> {
                alertDialog.dismiss();
                openGallery1();
            });
            camaraButton.setOnClickListener(v2 -> {
                alertDialog.dismiss();
                openCamera1();
            });
            alertDialog.show();
        });
        // Same chooser as the front button, but its cards start the back-image flows, whose
        // results land in base64_2.
        backImageButton.setOnClickListener(v -> {
            builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.photo_dialog, null);
            builder.setView(view);
            alertDialog = builder.create();
            CardView gallaryButton = view.findViewById(R.id.gallarybutton);
            CardView camaraButton = view.findViewById(R.id.camaraButton);
            gallaryButton.setOnClickListener(v2 -> {
                alertDialog.dismiss();
                openGallery2();
            });
            camaraButton.setOnClickListener(v2 -> {
                alertDialog.dismiss();
                openCamera2();
            });
            alertDialog.show();
        });

        // Tapping an already-checked card does nothing, so a choice can be changed but never
        // cleared. The acType values "Personal", "Agent" and "Business" are sent inside variType.
        personalButton.setOnClickListener(v -> {
            if (!personalCheck.isChecked()) {
                personalCheck.setChecked(true);
                agentCheck.setChecked(false);
                buisnessCheck.setChecked(false);
                acType="Personal";

                updateCheckBoxUI(personalCheck, true);
                updateCheckBoxUI(agentCheck, false);
                updateCheckBoxUI(buisnessCheck, false);
            }
        });

        agentButton.setOnClickListener(v -> {
            if (!agentCheck.isChecked()) {
                agentCheck.setChecked(true);
                personalCheck.setChecked(false);
                buisnessCheck.setChecked(false);
                acType="Agent";
                updateCheckBoxUI(agentCheck, true);
                updateCheckBoxUI(personalCheck, false);
                updateCheckBoxUI(buisnessCheck, false);
            }
        });

        buisinessbutton.setOnClickListener(v -> {
            if (!buisnessCheck.isChecked()) {
                buisnessCheck.setChecked(true);
                personalCheck.setChecked(false);
                agentCheck.setChecked(false);
                acType="Business";
                updateCheckBoxUI(buisnessCheck, true);
                updateCheckBoxUI(personalCheck, false);
                updateCheckBoxUI(agentCheck, false);
            }
        });

        // Document cards set authType to the upper-case code tested in onCreate and the confirm
        // handler. PASSPORT hides the back slot, while NID and AKAMA show it. Unlike the account
        // cards, these do not recolor their checkbox.
        passportButton.setOnClickListener(v -> {
            if (!passportCheck.isChecked()) {
                passportCheck.setChecked(true);
                nidCheck.setChecked(false);
                akamaCheck.setChecked(false);
                authType="PASSPORT";
                frontImageText.setText("✅ পাসপোর্টের ছবি দিন");
                backImageCard.setVisibility(View.GONE);
                backImageText.setVisibility(View.GONE);
            }
        });

        nidButton.setOnClickListener(v -> {
            if (!nidCheck.isChecked()) {
                nidCheck.setChecked(true);
                passportCheck.setChecked(false);
                akamaCheck.setChecked(false);
                authType="NID";
                frontImageText.setText("✅ এনআইডি এর ১ম পেইজ এর ছবি দিন");
                backImageCard.setVisibility(View.VISIBLE);
                backImageText.setVisibility(View.VISIBLE);
                backImageText.setText("✅ এনআইডি এর ২য় পেইজ এর ছবি দিন");
            }
        });

        akamaButton.setOnClickListener(v -> {
            if (!akamaCheck.isChecked()) {
                akamaCheck.setChecked(true);
                passportCheck.setChecked(false);
                nidCheck.setChecked(false);
                authType="AKAMA";
                frontImageText.setText("✅ আকামা এর ১ম পেইজ এর ছবি দিন");
                backImageCard.setVisibility(View.VISIBLE);
                backImageText.setVisibility(View.VISIBLE);
                backImageText.setText("✅ আকামা এর ২য় পেইজ এর ছবি দিন");
            }
        });
    }

    /**
     * Recolors a checkbox's text and box tint: mainAppColor when selected, black otherwise. The
     * checked state itself is set by the caller.
     */
    private void updateCheckBoxUI(CheckBox checkBox, boolean isChecked) {
        int color = ContextCompat.getColor(this,
                isChecked ? R.color.mainAppColor : R.color.black);
        checkBox.setTextColor(color);
        checkBox.setButtonTintList(ColorStateList.valueOf(color));
    }

    /**
     * Requests camera and storage-read permission together, with request code 100, as soon as
     * either is missing. The break keeps it to one request even when both are missing. The capture
     * and pick methods start their intents without checking the outcome.
     */
    private void checkPermissions() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 100);
                break;
            }
        }
    }

    /**
     * Starts a capture only when some app handles ACTION_IMAGE_CAPTURE and a target file could be
     * created; otherwise the tap has no visible effect. The FileProvider authority is the package
     * name plus ".provider", which must match a provider declared in the manifest, or
     * getUriForFile throws.
     */
    private void openCamera1() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_1);
            }
        }
    }

    /**
     * Opens a picker over the shared image collection; the chosen content URI comes back as the
     * result intent's data.
     */
    private void openGallery1() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_GALLERY_1);
    }

    /**
     * Creates an empty .jpg for the camera app to fill. Its name joins a JPEG_ prefix, a
     * yyyyMMdd_HHmmss timestamp and a unique suffix that createTempFile adds, so captures within
     * the same second do not collide. If getExternalFilesDir returns null, createTempFile uses the
     * default temp directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Same as openCamera1, but tagged REQUEST_CAMERA_2 so the result fills the back slot. It
     * overwrites photoURI.
     */
    private void openCamera2() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_2);
            }
        }
    }

    /**
     * Same picker as openGallery1, tagged so the chosen image fills the back slot.
     */
    private void openGallery2() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_GALLERY_2);
    }
/**
 * Preview for the back photo; it is assigned in onCreate alongside the other views.
 */
ImageView backImageView;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving any earlier image in place.
        if (resultCode == RESULT_OK) {
            Uri selectedImageUri = null;
    try {
        switch (requestCode) {
            case REQUEST_GALLERY_1:
                // Gallery results carry the picked URI in the intent; nothing happens if it is
                // missing.
                if (data != null && data.getData() != null) {
                    selectedImageUri = data.getData();
                    // The preview is shown and the pick button hidden before compression, so if
                    // getOptimizedBase64 throws, the preview appears while base64_1 keeps its
                    // earlier value. Nothing in this class shows the button again.
                    frontImageView.setVisibility(View.VISIBLE);
                    frontImageButton.setVisibility(View.GONE);
                    frontImageView.setImageURI(selectedImageUri);
                    base64_1 = ImageCompressor.getOptimizedBase64(this, selectedImageUri);

                    Log.d("BASE64_1", base64_1);
                }
                break;

            case REQUEST_CAMERA_1:
                // The camera fills the file behind photoURI, so the image is read from there
                // rather than from data.
                if (photoURI != null) {
                    frontImageButton.setVisibility(View.GONE);
                    frontImageView.setVisibility(View.VISIBLE);
                    frontImageView.setImageURI(photoURI);
                    base64_1 = ImageCompressor.getOptimizedBase64(this, photoURI);
                    Log.d("BASE64_1", base64_1);
                }
                break;

            case REQUEST_GALLERY_2:
                if (data != null && data.getData() != null) {
                    selectedImageUri = data.getData();
                    backImageButton.setVisibility(View.GONE);
                    backImageView.setVisibility(View.VISIBLE);
                    backImageView.setImageURI(selectedImageUri);
                    base64_2 = ImageCompressor.getOptimizedBase64(this, selectedImageUri);
                    // Only the back-slot results show a confirmation toast.
                    Toast.makeText(this, "Image Upload Successfully", Toast.LENGTH_SHORT).show();
                    Log.d("BASE64_2", base64_2);
                }
                break;

            case REQUEST_CAMERA_2:
                if (photoURI != null) {
                    backImageButton.setVisibility(View.GONE);
                    backImageView.setVisibility(View.VISIBLE);
                    backImageView.setImageURI(photoURI);
                    base64_2 = ImageCompressor.getOptimizedBase64(this, photoURI);

                    Toast.makeText(this, "Image Upload Successfully", Toast.LENGTH_SHORT).show();

                    Log.d("BASE64_2", base64_2);
                }
                break;
        }
    } catch (IOException e) {
        // An IOException from compression ends handling of this result; any visibility changes
        // already made in that case remain.
        e.printStackTrace();
    }
        }
    }

    /**
     * Posts the verification as form fields to MAIN_URL plus the verifyAccount.php path, with a
     * progress dialog shown until Volley answers on the main thread. Any successful response
     * counts as success whatever its body says: MainActivity opens, the body appears in a toast
     * and the confirm button stays disabled. On error the dialog closes and the button is
     * re-enabled so the user can retry.
     */
    void req () {
        ProgressDialog progressDialog = new ProgressDialog(VerifyAgentActivity.this);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();

        final String url = getString(R.string.MAIN_URL)+"TAkaPay/accountlist/verifyAccount.php";

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    progressDialog.dismiss();

                    startActivity(new Intent(VerifyAgentActivity.this,MainActivity.class));

                    Toast.makeText(VerifyAgentActivity.this, "Server response: " + response, Toast.LENGTH_LONG).show();
                },
                error -> {
                    progressDialog.dismiss();
                    confirmButton.setClickable(true);
                    Toast.makeText(VerifyAgentActivity.this, "Volley error: " + error.toString(), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the fields are read
                // at send time, not when req was called.
                Map<String, String> params = new HashMap<>();

                // Uses the same stored number shown at the top of the screen, or an empty string
                // if none is stored.
                params.put("mobNum", sharedPreferences.getString("number", ""));
                params.put("imgFront", base64_1);
                params.put("imgBack", base64_2);
                params.put("userStatus", "Pending");
                // Joins the two choices around the text TYPE; for example, authType "NID" and
                // acType "Agent" give "NIDTYPEAgent".
                params.put("variType", authType + "TYPE" + acType);

                return params;
            }


        };

        // A new request queue is created on each call, and the request runs asynchronously, so req
        // returns at once.
        Volley.newRequestQueue(VerifyAgentActivity.this).add(stringRequest);
    }
}
