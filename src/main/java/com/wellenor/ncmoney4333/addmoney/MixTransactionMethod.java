/*
 * Lets the user choose how to send an amount that the previous screen stored in the static amount
 * field. Each card opens a different screen. The banking card and the two operator cards first
 * copy amount into that screen's static field, and the operator cards also set which operator it
 * should use. The add-money and credit-card cards open their screens without passing anything on.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.wellenor.ncmoney4333.R;

public class MixTransactionMethod extends AppCompatActivity {
    CardView banking,cashPickup,bkash,nagad,addMoney,creditCard;
    TextView titletext,bankingText,cashPickupText,bkashText,nagadText,addMoneyText,creditCardText;
    SharedPreferences sharedPreferences;
    /**
     * This must be set before the activity starts; the click handlers read it only when a card is
     * tapped.
     */
    public static String amount="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_transaction_method);

        // The file name is built from the resource ID number as text, the same way as in
        // ConfirmMBankActivity, so both screens read one preferences file.
        sharedPreferences=getSharedPreferences(""+R.string.app_name,MODE_PRIVATE);
        titletext=findViewById(R.id.titletext);
        bankingText=findViewById(R.id.bankingText);
        cashPickupText=findViewById(R.id.cashPickupText);
        bkashText=findViewById(R.id.bkashText);
        nagadText=findViewById(R.id.nagadText);
        addMoneyText=findViewById(R.id.addMoneyText);
        creditCardText=findViewById(R.id.creditCardText);
        banking=findViewById(R.id.banking);
        cashPickup=findViewById(R.id.cashPickup);
        bkash=findViewById(R.id.bkash);
        nagad=findViewById(R.id.Nagad);
        addMoney=findViewById(R.id.addMoney);
        creditCard=findViewById(R.id.creditCard);

        // Any language value other than "eng", including a missing one, selects the Bengali
        // labels.
        if (sharedPreferences.getString("lan","").equals("eng")){
            titletext.setText("Recipient Details");
            bankingText.setText("Banking Account");
            cashPickupText.setText("Cash Pickup");
            bkashText.setText("bkash");
            nagadText.setText("Nagad");
            addMoneyText.setText("Add Money");
            creditCardText.setText("Credit Card");
        }else {
            titletext.setText("রিসিপেন্ট বিস্তারিত");
            bankingText.setText("ব্যাংকিং একাউন্ট");
            cashPickupText.setText("ক্যাশ পিকআপ");
            bkashText.setText("বিকাশ");
            nagadText.setText("নগদ");
            addMoneyText.setText("এড মানি");
            creditCardText.setText("ক্রেডিট কার্ড");
        }

        // The amount is copied at tap time, so it takes whatever value the static field holds at
        // that moment.
        banking.setOnClickListener(v -> {
            BankTranfer.amountString = amount;
            startActivity(new Intent(MixTransactionMethod.this,BankTranfer.class));
        });
        bkash.setOnClickListener(v -> {
            // Both operator cards open BkashNagadActivity; only the operator string differs, and
            // it has to be set before startActivity.
            BkashNagadActivity.oparator="bkash";
            BkashNagadActivity.amount=amount;
            startActivity(new Intent(MixTransactionMethod.this,BkashNagadActivity.class));
        });
        nagad.setOnClickListener(v -> {
            BkashNagadActivity.oparator="nagad";
            BkashNagadActivity.amount=amount;
            startActivity(new Intent(MixTransactionMethod.this,BkashNagadActivity.class));
        });
        addMoney.setOnClickListener(v -> startActivity(new Intent(MixTransactionMethod.this,BankAddMoneyMain.class)));
        creditCard.setOnClickListener(v -> startActivity(new Intent(MixTransactionMethod.this, CardActivity.class)));
    }
}
