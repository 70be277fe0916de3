package com.wellenor.ncmoney4333.thirdlayout;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.aboutfragments.firstFragment;

/**
 * About and the legal documents: hosts firstFragment in R.id.frameLayout, where firstFragment puts
 * ImageFragment when a document is opened.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new firstFragment()).commit();
        }
    }
}
