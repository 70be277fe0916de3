/*
 * Shows a transaction receipt. The static TYPE field picks one of five label layouts filled from
 * the other static fields; any other TYPE falls back to reading Intent extras. Back and the home
 * button both restart MainActivity and close every activity in the task. The download button
 * renders mainLayout into a one-page PDF in Downloads. On API 29 and above this goes through
 * MediaStore; below that it writes a file directly once WRITE_EXTERNAL_STORAGE is granted. A
 * pending grant resumes in onRequestPermissionsResult through request code 100.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class SuccessAddMoney extends AppCompatActivity {
    CardView downloadButton,homeButton;
    TextView countryText,amountText,mobNumText,operNum,operText,date,trxId,title;
    LinearLayout mainLayout;
    SharedPreferences sharedPreferences;
    /**
     * Calling screens write these before startActivity. Nothing here clears them, so TYPE keeps
     * its last value for the life of the process. The Intent-extras branch runs only when TYPE
     * matches none of the five names, for example while it is still the initial empty string.
     */
    public static String countryTexts="",amountTexts="",mobNumTexts="",operNums="",operTexts="",trxIds="",dates="",TYPE="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_add_money);

        // This is the same preference-name expression that SendMonConfim uses, so both screens
        // read the same stored "number".
        sharedPreferences = getSharedPreferences(""+R.string.app_name, MODE_PRIVATE);
        mainLayout = findViewById(R.id.mainLayout);
        downloadButton = findViewById(R.id.downloadButton);
        countryText = findViewById(R.id.countryText);
        amountText = findViewById(R.id.amountText);
        mobNumText = findViewById(R.id.mobNumText);
        operText = findViewById(R.id.operText);
        operNum = findViewById(R.id.operNum);
        date = findViewById(R.id.date);
        trxId = findViewById(R.id.trxId);
        title = findViewById(R.id.title);
        homeButton = findViewById(R.id.homeButton);

        // Back is replaced so it never returns to the confirm screen. MainActivity is started, and
        // finishAffinity closes this activity and those below it in the task.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                startActivity(new Intent(SuccessAddMoney.this, MainActivity.class));
                finishAffinity();


            }
        });
        homeButton.setOnClickListener(v->{
            startActivity(new Intent(SuccessAddMoney.this, MainActivity.class));
            finishAffinity();
        });


        // In each branch, dates must be text ZonedDateTime.parse accepts, such as the UTC string
        // SendMonConfim stores; otherwise parsing throws and onCreate fails. The time is converted
        // to the device zone in 12-hour form: 10:30Z on a +06:00 device shows as 04:30 PM.
        if(TYPE.equals("bank")){
            countryText.setText("দেশের নামঃ "+ countryTexts);
            amountText.setText("টাকার পরিমাণঃ "+ amountTexts);
            mobNumText.setText("মোবাইল নাম্বারঃ "+ mobNumTexts);
            operNum.setText("একাউন্ট নাম্বারঃ "+ operNums);
            trxId.setText("ট্রানজেকশন আইডি: "+ trxIds);
            operText.setText("ব্যাংক নামঃ "+operTexts);

            String formattedTime = ZonedDateTime.parse(dates)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

            date.setText("তারিখঃ "+ formattedTime);

        }else if(TYPE.equals("withbank")){
            countryText.setText("ব্যাংকের নামঃ "+ countryTexts);
            amountText.setText("টাকার পরিমাণঃ "+ amountTexts);
            mobNumText.setText("ব্রাঞ্চ "+ mobNumTexts);
            operNum.setText("একাউন্ট নাম্বারঃ "+ operNums);
            trxId.setText("ট্রানজেকশন আইডি: "+ trxIds);
            operText.setVisibility(View.GONE);
            title.setText("ব্যাংক ট্রান্সফার");

            String formattedTime = ZonedDateTime.parse(dates)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

            date.setText("তারিখঃ "+ formattedTime);

        }else if(TYPE.equals("withmb")){
            countryText.setText("অপারেটর নামঃ "+ countryTexts);
            amountText.setText("টাকার পরিমাণঃ "+ amountTexts);
            mobNumText.setText("রিসিভার নাম্বারঃ "+ mobNumTexts);
            operNum.setVisibility(View.GONE);
            trxId.setText("ট্রানজেকশন আইডি: "+ trxIds);
            operText.setVisibility(View.GONE);
            title.setText("উইথড্র");

            String formattedTime = ZonedDateTime.parse(dates)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

            date.setText("তারিখঃ "+ formattedTime);

        } else if(TYPE.equals("paybill")){
            countryText.setText("বিল নামঃ "+ countryTexts);
            amountText.setText("টাকার পরিমাণঃ "+ amountTexts);
            mobNumText.setText("একাউন্ট নাম্বারঃ "+ mobNumTexts);
            operNum.setVisibility(View.GONE);
            trxId.setText("ট্রানজেকশন আইডি: "+ trxIds);
            operText.setVisibility(View.GONE);
            title.setText("পে-বিল");

            String formattedTime = ZonedDateTime.parse(dates)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

            date.setText("তারিখঃ "+ formattedTime);

        }else if(TYPE.equals("recharge")){
            countryText.setText("অপারেটরঃ "+ countryTexts);
            amountText.setText("টাকার পরিমাণঃ "+ amountTexts);
            mobNumText.setVisibility(View.GONE);
            operNum.setVisibility(View.GONE);
            trxId.setText("ট্রানজেকশন আইডি: "+ trxIds);
            operText.setVisibility(View.GONE);
            title.setText("মোবাইল রিচার্জ");

            String formattedTime = ZonedDateTime.parse(dates)
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

            date.setText("তারিখঃ "+ formattedTime);

        }else {

            // The fallback takes country, amount, oparNum, trxId, oparator and date from Intent
            // extras, while the mobile number comes from the stored "number" preference.
            countryText.setText("দেশের নামঃ " + getIntent().getStringExtra("country"));
            amountText.setText("টাকার পরিমাণঃ " + getIntent().getStringExtra("amount"));
            mobNumText.setText("মোবাইল নাম্বারঃ " + sharedPreferences.getString("number", ""));
            operNum.setText("অপারেটর নাম্বারঃ " + getIntent().getStringExtra("oparNum"));
            trxId.setText("ট্রানজেকশন আইডি: " + getIntent().getStringExtra("trxId"));
            String oparator = getIntent().getStringExtra("oparator");
            // The "oparator" extra must be present, because calling equals on a null value throws.
            // Only the three codes checked here set operText; any other code leaves the layout's
            // default text.
            if (oparator.equals("bkash")) {
                operText.setText("অপারেটরঃ বিকাশ");
            }
            if (oparator.equals("nagad")) {
                operText.setText("অপারেটরঃ নাগাদ");
            }
            if (oparator.equals("rocket")) {
                operText.setText("অপারেটরঃ রকেট");
            }


            // The "date" extra follows the same parse rule as dates above; a missing or malformed
            // value makes onCreate throw.
            String formattedTime = ZonedDateTime.parse(getIntent().getStringExtra("date"))
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

            date.setText("তারিখঃ " + formattedTime);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View pdfView = findViewById(R.id.mainLayout); // The layout saved as PDF
                checkAndSavePdf(pdfView);
            }
        });

    }



    void success(){

    }

    /**
     * On API 29 and above, MediaStore inserts into Downloads need no runtime permission. Below
     * that, writing to the public Downloads folder requires WRITE_EXTERNAL_STORAGE.
     */
    private void checkAndSavePdf(View pdfView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No permission needed for Android 10 (API 29) and above with scoped storage
            savePdf(pdfView);
        } else {
            // Check for permission for Android versions below 10
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request returns asynchronously, so the save is not done here. It continues
                // in onRequestPermissionsResult, matched by request code 100.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                savePdf(pdfView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only one permission is requested, so only the first result is checked. An empty
            // array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                View pdfView = findViewById(R.id.mainLayout); // Re-fetch the view if needed
                savePdf(pdfView);
            } else {
                Toast.makeText(this, "Storage permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The page is the view's current pixel size, so the view must already be laid out; a zero
     * width or height would be rejected by the PageInfo builder. view.draw records the receipt
     * exactly as it is currently shown, as page 1.
     */
    private void savePdf(View view) {
        // Create a PdfDocument object
        PdfDocument pdfDocument = new PdfDocument();
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Create a PageInfo object
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        // Start a new page
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        // Draw the view content onto the canvas
        view.draw(page.getCanvas());

        // Finish the page
        pdfDocument.finishPage(page);

        // Name of the PDF file
        String fileName = "saved_page_" + System.currentTimeMillis() + ".pdf";

        // The file name carries the current time in milliseconds, so each tap produces a distinct
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 and above - Save to Downloads using MediaStore
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            ContentResolver resolver = getContentResolver();
            // The insert returns the content URI of a new Downloads entry, and the PDF bytes are
            // streamed into it.
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

            try {
                pdfDocument.writeTo(resolver.openOutputStream(uri));
                Toast.makeText(this, "PDF saved to Downloads", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below Android 10 - Save to Downloads using external storage
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When permission is missing, this requests it and returns without saving. A grant
                // later calls savePdf again with a freshly drawn document.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }

            // This is the shared public Downloads directory, not app-private storage.
            File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsFolder, fileName);

            try {
                pdfDocument.writeTo(new FileOutputStream(file));
                Toast.makeText(this, "PDF saved to Downloads", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Close the document
        pdfDocument.close();
    }



}
