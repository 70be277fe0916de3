/*
 * Fetches a list of bank account records as a JSON array from the server's getData.php, turns each
 * element into a string map in arrayList, and shows the maps as a two-column grid. onCreate starts
 * the request. Its success callback fills arrayList and only then attaches the adapter, so the
 * adapter reads a list that is already complete. Tapping a card opens BankAddMoney2ndPage with
 * that record's fields plus the "intensive" and "promo" extras this activity received.
 */
package com.wellenor.ncmoney4333.addmoney;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankAddMoney extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds one map per JSON element, in the order the server sent them, and adapter positions
     * index straight into this list.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * A single reference shared by the parse loop, every bind and every click, so it holds
     * whichever record was touched last; each of them reloads it from arrayList before reading.
     */
    HashMap<String, String> hashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_add_money);

        recyclerView = findViewById(R.id.recylerView);

        getData();
    }

    private void getData() {
        // The dialog is dismissed in both the success and the error callback, so it closes
        // whichever way the request ends.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("WAIT...");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The base comes from the MAIN_URL string resource, and the same base is reused below to
        // build the image URLs.
        String Url = getString(R.string.MAIN_URL) + "TAkaPay/OnlineBankingList/getData.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array leaves arrayList empty, but the dialog is still dismissed and an
                // adapter with zero items is still attached.
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so an element missing any of the eight keys is
                    // skipped while the rest still load.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String bankName = jsonObject.getString("bankName");
                        String holName = jsonObject.getString("holName");
                        String acNo = jsonObject.getString("acNo");
                        String ibnNo = jsonObject.getString("ibnNo");
                        String brunchName = jsonObject.getString("brunchName");
                        String counName = jsonObject.getString("counName");
                        String bankImg = jsonObject.getString("bankImg");

                        hashMap = new HashMap<>();
                        hashMap.put("id", id);
                        hashMap.put("bankName", bankName);
                        hashMap.put("holName", holName);
                        hashMap.put("acNo", acNo);
                        hashMap.put("ibnNo", ibnNo);
                        hashMap.put("brunchName", brunchName);
                        hashMap.put("counName", counName);
                        // The value is stored under "img" rather than "bankImg", and both bind and
                        // click read it back under that key.
                        hashMap.put("img", bankImg);

                        //An Object of HashMap not Arraylist
                        arrayList.add(hashMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is created only after the loop, so getItemCount sees the full list
                // on the first layout.
                MyAdapter adapter = new MyAdapter();
                recyclerView.setAdapter(adapter);
                // With a span count of 2, five records fill three rows, and the last row has one
                // card.
                recyclerView.setLayoutManager(new GridLayoutManager(BankAddMoney.this, 2));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure nothing is added to arrayList and no adapter is set, so the grid
                // stays empty.
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_bank_add_mon, parent, false);
            viewHolder viewHolder = new viewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, @SuppressLint("RecyclerView") int position) {
            //It returns a type HasMap
            hashMap = arrayList.get(position);

            // The stored image name is relative, so it gets the same base URL and folder as the
            // list request.
            Picasso.get().load(getString(R.string.MAIN_URL) +
                            "TAkaPay/OnlineBankingList/" + hashMap.get("img"))
                    .into(holder.imageView);

            holder.textView.setText("ব্যাংকের নামঃ " + hashMap.get("bankName"));

            // The lambda captures the position from bind time and looks the record up again,
            // rather than trusting hashMap, which later binds overwrite.
            holder.itemView.setOnClickListener(v -> {
                hashMap = arrayList.get(position);
                Intent intent = new Intent(BankAddMoney.this, BankAddMoney2ndPage.class);
                // The next page receives the full image URL here, not the relative name kept in
                // the map.
                intent.putExtra("img", getString(R.string.MAIN_URL) + "TAkaPay/OnlineBankingList/" + hashMap.get("img"));
                intent.putExtra("bankName", hashMap.get("bankName"));
                intent.putExtra("holName", hashMap.get("holName"));
                intent.putExtra("acNo", hashMap.get("acNo"));
                intent.putExtra("ibnNo", hashMap.get("ibnNo"));
                intent.putExtra("counName", hashMap.get("counName"));
                // These two values pass through unchanged from the Intent that started this
                // activity, and each is null if that Intent lacked it.
                intent.putExtra("intensive", getIntent().getStringExtra("intensive"));
                intent.putExtra("promo", getIntent().getStringExtra("promo"));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                // The two views are looked up once per holder and then reused each time the holder
                // is bound to a new position.
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);

            }
        }
    }
}
