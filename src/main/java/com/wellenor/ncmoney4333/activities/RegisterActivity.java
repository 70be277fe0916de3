/*
 * Runs the phone-number step of sign-up: the user picks a country from a bottom-sheet list loaded
 * from the server, types a number and chooses AUTO or SMS verification. On confirm, the number and
 * country code are saved to shared preferences and a random four-digit code is placed in
 * OtpActivity's static fields. OtpActivity then opens at once in AUTO mode, or after req has sent
 * the code through the server's SMS endpoint in SMS mode. getData fills arrayList, MyAdapter shows
 * it, and a row click copies that country's "exhar" value into countrycode, which the confirm
 * handler later reads.
 */
package com.wellenor.ncmoney4333.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    CardView countryPicker,confirmButton;
    EditText edPhoneNumber;
    TextView confirmButtonText,countryName,titletext,countrycode,text2,text1,sms,auto;
    BottomSheetDialog bottomSheetDialog;
    View view1;
    /**
     * Country rows from the server, one map per JSON object keyed by "id", "img", "counName",
     * "exRate", "exhar" and "currName"; MyAdapter reads it by position.
     */
    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    /**
     * Shared by getData, where it holds the row being built, and by the row click, where it holds
     * the chosen country.
     */
    HashMap<String,String> hashMap;
    ImageView flag;
    RecyclerView recyclerView;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Read only when confirm is pressed; it starts as "AUTO" and changes only through
     * verifyButton.
     */
    String verifyType="AUTO";
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        countryPicker=findViewById(R.id.countryPicker);
        edPhoneNumber=findViewById(R.id.edPhoneNumber);
        confirmButton=findViewById(R.id.confirmButton);
        countryName=findViewById(R.id.countryName);
        countrycode=findViewById(R.id.countrycode);
        titletext=findViewById(R.id.titletext);
        text2=findViewById(R.id.text2);
        text1=findViewById(R.id.text1);
        flag=findViewById(R.id.flag);
        // The file name is the string resource's id number turned into text, not the app name, so
        // every screen that shares these keys must build the name the same way.
        sharedPreferences=getSharedPreferences(R.string.app_name+"",MODE_PRIVATE);
        editor=sharedPreferences.edit();

        confirmButtonText=findViewById(R.id.confirmButtonText);
        sms=findViewById(R.id.sms);
        auto=findViewById(R.id.auto);

        // Each tab passes itself and its mode, so verifyButton can highlight it and store the
        // mode.
        sms.setOnClickListener((v)->{
            verifyButton(sms,"SMS");
        });
        auto.setOnClickListener((v)->{
            verifyButton(auto,"AUTO");
        });

        // The dialog view is inflated once and reused, so the list and close button below are
        // looked up inside it rather than in the activity layout.
        view1=getLayoutInflater().inflate(R.layout.country_list_diolog,null);

        bottomSheetDialog=new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view1);
        countryPicker.setOnClickListener((v)->{
            bottomSheetDialog.show();
        });
        // Any value of "lan" other than "eng", including a missing key, selects the Bengali title.
        if (sharedPreferences.getString("lan","").equals("eng")){
            titletext.setText("Mobile Number");
        }else {
            titletext.setText("ফোন নাম্বার");
        }

        // The response is delivered on the main thread after onCreate returns, so recyclerView is
        // assigned by the time the callback uses it.
        getData();

        recyclerView=view1.findViewById(R.id.recylerView);
        // Until the data arrives this adapter shows nothing because arrayList is still empty.
        MyAdapter myAdapter=new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ImageView close=view1.findViewById(R.id.close);
        close.setOnClickListener((v)->{
            bottomSheetDialog.dismiss();
        });

        confirmButton.setOnClickListener((v)->{
            String number = edPhoneNumber.getText().toString();

            // An empty field only marks the error; nothing is saved and no code is made.
            if (number.isEmpty()){
                edPhoneNumber.setError("Required");
            }else {
                editor.putString("mobNumber",number);
                // The trimmed country code is joined directly to the typed digits, so a code of "
                // +44 " with "7700" is saved as "+447700".
                editor.putString("number",countrycode.getText().toString().trim()+number);
                editor.putString("country",countrycode.getText().toString().trim());
                // commit writes synchronously, which matters because the SMS branch reads "number"
                // back from preferences on the next lines.
                editor.commit();
                Random random = new SecureRandom();
                // nextInt(9000) gives 0 to 8999, so the code is always four digits: 0 becomes 1000
                // and 8999 becomes 9999.
                int r = random.nextInt(9000)+1000;
                // OtpActivity reads the expected code and mode from these static fields, so they
                // must be set before it starts.
                OtpActivity.otp = ""+r;
                OtpActivity.verifyType = verifyType;

                if (verifyType.equals("AUTO")){
                    Intent intent = new Intent(this,OtpActivity.class);
                    startActivity(intent);
                }else {
                    // In SMS mode OtpActivity is started only from req's success callback, so a
                    // failed send leaves the user on this screen.
                    req(sharedPreferences.getString("number",""),
                            "Your Cellfin Verification code is "+r);
                }


            }



        });

        // Keeps the number free of a leading zero so it can be appended to the country code.
        edPhoneNumber.addTextChangedListener(new TextWatcher() {
            private boolean isChanging = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Check if the first character is "0" and not in the middle of changing
                if (!isChanging && s.length() > 0 && s.charAt(0) == '0') {
                    // Remove the first "0" and move the cursor to the right position
                    edPhoneNumber.setText(s.subSequence(1, s.length()));
                    // The cursor is moved to the end because replacing the text would otherwise
                    // leave it at the start.
                    edPhoneNumber.setSelection(edPhoneNumber.getText().length());
                    Toast.makeText(RegisterActivity.this, "0 এর পরের ডিজিট থেকে শুরু করুন", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });

        // Fills the hint, button label and notice text in English or Bengali using the same "lan"
        // test as the title.
        if (sharedPreferences.getString("lan","").equals("eng")){
            edPhoneNumber.setHint("Phone Number");
            confirmButtonText.setText("Next");
            text2.setText("We'll text a confirmation code to this number. Messege and data rates may apply.");
        }else {
            edPhoneNumber.setHint("ফোন নাম্বার");
            confirmButtonText.setText("পরবর্তী");
            text2.setText("আমরা এই নম্বরে একটি নিশ্চিতকরণ কোড পাঠাবো। মেসেজ এবং ডেটা রেট প্রযোজ্য হতে পারে।");
        }


    }

    /**
     * Resets both tabs to white with black text and then colours only the chosen one, so exactly
     * one tab looks selected after each call.
     */
    void verifyButton(TextView textView,String type){
        sms.setBackgroundColor(Color.WHITE);
        sms.setTextColor(Color.BLACK);
        auto.setBackgroundColor(Color.WHITE);
        auto.setTextColor(Color.BLACK);
        textView.setBackgroundColor(getColor(R.color.mainAppColor));
        textView.setTextColor(Color.WHITE);
        verifyType=type;

    }

    /**
     * Sends the code as a text message through the server and opens OtpActivity once the server
     * answers successfully.
     */
    void req(String number,String body){
        RequestQueue queue = Volley.newRequestQueue(this);
        // Each call makes its own queue, and this listener stops it after its one request
        // finishes.
        queue.addRequestFinishedListener(finished -> queue.stop());
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Sending OTP");
        progressDialog.show();

        // Both values are URL-encoded so a "+" in the number or the spaces in the message survive
        // as query parameters.
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Firebase/sms/smsgetway.php?title="+Uri.encode(number)+"&body="+Uri.encode(body);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                // Any successful response, whatever its content, counts as sent.
                Intent intent = new Intent(RegisterActivity.this,OtpActivity.class);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and nothing else happens; the user can press
                // confirm again, which makes a new code.
                progressDialog.dismiss();
            }
        });
        queue.add(request);
    }

    /**
     * Loads the country list with a GET and rebuilds the picker's adapter once the rows are
     * stored.
     */
    private void getData(){
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        String url=getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/getExchange.php";
        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Rows are appended to arrayList, so each call adds to whatever is already there.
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

                        // A new map per row keeps the stored rows from sharing one map.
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
                // A new adapter and layout manager are set so the list redraws with the rows just
                // added.
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new MyAdapter());
                recyclerView.setLayoutManager(new LinearLayoutManager(RegisterActivity.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs, leaving the picker empty.
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Shows each country's name and flag and, on a click, makes that country the current choice.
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
            // The flag path from "img" is appended to the server's ExchangeRate folder and loaded
            // with Picasso.
            Picasso.get().load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/"+arrayList.get(position).get("img")).into(holder.imageView);
            // The click handler keeps the bind-time position, so it selects the row that was shown
            // in this slot when it was bound.
            holder.mainItem.setOnClickListener((v)->{
           hashMap=arrayList.get(position);
           // The "exhar" value becomes the country code that the confirm handler prefixes to the
           // number.
           countrycode.setText(hashMap.get("exhar"));
                Picasso.get().load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/"+arrayList.get(position).get("img")).into(flag);
                countryName.setText(arrayList.get(position).get("counName"));
           bottomSheetDialog.dismiss();

            });

        }

        @Override
        public int getItemCount() {
            // Zero until getData has stored rows.
            return arrayList.size();
        }

        /**
         * Holds the name, flag and clickable container views found in each country_list row.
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
