/*
 * Shows the values AutoAddBalance placed in the static fields and, on confirm, passes the same six
 * values to PaymentWeb's static fields before opening it. The fields must be set before this
 * activity starts, because they are read only once, in onCreate.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.wellenor.ncmoney4333.R;

public class AutoAddSecPage extends AppCompatActivity {

    public static String currency;
    public static String bdTk;
    public static String amount;
    public static String intensive;
    public static String total;
    public static String link;

    TextView tvCurrency,tvAmount,edBdTk,tvIntensive,tvTotal;
    CardView confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_add_sec_page);

        tvCurrency = findViewById(R.id.tvCurrency);
        tvAmount = findViewById(R.id.tvAmount);
        edBdTk = findViewById(R.id.edBdTk);
        confirmButton = findViewById(R.id.confirmButton);
        tvIntensive = findViewById(R.id.tvIntensive);
        tvTotal = findViewById(R.id.tvTotal);

        tvCurrency.setText(currency);
        tvAmount.setText(amount);
        edBdTk.setText("BDT "+bdTk);
        tvIntensive.setText("BDT "+intensive);
        tvTotal.setText("BDT "+total);

        // The fields are copied at click time, so PaymentWeb gets whatever values are stored in
        // them at that moment.
        confirmButton.setOnClickListener(v -> {
            PaymentWeb.amount = amount;
            PaymentWeb.link = link;
            PaymentWeb.currency = currency;
            PaymentWeb.intensive = intensive;
            PaymentWeb.total = total;
            PaymentWeb.bdTk = bdTk;

            startActivity(new Intent(this,PaymentWeb.class));
        });
    }
}
