package com.wellenor.ncmoney4333.aboutfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists six document cards. Each card opens ImageFragment with the URL fetched for it, and a
 * second request fills the about text.
 */
public class firstFragment extends Fragment {

    CardView page1,page2,page3,page4,page5,page6;
    TextView textView;
    String tradeLicence,tiincertificate,rjsccertificate,biincertificate,btrccertificate,mtosCertificate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_first, container, false);
        page1=view.findViewById(R.id.page1);
        page2=view.findViewById(R.id.page2);
        page3=view.findViewById(R.id.page3);
        page4=view.findViewById(R.id.page4);
        page5=view.findViewById(R.id.page5);
        page6=view.findViewById(R.id.page6);
        textView=view.findViewById(R.id.textView);
        fetchJsonArray();

        // commit() only schedules the transaction, so IMAGE_URL, assigned right after it, is
        // already set when ImageFragment inflates its view.
        page1.setOnClickListener(v -> {
            secFragment();
            ImageFragment.IMAGE_URL=tradeLicence;
        });

        page2.setOnClickListener(v -> {
            secFragment();
            ImageFragment.IMAGE_URL=tiincertificate;
        });

        page3.setOnClickListener(v -> {
            secFragment();
            ImageFragment.IMAGE_URL=rjsccertificate;
        });

        page4.setOnClickListener(v -> {
            secFragment();
            ImageFragment.IMAGE_URL=biincertificate;
        });

        page5.setOnClickListener(v -> {
            secFragment();
            ImageFragment.IMAGE_URL=btrccertificate;
        });
        page6.setOnClickListener(v -> {
            secFragment();
            ImageFragment.IMAGE_URL=mtosCertificate;
        });
        fetchData();
        return view;
    }

    void secFragment(){
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
// Replace the current fragment with the new fragment
        fragmentTransaction.replace(R.id.frameLayout, new ImageFragment());
// Add the transaction to the back stack, so the user can navigate back
        fragmentTransaction.addToBackStack(null);
// Commit the transaction
        fragmentTransaction.commit();
    }

    public void fetchJsonArray() {
        // Not cancelable, so the screen stays blocked until the success or the error callback
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String URL = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getAbount.php";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                array -> {
                    progressDialog.dismiss();
                    // Every element overwrites the same six fields, so the last element's values
                    // win. An empty array leaves them as they were.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = null;
                        // A missing key stops this element at that key; fields read before it keep
                        // their new values.
                        try {
                            jsonObject = array.getJSONObject(i);
                            tradeLicence=jsonObject.getString("tradeLicence");
                            tiincertificate=jsonObject.getString("tiincertificate");
                            rjsccertificate=jsonObject.getString("rjsccertificate");
                            biincertificate=jsonObject.getString("biincertificate");
                            btrccertificate=jsonObject.getString("btrccertificate");
                            mtosCertificate=jsonObject.getString("mtosCertificate");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    progressDialog.dismiss();
                });

        // Add the request to the Volley request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(jsonArrayRequest);



    }

    public void fetchData() {
        String URL = getString(R.string.MAIN_URL) + "TAkaPay/OtherSettings/getintensive.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The server reports failure through an "error" key. In that case the text
                    // view keeps its current text.
                    if (jsonResponse.has("error")) {
                        String errorMessage = jsonResponse.getString("error");
                        System.out.println("Error: " + errorMessage);
                    } else {
                        String aboutText = jsonResponse.getString("aboutText");
                        textView.setText(aboutText);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }
}
