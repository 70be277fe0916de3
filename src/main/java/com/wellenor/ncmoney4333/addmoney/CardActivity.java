package com.wellenor.ncmoney4333.addmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    HashMap<String,String> hashMap;
    FloatingActionButton addButton;
    SharedPreferences sharedPreferences;
    TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        sharedPreferences = getSharedPreferences(R.string.app_name+"", MODE_PRIVATE);

        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.addButton);
        titleText = findViewById(R.id.titleText);

        fetchJsonArray();

        addButton.setOnClickListener(view -> {
            startActivity(new Intent(this, AddCardActivity.class));
        });
        if (sharedPreferences.getString("lan", "").equals("eng")) {
            titleText.setText("All Cards");
        }else{
            titleText.setText("সকল কার্ড");
        }
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                startActivity(new Intent(CardActivity.this, MainActivity.class));
            }
        });
    }

    public void fetchJsonArray() {
        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/getCard.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);

                            int id = jsonObject.getInt("id");
                            String name = jsonObject.getString("name");
                            String mobNum = jsonObject.getString("mobNum");
                            String cardNumber = jsonObject.getString("cardNumber");
                            String cardType = jsonObject.getString("cardType");
                            String expireDate = jsonObject.getString("expireDate");
                            String cvv = jsonObject.getString("cvv");
                            String address = jsonObject.getString("address");
                            String city = jsonObject.getString("city");
                            String postcode = jsonObject.getString("postcode");
                            String country = jsonObject.getString("country");
                            String cardMobNum = jsonObject.getString("cardMobNum");
                            String status = jsonObject.getString("status");

                            if(sharedPreferences.getString("number","").equals(mobNum) && !status.equals("DELETE")) {
                                hashMap = new HashMap<>();
                                hashMap.put("id", String.valueOf(id));
                                hashMap.put("name", name);
                                hashMap.put("cardNumber", cardNumber);
                                hashMap.put("cardType", cardType);
                                hashMap.put("expireDate", expireDate);
                                hashMap.put("cvv", cvv);
                                hashMap.put("address", address);
                                hashMap.put("city", city);
                                hashMap.put("postcode", postcode);
                                hashMap.put("country", country);
                                hashMap.put("cardMobNum", cardMobNum);
                                hashMap.put("status", status);
                                arrayList.add(hashMap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    recyclerView.setAdapter(new Myadapter());
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                },
                error -> Log.e("VolleyError", "Error: " + error.toString())
        );
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    private class Myadapter extends RecyclerView.Adapter<Myadapter.viewHolder> {
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.card_layout, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            holder.cardNumber.setText(arrayList.get(position).get("cardNumber"));
            if (arrayList.get(position).get("cardType").equals("VISA")) {
                holder.imageView.setImageResource(R.drawable.visa);
                holder.cardNumber.setText("Visa...." + arrayList.get(position).get("cardNumber").substring(arrayList.get(position).get("cardNumber").length() - 4));
            }else {
                holder.imageView.setImageResource(R.drawable.master);
                holder.cardNumber.setText("Master...." + arrayList.get(position).get("cardNumber").substring(arrayList.get(position).get("cardNumber").length() - 4));
            }
            holder.itemmain.setOnClickListener(v -> {
                CardDetailsActivity.cardNumberString = arrayList.get(position).get("cardNumber");
                CardDetailsActivity.cardId = arrayList.get(position).get("id");
                CardDetailsActivity.statusString = arrayList.get(position).get("status");
                CardDetailsActivity.ownerNameString = arrayList.get(position).get("name");
                CardDetailsActivity.cvcNumberString = arrayList.get(position).get("cvv");
                CardDetailsActivity.validTextString = arrayList.get(position).get("expireDate");
                CardDetailsActivity.cardType = arrayList.get(position).get("cardType");
                startActivity(new Intent(CardActivity.this, CardDetailsActivity.class));
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            TextView cardNumber;
            CardView itemmain;
            ImageView imageView;
            public viewHolder(@NonNull View itemView) {
                super(itemView);
                cardNumber = itemView.findViewById(R.id.cardNumber);
                imageView = itemView.findViewById(R.id.imageView);
                itemmain = itemView.findViewById(R.id.itemmain);
            }
        }
    }
}
