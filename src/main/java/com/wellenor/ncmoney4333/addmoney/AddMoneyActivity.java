package com.wellenor.ncmoney4333.addmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.thirdlayout.PackageSubmit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The add-money choices: bank deposit, bKash, Nagad and Rocket agents, automatic add money, card,
 * and the business packages that the backend offers. Hands the backend's bonus percentage
 * (intensive) to the bank and mobile-banking deposit screens.
 */
public class AddMoneyActivity extends AppCompatActivity {
    CardView bankButton, bkashButton, nagadButton, rocketButton, autoButton, cardButton;
    TextView titletext;
    RecyclerView packageRecyclerView;
    SharedPreferences sharedPreferences;
    JSONObject agentNumbers;
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);

        titletext = findViewById(R.id.titletext);
        bankButton = findViewById(R.id.bankButton);
        bkashButton = findViewById(R.id.bkashButton);
        nagadButton = findViewById(R.id.nagadButton);
        rocketButton = findViewById(R.id.rocketButton);
        autoButton = findViewById(R.id.autoButton);
        cardButton = findViewById(R.id.cardButton);
        packageRecyclerView = findViewById(R.id.packageRecyclerView);

        if (sharedPreferences.getString("lan", "").equals("eng")) {
            titletext.setText("Add Money");
        } else {
            titletext.setText("এড মানি");
        }

        bankButton.setOnClickListener(v -> startActivity(new Intent(this, BankAddMoneyMain.class)));
        bkashButton.setOnClickListener(v -> mobileBankAddMoney("bkash"));
        nagadButton.setOnClickListener(v -> mobileBankAddMoney("nagad"));
        rocketButton.setOnClickListener(v -> mobileBankAddMoney("rocket"));
        autoButton.setOnClickListener(v -> startActivity(new Intent(this, AutoAddBalance.class)));
        cardButton.setOnClickListener(v -> startActivity(new Intent(this, CardActivity.class)));

        getAgentNumbers();
        getPackages();
        getIntensive();
    }

    void mobileBankAddMoney(String oprator) {
        if (agentNumbers == null) {
            Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, MobileBankAddMoney.class);
        intent.putExtra("oprator", oprator);
        intent.putExtra("number", agentNumbers.optString(oprator));
        startActivity(intent);
    }

    private void getAgentNumbers() {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getAgentNumber.php";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> agentNumbers = response,
                error -> error.printStackTrace());
        Volley.newRequestQueue(this).add(request);
    }

    private void getIntensive() {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getintensive.php";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("intensive")) {
                    BankAddMoneyMain.intensive = object.getString("intensive");
                    MobileBankAddMoney.intensive = object.getString("intensive");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> error.printStackTrace());
        Volley.newRequestQueue(this).add(request);
    }

    private void getPackages() {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/Buissnessactive/getOffer.php";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("title", object.getString("title"));
                    hashMap.put("description", object.getString("description"));
                    hashMap.put("amount", object.getString("amount"));
                    hashMap.put("bonus", object.getString("bonus"));
                    hashMap.put("tenure", object.getString("tenure"));
                    arrayList.add(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            packageRecyclerView.setAdapter(new PackageAdapter());
            packageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }, error -> error.printStackTrace());
        Volley.newRequestQueue(this).add(request);
    }

    private class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.viewHolder> {

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_package, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            HashMap<String, String> hashMap = arrayList.get(position);
            holder.packageTitle.setText(hashMap.get("title"));
            holder.packageDetails.setText(hashMap.get("amount") + " + " + hashMap.get("bonus") + " bonus, " + hashMap.get("tenure"));
            holder.itemView.setOnClickListener(v -> {
                PackageSubmit.val = Integer.parseInt(hashMap.get("amount"));
                PackageSubmit.valBonus = Integer.parseInt(hashMap.get("bonus"));
                PackageSubmit.titleString = hashMap.get("title");
                PackageSubmit.description = hashMap.get("description");
                PackageSubmit.amountString = hashMap.get("amount");
                PackageSubmit.tenureString = hashMap.get("tenure");
                startActivity(new Intent(AddMoneyActivity.this, PackageSubmit.class));
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            TextView packageTitle, packageDetails;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                packageTitle = itemView.findViewById(R.id.packageTitle);
                packageDetails = itemView.findViewById(R.id.packageDetails);
            }
        }
    }
}
