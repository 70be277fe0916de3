package com.wellenor.ncmoney4333.addmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.wellenor.ncmoney4333.R;

/**
 * The mobile-banking transfer form, as BankTranfer is the bank one: operator, transfer type,
 * recipient number and the amount handed in by SendFragement; SendMonConfim confirms it.
 */
public class MobileBankingActivity extends AppCompatActivity {
    public static String amountString = "";

    LinearLayout bkashButton, nagadButton, rocketButton;
    TextView typeSendMoney, typeCashout, titletext, nextButtonText;
    EditText edMobNum, edAmount;
    CardView confirmButton;
    SharedPreferences sharedPreferences;
    String oparator = "";
    String trType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_banking);
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);

        bkashButton = findViewById(R.id.bkashButton);
        nagadButton = findViewById(R.id.nagadButton);
        rocketButton = findViewById(R.id.rocketButton);
        typeSendMoney = findViewById(R.id.typeSendMoney);
        typeCashout = findViewById(R.id.typeCashout);
        titletext = findViewById(R.id.titletext);
        nextButtonText = findViewById(R.id.nextButtonText);
        edMobNum = findViewById(R.id.edMobNum);
        edAmount = findViewById(R.id.edAmount);
        confirmButton = findViewById(R.id.confirmButton);

        if (sharedPreferences.getString("lan", "").equals("eng")) {
            titletext.setText("Mobile Banking");
            nextButtonText.setText("Next");
        } else {
            titletext.setText("মোবাইল ব্যাংকিং");
            nextButtonText.setText("পরবর্তী");
        }

        edAmount.setText(amountString);

        bkashButton.setOnClickListener(v -> oparatorbuton(bkashButton, "bkash"));
        nagadButton.setOnClickListener(v -> oparatorbuton(nagadButton, "nagad"));
        rocketButton.setOnClickListener(v -> oparatorbuton(rocketButton, "rocket"));
        typeSendMoney.setOnClickListener(v -> TypeButton(typeSendMoney));
        typeCashout.setOnClickListener(v -> TypeButton(typeCashout));

        confirmButton.setOnClickListener(v -> {
            String mobNum = edMobNum.getText().toString().trim();
            String amount = edAmount.getText().toString().trim();

            if (oparator.isEmpty() || trType.isEmpty()) {
                Toast.makeText(this, "অপারেটর এবং ধরন সিলেক্ট করুন", Toast.LENGTH_SHORT).show();
            } else if (mobNum.length() != 11) {
                Toast.makeText(this, "মোবাইল নম্বর সঠিক নয়", Toast.LENGTH_SHORT).show();
            } else if (amount.isEmpty()) {
                Toast.makeText(this, "টাকার পরিমাণ লিখুন", Toast.LENGTH_SHORT).show();
            } else {
                SendMonConfim.amount = amount;
                SendMonConfim.oparator = oparator;
                SendMonConfim.mobNum = mobNum;
                SendMonConfim.trType = trType;
                startActivity(new Intent(this, SendMonConfim.class));
            }
        });
    }

    void oparatorbuton(LinearLayout button, String name) {
        button.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
        bkashButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        nagadButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        rocketButton.setBackgroundColor(getColor(R.color.mainAppColorLight));
        button.setBackground(getDrawable(R.drawable.lightbg_with_click));
        oparator = name;
    }

    void TypeButton(TextView textView) {
        textView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
        typeSendMoney.setBackgroundColor(getColor(R.color.LightGray));
        typeCashout.setBackgroundColor(getColor(R.color.LightGray));
        typeSendMoney.setTextColor(Color.BLACK);
        typeCashout.setTextColor(Color.BLACK);
        textView.setBackgroundColor(getColor(R.color.mainAppColor));
        textView.setTextColor(Color.WHITE);
        trType = textView.getText().toString();
    }
}
