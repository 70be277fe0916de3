package com.wellenor.ncmoney4333.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;
import com.wellenor.ncmoney4333.activities.VerifyAgentActivity;
import com.wellenor.ncmoney4333.addmoney.AddMoneyActivity;
import com.wellenor.ncmoney4333.addmoney.BankAddMoneyMain;
import com.wellenor.ncmoney4333.addmoney.BankTranfer;
import com.wellenor.ncmoney4333.addmoney.MixTransactionMethod;
import com.wellenor.ncmoney4333.addmoney.MobileBankingActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFragement extends Fragment {
    ImageView imageView,flag,flag2,whatsappButton,profileImage;
    LinearLayout countryButton,bkashButton,nagadButton,rocketButton,upaiButton;
    CardView next,addMoney;
    TextView countryText,priceText,typeSendMoney,typeCashout,uploadIdButton,text22,text11,transactionText;
    TextView countryText2,profile;
    EditText edInsertAmount,edMobNum,edReceiveAmount;
    CardView verifyLayout,twentyFiveThosand,fiveThousand,oneThousand,fivehundred,currButton;
    RecyclerView recyclerView;
    TextView text1,promoButton,text2,text3,text4,tvBalance,nameText,textViewTitle,textViewDescription;
    BottomSheetDialog bottomSheetDialog;
    private ViewPager2 viewPager;
    private Handler handler;
    private Runnable runnable;
    Handler handler2 = new Handler();
    HashMap<String, String> hashMap;
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    float exRateDouble = 1;
    float exRateDouble2 = 1;
    ImageView rocketImage,bkashImage,nagadImage,close;
    String intensive = "0.0";
    String trType = "";
    String oprator = "";
    double totall;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    CardView nagad,rocket,bkash;
    RecyclerView HistoryRecylerView;
    HashMap<String, String>  HistoryHashMap;
    static final int PERMISSION_CODE = 200;
    static final int IMAGE_PICK = 100;
    Random random = new Random();
    String[] countryCodes = {"+971","+96","+44","+1","+91"};
    String[] transactionTypes = {"added balance successfully", "withdraw successful", "bank transfer successful", "payment received"};
    boolean isEditingInsert = false;
    boolean isEditingReceive = false;
    String myCurrName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    ArrayList<HashMap<String,String>>HistoryArraylist = new ArrayList<>();

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_send_fragement, container, false);
         sharedPreferences  = getActivity().getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        flag = view.findViewById(R.id.flag);
        addMoney = view.findViewById(R.id.addMoney);
        countryText  = view.findViewById(R.id.countryText);
        countryButton  = view.findViewById(R.id.countryButton);
        edInsertAmount  = view.findViewById(R.id.edInsertAmount);
        edReceiveAmount  = view.findViewById(R.id.edReceiveAmount);
         next  = view.findViewById(R.id.nextButton);
        edMobNum  = view.findViewById(R.id.edMobNum);
        profile = view.findViewById(R.id.profile);
        typeSendMoney  = view.findViewById(R.id.typeSendMoney);
        typeCashout  = view.findViewById(R.id.typeCashout);
        twentyFiveThosand  = view.findViewById(R.id.twentyFiveThosand);
        uploadIdButton  = view.findViewById(R.id.uploadIdButton);
        text22  = view.findViewById(R.id.text22);
        text11  = view.findViewById(R.id.text11);
        verifyLayout = view.findViewById(R.id.verifyLayout);
        tvBalance = view.findViewById(R.id.tvBalance);
        nameText  = view.findViewById(R.id.nameText);
        bkashButton = view.findViewById(R.id.bkashButton);
        transactionText = view.findViewById(R.id.transactionText);
        priceText = view.findViewById(R.id.priceText);
        nagadButton = view.findViewById(R.id.nagadButton);
        rocketButton = view.findViewById(R.id.rocketButton);
        whatsappButton = view.findViewById(R.id.whatsappButton);
        profileImage = view.findViewById(R.id.profileImage);
        upaiButton = view.findViewById(R.id.upaiButton);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewDescription = view.findViewById(R.id.textViewDescription);
        imageView = view.findViewById(R.id.imageView);
        flag2 = view.findViewById(R.id.flag2);
        countryText2 = view.findViewById(R.id.countryText2);
        currButton = view.findViewById(R.id.currButton);
        text1 =   view.findViewById(R.id.text1);
        promoButton =   view.findViewById(R.id.promoButton);
        text2 =   view.findViewById(R.id.text2);
        HistoryRecylerView = view.findViewById(R.id.HistoryRecylerView);
        text3 =   view.findViewById(R.id.text3);
        bkashImage =   view.findViewById(R.id.bkashImage);
        nagadImage =   view.findViewById(R.id.nagadImage);
        rocketImage =  view.findViewById(R.id.rocketImage);
        text4 =  view.findViewById(R.id.text4);
        close =  view.findViewById(R.id.close);
        if(!sharedPreferences.getString("userStatus","").equals("Decline")){
            verifyLayout.setVisibility(View.GONE);
            profile.setText("Profile Complete");
        }

        loadSavedImage();

        editor.putString("finger","ON");

        editor.putString("lan","eng");

        editor.commit();


        nameText.setText(sharedPreferences.getString("name",""));

        // Pick a profile picture from the gallery
        profileImage.setOnClickListener(view1 -> {
            openGallery();
        });

        addMoney.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(),AddMoneyActivity.class));
        });


        getDataMain(sharedPreferences.getString("number",""));


        if (sharedPreferences.getString("lan","").equals("eng")){
            text1.setText("Recipents get an extra 2.5% on their transfer");
            promoButton.setText("HAVE A PROMO CODE");
            text2.setText("Sending money to Bangladesh is easy");
            text3.setText("Super fast, no fee transfer to mobile wallets and banks");
            text4.setText("Recent Seccessfull History");
            text11.setText("Verification needed");
            uploadIdButton.setText("UPLOAD ID");
            text22.setText("For your security, please upload your ID. You can send money after this one-time account verification.");

        }else {
            text1.setText("রিসিপিন্টরা তাদের ট্রান্সফারে অতিরিক্ত ২.৫% পাবেন");
            promoButton.setText("প্রোমো কোড আছে?");
            text2.setText("এখন সেন্ড মানি করুন নিজ দেশে খুব সহজেই");
            text3.setText("খুব দ্রুত, মোবাইল ওয়ালেট এবং ব্যাঙ্কে কোনও ফি ছাড়াই স্থানান্তর");
            text4.setText("রিসেন্ট সাকসেস বিবরণী");
            text11.setText("ভেরিফিকেশন প্রয়োজন");
            uploadIdButton.setText("আপলোড আইডি");
            text22.setText("আপনার নিরাপত্তার জন্য, অনুগ্রহ করে আপনার আইডি আপলোড করুন। এই এককালীন অ্যাকাউন্ট যাচাইকরণের পরে আপনি টাকা পাঠাতে পারবেন।");
        }
        close.setOnClickListener(view1 -> {
            verifyLayout.setVisibility(View.GONE);
        });

        uploadIdButton.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(),VerifyAgentActivity.class));
        });

        bkashImage.setOnClickListener(v -> {
            MobileBankingActivity.amountString = edReceiveAmount.getText().toString().trim();


            startActivity(new Intent(getActivity(),MobileBankingActivity.class));
        });
        nagadImage.setOnClickListener(v -> {
            MobileBankingActivity.amountString = edReceiveAmount.getText().toString().trim();


            startActivity(new Intent(getActivity(),MobileBankingActivity.class));
        });

        rocketImage.setOnClickListener(v -> {
            MobileBankingActivity.amountString = edReceiveAmount.getText().toString().trim();


            startActivity(new Intent(getActivity(),MobileBankingActivity.class));
        });


        typeSendMoney.setOnClickListener(view1 -> {
            TypeButton(typeSendMoney);
        });

        typeCashout.setOnClickListener(v -> {
            TypeButton(typeCashout);
        });
        fiveThousand = view.findViewById(R.id.fiveThousand);
        oneThousand = view.findViewById(R.id.oneThousand);
        fivehundred = view.findViewById(R.id.fivehundred);
        twentyFiveThosand.setOnClickListener(v -> {
            TkButton(twentyFiveThosand,"25000");
        });
        fiveThousand.setOnClickListener(v -> {
            TkButton(fiveThousand,"5000");
        });
        oneThousand.setOnClickListener(v -> {
            TkButton(oneThousand,"1000");
        });

        fivehundred.setOnClickListener(v -> {
            TkButton(fivehundred,"500");
        });


        bkashButton.setOnClickListener(v -> {
            oparatorbuton(bkashButton,"Bkash");
        });
        nagadButton.setOnClickListener(v -> {
            oparatorbuton(nagadButton,"Nagad");

        });

        rocketButton.setOnClickListener(v -> {
            oparatorbuton(rocketButton,"Rocket");

        });
        upaiButton.setOnClickListener(v -> {
            oparatorbuton(upaiButton,"Upai");

        });


        View customLayout = getLayoutInflater().inflate(R.layout.add_money_method_diolog_bottom, null);

        // Create and configure the BottomSheetDialog
        BottomSheetDialog addMoneyDialog = new BottomSheetDialog(getActivity());
        addMoneyDialog.setContentView(customLayout);
        CardView bkash = customLayout.findViewById(R.id.bkash);
        CardView nagad = customLayout.findViewById(R.id.nagad);
        CardView rocket = customLayout.findViewById(R.id.rocket);
        CardView bank = customLayout.findViewById(R.id.bank);

        promoButton.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), BankAddMoneyMain.class));
        });
fetchDataw();
        // Set OnClickListener for each CardView
        bkash.setOnClickListener(v -> {
            MobileBankingActivity.amountString = edReceiveAmount.getText().toString().trim();


            startActivity(new Intent(getActivity(),MobileBankingActivity.class));
        });

        nagad.setOnClickListener(v -> {
            MobileBankingActivity.amountString = edReceiveAmount.getText().toString().trim();


            startActivity(new Intent(getActivity(),MobileBankingActivity.class));
        });

        rocket.setOnClickListener(v -> {
            MobileBankingActivity.amountString = edReceiveAmount.getText().toString().trim();


            startActivity(new Intent(getActivity(),MobileBankingActivity.class));
        });

        bank.setOnClickListener(v -> {
            BankTranfer.amountString  = edReceiveAmount.getText().toString();

            startActivity(new Intent(getActivity(), BankTranfer.class));
        });
        next.setOnClickListener(v -> {
           if(sharedPreferences.getString("serveroff","").length() >0){
               serveroff(sharedPreferences.getString("serveroff",""));

           }else {
               String amount = edReceiveAmount.getText().toString();

               if(!amount.isEmpty()){
                   MixTransactionMethod.amount = amount;

                   startActivity(new Intent(getActivity(),MixTransactionMethod.class));


               }else {
                   Toast.makeText(getActivity(), "Enter Amount", Toast.LENGTH_SHORT).show();
               }


           }



        });

         if(getActivity() != null && getContext() != null){
             handler2.post(showNextTransaction);
         }


        // Country selection bottom sheet
         bottomSheetDialog = new BottomSheetDialog(getActivity());
        View layout = getLayoutInflater().inflate(R.layout.country_list_diolog, null);

        recyclerView = layout.findViewById(R.id.recylerView);

        bottomSheetDialog.setContentView(layout);



      // Set up the OnClickListener for the currButton
        currButton.setOnClickListener(v -> {
            // Show the bottom sheet dialog
            bottomSheetDialog.show();
        });


        if(getActivity() != null && getContext() != null){
            getData();
            fetchData3();
            fetchData();
            getData2(sharedPreferences.getString("number",""));
            getHistory();



        }



        edInsertAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditingReceive) return;
                isEditingInsert = true;

                try {
                    if (intensive == null || intensive.isEmpty()) {
                        intensive = "0.0"; // Fix null value
                    }

                    float insertedAmount = Float.parseFloat(s.toString());


                    float  receivedAmount = (insertedAmount*exRateDouble)/exRateDouble2;

                    edReceiveAmount.setText(String.valueOf(receivedAmount));

                } catch (NumberFormatException e) {
                    edReceiveAmount.setText("0.00"); // Prevent crash
                }

                isEditingInsert = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edReceiveAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditingInsert) return;
                isEditingReceive = true;

                try {
                    if (intensive == null || intensive.isEmpty()) {
                        intensive = "0.0"; // Fix null value
                    }

                  float  receivedAmount = Float.parseFloat(s.toString());


                    float insertedAmount = (receivedAmount/exRateDouble)*exRateDouble2;

                    edInsertAmount.setText(String.valueOf(insertedAmount));

                } catch (NumberFormatException e) {
                    edInsertAmount.setText("0.00"); // Prevent crash
                }

                isEditingReceive = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        whatsappButton.setOnClickListener(v -> {
            openWhatsApp1();
        });


        return  view;
    }
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_PICK && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri imageUri = data.getData();
                Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(imageUri));

                // Save image as Base64 string in SharedPreferences
                String base64String = convertToBase64(bitmap);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("profile", base64String);
                editor.apply();

                // Set the selected image to the ImageView
                profileImage.setImageBitmap(bitmap);
                Toast.makeText(getActivity(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // Function to convert Bitmap to Base64 String
    private String convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    // Function to Load Saved Image
    private void loadSavedImage() {
        String encodedImage = sharedPreferences.getString("profile", null);
        if (encodedImage != null) {
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            profileImage.setImageBitmap(decodedBitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    void TkButton(CardView cardView, String taka){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        cardView.startAnimation(animation);
        edReceiveAmount.setText(taka);
    }


    String whatsapp1 = "";
    public void openWhatsApp1() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsapp1));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void fetchDataw() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("WAIT....");
        progressDialog.show();
        String url = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getfacebook.php";


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {


                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.has("error")) {
                                String error = jsonResponse.getString("error");
                                System.out.println("Error: " + error);
                            } else {

                                whatsapp1 = jsonResponse.getString("whatsapp");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                    }
                });

        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    void oparatorbuton(LinearLayout butn,String opratorr ){

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        butn.startAnimation(animation);
        bkashButton.setBackgroundColor(getActivity().getColor(R.color.mainAppColorLight));
        nagadButton.setBackgroundColor(getActivity().getColor(R.color.mainAppColorLight));
        rocketButton.setBackgroundColor(getActivity().getColor(R.color.mainAppColorLight));
        upaiButton.setBackgroundColor(getActivity().getColor(R.color.mainAppColorLight));
        butn.setBackground(getActivity().getDrawable(R.drawable.lightbg_with_click));
        oprator = opratorr;

    }

    public void fetchData() {


        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String url2 = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getintensive.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            progressDialog.dismiss();
                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.has("error")) {
                                String error = jsonResponse.getString("error");
                                System.out.println("Error: " + error);
                            } else {

                                intensive = jsonResponse.getString("intensive");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        Volley.newRequestQueue(getActivity()).add(stringRequest);


    }

    void TypeButton(TextView textView){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        textView.startAnimation(animation);
        trType = textView.getText().toString();
        typeSendMoney.setBackgroundColor(getActivity().getColor(R.color.LightGray));
        typeCashout.setBackgroundColor(getActivity().getColor(R.color.LightGray));
        textView.setBackground(getActivity().getDrawable(R.drawable.card_bg));

    }

    private void getData() {
        if(getActivity() == null || getContext() == null){
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/getExchange.php";



        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if(getActivity() == null || getContext() == null){
                            progressDialog.dismiss();
                            return;
                        }
                        arrayList.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String img = jsonObject.getString("img");
                                String counName = jsonObject.getString("counName");
                                String exRate = jsonObject.getString("exRate");
                                String exhar = jsonObject.getString("exhar");
                                String currName = jsonObject.getString("currName");


                                Log.d("kalin",sharedPreferences.getString("country",""));
                                Log.d("kalin",exhar);
                                if(exhar.trim().equals(sharedPreferences.getString("country","").trim())){


                                Picasso.get()
                                        .load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/" + img)
                                        .into(flag);
                                textViewDescription.setText("1 "+currName +" = ৳ "+ exRate);
                                    myCurrName = currName;
                                    editor.putString("owncurr", currName).commit();

                                    Log.d("joren", exhar);
                                    if(getActivity() != null && getContext() != null){
                                        exRateDouble = Float.parseFloat(exRate);
                                        countryText.setText(currName);
                                    }




                            }

                                if(!(exhar.trim().equals(sharedPreferences.getString("country","").trim()))){


                                    hashMap = new HashMap<>();
                                    hashMap.put("id", id);
                                    hashMap.put("img", img);
                                    hashMap.put("counName", counName);
                                    hashMap.put("exRate", exRate);
                                    hashMap.put("exhar", exhar);
                                    hashMap.put("currName", currName);
                                    arrayList.add(hashMap);



                                    Picasso.get()
                                            .load(getString(R.string.MAIN_URL) + "TAkaPay/ExchangeRate/" + img)
                                            .into(flag2);
                                    exRateDouble2 = Float.parseFloat(exRate);
                                    countryText2.setText(currName);
                                    textViewDescription.setText("1 "+ myCurrName+" = " +currName+" "+ (exRateDouble/exRateDouble2));
                                    textViewTitle.setText(counName);

                                    Picasso.get()
                                            .load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/" + img)
                                            .into(imageView);

                            }

                                 Log.d("img", img);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                        recyclerView.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();
                        MyAdapter adapter = new MyAdapter();
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        requestQueue.add(jsonArrayRequest);
    }
    public void fetchData3() {

String url3 = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getNotice.php";
StringRequest stringRequest2 = new StringRequest(Request.Method.GET, url3,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    JSONObject jsonResponse = new JSONObject(response);

                    if (jsonResponse.has("error")) {
                        String error = jsonResponse.getString("error");
                        System.out.println("Error: " + error);
                    } else {

                        String notice = jsonResponse.getString("notice");
                        if (notice.length() > 2){
                            showCustomDialog(notice);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

Volley.newRequestQueue(getActivity()).add(stringRequest2);

}

    private void showCustomDialog(String notice) {
        // Inflate the custom layout
        View dialogView = getLayoutInflater().inflate(R.layout.notice_diolog, null);

        // Reference the views in your layout
        TextView noticeText = dialogView.findViewById(R.id.notice);
        Button button = dialogView.findViewById(R.id.button);

        // Set the notice text
        noticeText.setText(notice);

        // Create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView); // Set the custom view
        builder.setTitle("নোটিশ"); // Set a title for the dialog

        // Create the dialog
        AlertDialog dialog = builder.create();

        // Show the dialog
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );}

        // Set up the button click listener
        button.setOnClickListener(v -> {
            // Dismiss the dialog
            dialog.dismiss();
        });
    }

    private void getData2(String mobNum) {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        String url = getString(R.string.MAIN_URL) + "TAkaPay/accountlist/getUserDetails.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        if(getActivity() == null || getContext() == null){
                            return;
                        }

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                String phone = jsonObject.getString("mobNum");
                               String serveroff = jsonObject.getString("serverOff");


                               if (phone.equals(mobNum)){
                                   String userStatus = jsonObject.getString("userStatus");
                                   if (userStatus.equals("block")){
                                       serveroff2("Taptap Send Limited\n(ইসলামী ব্যাংক লিমিটেড অনুমোদিত)\n" +
                                               "\n" +
                                               "প্রিয় গ্রাহক,\n" +
                                               "বর্তমানে আমাদের সার্ভারে সার্বিক উন্নয়ন ও নিরাপত্তা আপডেট কার্যক্রম চলমান রয়েছে।\n" +
                                               "এ কারণে কিছু সময়ের জন্য লেনদেন সেবা সাময়িকভাবে বন্ধ থাকবে।\n" +
                                               "\n" +
                                               "আস্থা ও ধৈর্যের জন্য আন্তরিক ধন্যবাদ।\n" +
                                               "— Taptap Send limited");
                                       return;

                                   }else if(!serveroff.isEmpty() && !serveroff.equals("null")){
                                       editor.putString("serveroff",serveroff);
                                       editor.commit();
                                       return;

                                   }else{
                                       editor.remove("serveroff");
                                       editor.commit();
                                   }

                               }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        if(getActivity() != null){
                            Toast.makeText(getActivity(), "Error: " + error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        requestQueue.add(jsonArrayRequest);
    }

    void serveroff(String servermassage) {

        // Create an AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the dialog title and message
        builder.setTitle("Nec Money Limited")
                .setMessage(servermassage)
                .setCancelable(true)
                .setPositiveButton("ওকে", (dialog, id) -> {
                    // Handle OK click
                    dialog.dismiss();
                })
                .setOnCancelListener(dialog -> {
                    // When dialog is canceled
                    dialog.dismiss();
                });

        // Create and show the dialog
        AlertDialog alert = builder.create();
        alert.show();
    }  void serveroff2(String servermassage) {

        // Create an AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the dialog title and message
        builder.setTitle("Nec Money Limited")
                .setMessage(servermassage)
                .setCancelable(true)
                .setPositiveButton("ওকে", (dialog, id) -> {
                    // Handle OK click
                    requireActivity().finishAffinity();
                })
                .setOnCancelListener(dialog -> {
                    // When dialog is canceled
                    requireActivity().finishAffinity();
                });

        // Create and show the dialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void getHistory() {

        if(getActivity() == null || getContext() == null){
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = getString(R.string.MAIN_URL)+"TAkaPay/Calculation/getTransaction.php";



        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        HistoryArraylist.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                String sender_id = jsonObject.getString("sender_id");
                                String transaction_type = jsonObject.getString("transaction_type");
                                String amount = jsonObject.getString("amount");
                                String date_time = jsonObject.getString("date_time");
                                String trxid = jsonObject.getString("trxid");


                                if(sharedPreferences.getString("number","").equals(sender_id)){

                                    HistoryHashMap = new HashMap<>();
                                    HistoryHashMap.put("sender_id", sender_id);
                                    HistoryHashMap.put("transaction_type", transaction_type);
                                    HistoryHashMap.put("amount", amount);
                                    HistoryHashMap.put("date_time", date_time);
                                    HistoryHashMap.put("trxid", trxid);

                                    HistoryArraylist.add(HistoryHashMap);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        progressDialog.dismiss();

                        HistoryAdapter adapter = new HistoryAdapter();
                        HistoryRecylerView.setAdapter(adapter);
                        HistoryRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        requestQueue.add(jsonArrayRequest);
    }


    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.viewHolder> {
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.home_history_layout, viewGroup, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder viewHolder, int i) {
            HistoryHashMap = HistoryArraylist.get(i);
            viewHolder.type.setText(HistoryHashMap.get("transaction_type"));
            viewHolder.amount.setText(HistoryHashMap.get("amount"));
            viewHolder.date.setText(HistoryHashMap.get("date_time"));
            if(sharedPreferences.getString("lan","").equals("eng")) {

                if (HistoryHashMap.get("transaction_type").equals("ADD_MONEY")) {
                    viewHolder.type.setText("Add Money");
                    viewHolder.amount.setText("+" + HistoryHashMap.get("amount"));

                } else if (HistoryHashMap.get("transaction_type").equals("WITHDRAW")) {
                    viewHolder.type.setText("Withdraw");

                    viewHolder.amount.setText("-" + HistoryHashMap.get("amount"));
                    viewHolder.amount.setTextColor(Color.RED);
                    viewHolder.trxText.setText("TRXID: " + HistoryHashMap.get("trxid"));

                } else if (HistoryHashMap.get("transaction_type").equals("PAY_BILL")) {
                    viewHolder.type.setText("Pay Bill");

                    viewHolder.amount.setText("-" + HistoryHashMap.get("amount"));
                    viewHolder.amount.setTextColor(Color.RED);


                } else if (HistoryHashMap.get("transaction_type").equals("MOBILE_RECHARGE")) {
                    viewHolder.type.setText("Mobile Recharge");


                    viewHolder.amount.setText("-" + HistoryHashMap.get("amount"));
                    viewHolder.amount.setTextColor(Color.RED);
                }

                viewHolder.date.setText(HistoryHashMap.get("date_time"));
                viewHolder.text1.setText("Delivered");
            } else {

                if (HistoryHashMap.get("transaction_type").equals("ADD_MONEY")) {
                    viewHolder.type.setText("এড মানি");
                    viewHolder.amount.setText("+" + HistoryHashMap.get("amount"));

                } else if (HistoryHashMap.get("transaction_type").equals("WITHDRAW")) {
                    viewHolder.type.setText("উইথড্র");

                    viewHolder.amount.setText("-" + HistoryHashMap.get("amount"));
                    viewHolder.amount.setTextColor(Color.RED);
                    viewHolder.trxText.setText("টিআরএক্স আইডিঃ " + HistoryHashMap.get("trxid"));

                } else if (HistoryHashMap.get("transaction_type").equals("PAY_BILL")) {
                    viewHolder.type.setText("পে বিল");

                    viewHolder.amount.setText("-" + HistoryHashMap.get("amount"));
                    viewHolder.amount.setTextColor(Color.RED);


                } else if (HistoryHashMap.get("transaction_type").equals("MOBILE_RECHARGE")) {
                    viewHolder.type.setText("মোবাইল রিচার্জ");


                    viewHolder.amount.setText("-" + HistoryHashMap.get("amount"));
                    viewHolder.amount.setTextColor(Color.RED);
                }

                viewHolder.date.setText(HistoryHashMap.get("date_time"));
                viewHolder.text1.setText("ডেলিভার্ড");
            }



        }

        @Override
        public int getItemCount() {
            return HistoryArraylist.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            TextView type,amount,date,text1,trxText;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                type = itemView.findViewById(R.id.type);
                amount = itemView.findViewById(R.id.amount);
                date = itemView.findViewById(R.id.date);
                text1 = itemView.findViewById(R.id.text1);
                trxText = itemView.findViewById(R.id.trxText);
            }
        }
    }

    // Fetch the user's balance from the server
    private void  getDataMain(String phone){
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        String url = getString(R.string.MAIN_URL)+"TAkaPay/accountlist/getUserDetails.php";



        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        progressDialog.dismiss();
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                String mobNum = jsonObject.getString("mobNum");

                                if(phone.equals(mobNum)){

                                    String balance = jsonObject.getString("balance");
                                    jsonObject.getString("name");
                                    jsonObject.getString("userStatus");



                                    totall = Double.parseDouble(balance);

                                    tvBalance.setText("৳ " + totall );


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        });

        requestQueue.add(jsonArrayRequest);



    }




    Runnable showNextTransaction = new Runnable() {
        @Override
        public void run() {
            // Random masked phone number
            String code = countryCodes[random.nextInt(countryCodes.length)];
            String number = code + (100 + random.nextInt(900)) + "*****";

            // Random transaction type
            String transactionType = transactionTypes[random.nextInt(transactionTypes.length)];

            // Random amount
            int amount = 50000 + random.nextInt(50000);

            // Format message
            String message = number + " " + transactionType + ": ৳ " + amount;

            transactionText.setText(message);
            // Blink effect
            AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
            blink.setDuration(500); // Blink duration
            blink.setRepeatCount(1);
            blink.setRepeatMode(AlphaAnimation.REVERSE);

            transactionText.startAnimation(blink);

            // Repeat every 4 seconds
            handler2.postDelayed(this, 4000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView posts the ticker again for the next view
        handler2.removeCallbacks(showNextTransaction);
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.home_currency_selecter, viewGroup, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(  viewHolder viewHolder,  int i) {
            hashMap = arrayList.get(i);
            viewHolder.textViewTitle.setText( hashMap.get("counName"));
            viewHolder.textViewDescription.setText("1 "+hashMap.get("currName") +" = ৳ "+ hashMap.get("exRate"));

            Picasso.get()
                    .load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/" + hashMap.get("img") )
                    .into(viewHolder.imageView);
            viewHolder.mainItem.setOnClickListener(v -> {
                hashMap = arrayList.get(i);

                Picasso.get()
                        .load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/" + hashMap.get("img") )
                        .into(flag2);

                Picasso.get()
                        .load(getString(R.string.MAIN_URL)+"TAkaPay/ExchangeRate/" + hashMap.get("img") )
                        .into(imageView);



                exRateDouble2 = Float.parseFloat(hashMap.get("exRate"));
                countryText2.setText(hashMap.get("currName"));
                textViewDescription.setText("1 "+ myCurrName+" = " +hashMap.get("currName")+" "+ (exRateDouble/exRateDouble2));

                bottomSheetDialog.dismiss();


            });





        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {

            CardView mainItem;
            ImageView imageView;
            TextView textViewTitle;
            TextView textViewDescription;

            public viewHolder(@NonNull View itemView) {
                super(itemView);
                mainItem = itemView.findViewById(R.id.mainItem);
                imageView = itemView.findViewById(R.id.imageView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                textViewDescription = itemView.findViewById(R.id.textViewDescription);
            }
        }
    }
}
