package com.wellenor.ncmoney4333.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.wellenor.ncmoney4333.R;

/**
 * Collects an email and a password, stores them in shared preferences and moves on to
 * RegisterActivity.
 */
public class EmailActivity extends AppCompatActivity {
    TextView text1,confirmButtonText,titletext;
    CardView confirmButton;
    EditText edEmail,edPas,edConPass;
    ImageView hidden1,hidden2;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        // The file name is the resource id number as text, not the app name. Other screens reading
        // these values must build the name the same way.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        text1=findViewById(R.id.text1);
        edEmail=findViewById(R.id.edEmail);
        edPas=findViewById(R.id.edPas);
        edConPass=findViewById(R.id.edConPass);
        hidden1=findViewById(R.id.hidden1);
        hidden2=findViewById(R.id.hidden2);
        confirmButton=findViewById(R.id.confirmButton);
        confirmButtonText=findViewById(R.id.confirmButtonText);
        // Only "eng" selects English; any other or missing value shows the escaped strings.
        if (sharedPreferences.getString("lan","").equals("eng")) {
            confirmButtonText.setText("Next");
            text1.setText("Your password should be at least 6 charactes. You'll need to confirm your password when sending payments.");
            edEmail.setHint("Email");
            edPas.setHint("Password");
            edConPass.setHint("Confirm Password");
        } else {
            confirmButtonText.setText("\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0");
            text1.setText("\u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09ec\u099f\u09bf \u0985\u0995\u09cd\u09b7\u09b0\u09c7\u09b0 \u09b9\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964 \u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f \u09aa\u09be\u09a0\u09be\u09a8\u09cb\u09b0 \u09b8\u09ae\u09af\u09bc \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964");
            edEmail.setHint("\u0987\u09ae\u09c7\u0987\u09b2");
            edPas.setHint("\u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1");
            edConPass.setHint("\u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1");

        }





        confirmButton.setOnClickListener(v -> {
            String email=edEmail.getText().toString();
            String pass=edPas.getText().toString();
            String conPass=edConPass.getText().toString();
            // Only the first failing check is flagged. Equality is checked before length, so
            // "12345" typed twice fails only the length rule.
            if (email.isEmpty()){
                edEmail.setError("Required");
            }else if (pass.isEmpty()){
                edPas.setError("Required");
            }else if (conPass.isEmpty()){
                edConPass.setError("Required");
            }else if (!pass.equals(conPass)){
                edConPass.setError("Password not match");
                edPas.setError("Password not match");
            }else if (conPass.length()<6){
                edConPass.setError("Password length must be 6");
                edPas.setError("Password length must be 6");
            }else {
                // Saved under "pin" and "email". commit() writes synchronously, so the values are
                // stored before RegisterActivity starts.
                editor.putString("pin",conPass);
                editor.putString("email",email);
                editor.commit();
                startActivity(new Intent(this,RegisterActivity.class));
            }


        });


    }
}
