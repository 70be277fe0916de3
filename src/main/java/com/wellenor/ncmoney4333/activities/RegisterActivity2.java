/*
 * Runs the name step of sign-up: it shows a country picker loaded from the server and asks for a
 * first and last name. When both are filled in, it saves them as one string and opens
 * EmailActivity. getData fills arrayList and MyAdapter shows it in a bottom sheet, where a click
 * shows that country's flag and name. A login link opens LoginActivity instead.
 */
package com.wellenor.ncmoney4333.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends AppCompatActivity {
    CardView confirmButton, countryPicker;
    EditText edFirstname, edLastName;
    BottomSheetDialog bottomSheetDialog;
    View view1;
    /**
     * Country rows from the server, one map per JSON object with the six keys read in getData;
     * MyAdapter reads it by position.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * Used by getData while building each row and by the row click to hold the chosen country.
     */
    HashMap<String, String> hashMap;
    TextView countryName, titleText,confirmButtonText,nextButton,loginButton;
    ImageView flag;
    RecyclerView recyclerView;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    TextView text1, text2;

    @SuppressLint({"WrongViewCast", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // Built the same way as on the phone screen, so both screens read and write the same
        // preferences file.
        sharedPreferences = getSharedPreferences(R.string.app_name + "", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        titleText = findViewById(R.id.titletext);
        // The field named nextButton is the view with id confirmButtonText, the button's label.
        nextButton = findViewById(R.id.confirmButtonText);
        edFirstname=findViewById(R.id.edFirstname);
        loginButton = findViewById(R.id.loginButton);
        confirmButton=findViewById(R.id.confirmButton);
        edLastName=findViewById(R.id.edLastName);
        countryPicker=findViewById(R.id.countryPicker);
        countryName=findViewById(R.id.countryName);
        flag=findViewById(R.id.flag);
        text1 = findViewById(R.id.text1);
        // Any value of "lan" other than "eng", including a missing key, gives the Bengali texts.
        if (sharedPreferences.getString("lan","").equals("eng")){
            titleText.setText("Sign Up");
            nextButton.setText("Next");
            edLastName.setHint("Last Name");
            edFirstname.setHint("First Name");
            text1.setText("By signing up, you accept the User Agreement and Privacy Policy, eCommunications Policy and confirm that you are signing up at your exclusive initiative.");

        }else {
            titleText.setText("সাইন আপ");
            nextButton.setText("পরবর্তী");
            edLastName.setHint("শেষ নাম");
            edFirstname.setHint("প্রথম নাম");
            text1.setText("সাইন আপ করার মাধ্যমে, আপনি ব্যবহারকারী চুক্তি এবং গোপনীয়তা নীতি, ই-যোগাযোগ নীতিতে সম্মত হন এবং নিশ্চিত করেন যে আপনি আপনার উদ্যোগে সাইন আপ করছেন।");
        }
        // The response arrives on the main thread after onCreate returns, so recyclerView,
        // assigned below, is ready when the callback uses it.
        getData();


        // One dialog view is inflated and reused; its list and close button are looked up inside
        // it.
        view1=getLayoutInflater().inflate(R.layout.country_list_diolog,null);

        bottomSheetDialog=new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view1);

        countryPicker.setOnClickListener((v)->{
            bottomSheetDialog.show();
        });

        recyclerView=view1.findViewById(R.id.recylerView);
        // Starts empty; getData swaps in a fresh adapter once rows exist.
        recyclerView.setAdapter(new MyAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ImageView close = view1.findViewById(R.id.close);
        close.setOnClickListener((v)->{
            bottomSheetDialog.dismiss();
        });
        // Opens LoginActivity without finishing this screen.
        loginButton.setOnClickListener((v)->{
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        });
        confirmButton.setOnClickListener((v)->{
        String name = edFirstname.getText().toString();
        String lastName= edLastName.getText().toString();
        // The first name is checked first, so only one field is marked per press.
        if (name.isEmpty()){
            edFirstname.setError("Required");
        }else if (lastName.isEmpty()){
            edLastName.setError("Required");
        }else {
           // The parts are joined with one space and not trimmed, so "Ana" and "Ruiz" give "Ana
           // Ruiz", and spaces typed by the user stay in the stored name.
           String userName= name+" "+lastName;
           editor.putString("name",userName);
           // The name is written before EmailActivity starts, so that screen can read it.
           editor.commit();
           Intent intent = new Intent(this,EmailActivity.class);
           startActivity(intent);
        }

        });



    }
    /**
     * Loads the country list with a GET and rebuilds the picker's adapter with the stored rows.
     */
    private void getData(){
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        // The queue serves this one request and is stopped once it finishes.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String url=getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Rows are appended, so each call adds to arrayList.
                for (int i=0; i<response.length(); i++){
                    JSONObject object= null;
                    try {
                        object = response.getJSONObject(i);
                        String id=object.getString("id");
                        String img=object.getString("img");
                        String counName=object.getString("counName");
                        String exRate=object.getString("exRate");
                        String exhar=object.getString("exhar");
                        String currName=object.getString("currName");

                        // A fresh map per row keeps stored rows from sharing one map.
                        hashMap=new HashMap<>();
                        hashMap.put("id",id);
                        hashMap.put("img",img);
                        hashMap.put("counName",counName);
                        hashMap.put("exRate",exRate);
                        hashMap.put("exhar",exhar);
                        hashMap.put("currName",currName);

                        arrayList.add(hashMap);

                        Log.d("img",img);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // A new adapter and layout manager make the list show the rows just added.
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new MyAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(RegisterActivity2.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Lists each country's name and flag; clicking one updates the picker and closes the sheet.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {


        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= getLayoutInflater().inflate( R.layout.country_list,parent,false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.textView.setText(arrayList.get(position).get("counName"));
            Picasso.get().load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/"+arrayList.get(position).get("img")).into(holder.imageView);
            // On this screen a click sets only hashMap, the flag and the name; no country code is
            // shown here.
            holder.mainItem.setOnClickListener((v)->{
                hashMap=arrayList.get(position);
                Picasso.get().load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/"+arrayList.get(position).get("img")).into(flag);
                countryName.setText(arrayList.get(position).get("counName"));
                bottomSheetDialog.dismiss();

            });

        }

        @Override
        public int getItemCount() {
            // Zero until the rows from getData have been stored.
            return arrayList.size();
        }

        /**
         * Holds the name, flag and clickable container found in each country_list row.
         */
        private class viewHolder extends RecyclerView.ViewHolder{

            TextView textView;
            ImageView imageView;
            LinearLayout mainItem;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                textView=itemView.findViewById(R.id.textView);
                imageView=itemView.findViewById(R.id.imageView);
                mainItem=itemView.findViewById(R.id.mainItem);

            }
        }
    }
}
