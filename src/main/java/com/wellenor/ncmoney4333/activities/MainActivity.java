package com.wellenor.ncmoney4333.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.addmoney.PaybillActivity;
import com.wellenor.ncmoney4333.fragments.ProfileFragment;
import com.wellenor.ncmoney4333.fragments.SendFragement;
import com.wellenor.ncmoney4333.hisfragment.AllHistoryActivity;
import com.wellenor.ncmoney4333.seclayout.RechargeActivity;

/**
 * The home that every flow returns to: SendFragement or ProfileFragment above a bottom bar that
 * also opens recharge, pay bill and the history.
 */
public class MainActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navHome) {
                showFragment(new SendFragement());
                return true;
            } else if (id == R.id.navProfile) {
                showFragment(new ProfileFragment());
                return true;
            } else if (id == R.id.navRecharge) {
                startActivity(new Intent(this, RechargeActivity.class));
            } else if (id == R.id.navPaybill) {
                startActivity(new Intent(this, PaybillActivity.class));
            } else if (id == R.id.navHistory) {
                startActivity(new Intent(this, AllHistoryActivity.class));
            }
            return false;
        });

        if (savedInstanceState == null) {
            showFragment(new SendFragement());
        }

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishAffinity();
            }
        });
    }

    void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
