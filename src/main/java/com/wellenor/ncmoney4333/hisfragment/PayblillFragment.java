/*
 * Loads bill-payment history from the server, keeps entries whose mobNum equals the saved phone
 * number and lists them in a RecyclerView. onCreateView opens the preferences and calls
 * getPayBill. getPayBill shows a loading dialog and queues one Volley GET for a JSON array. The
 * listener closes the dialog, rebuilds the shared arrayList with a four-field map per matching
 * entry, then attaches a new MyAdapter. The adapter reads that same list to show the bill type,
 * amount, a two-color status and a local-time date for each row.
 */
package com.wellenor.ncmoney4333.hisfragment;

import static android.content.Context.MODE_PRIVATE;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.wellenor.ncmoney4333.R;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayblillFragment extends Fragment {

    RecyclerView recylerView;
    HashMap<String,String> hashMap;
    MyAdapter myAdapter;
    SharedPreferences sharedPreferences;
    /**
     * The response listener fills this list and the adapter reads it. It survives view recreation
     * along with the fragment, hence the clear before each refill.
     */
    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();

    public PayblillFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_payblill, container, false);


        // The preferences file is named by the text of the app_name resource id, not the app name
        // string. The saved "number" must have been written under that name for any entry to
        // match.
        sharedPreferences = getActivity().getSharedPreferences(""+R.string.app_name,MODE_PRIVATE);
        recylerView = view.findViewById(R.id.recylerView);
        // The call returns before data arrives; rows show up only when the response listener
        // attaches the adapter.
        getPayBill();


        return  view;
    }
    private void getPayBill() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The dialog is created per call. Each of the two listeners dismisses it, so it closes on
        // success and on failure.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // sever url
        String url = getResources().getString(R.string.MAIN_URL) + "TAkaPay/history/getpaybill.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The dialog is closed before parsing, so bad entries cannot leave it on screen.
                progressDialog.dismiss();

                // Clearing first stops a repeated load from appending duplicates.
                arrayList.clear();
                for (int i = 0; i < response.length(); i++) {


                    // One try per entry: a missing key skips only that entry with a toast, and the
                    // loop continues with the next one.
                    try {

                        JSONObject json = response.getJSONObject(i);

                        String mobile = json.getString("mobNum");

                        // only entries for the saved user's number
                        if (sharedPreferences.getString("number","").equals(mobile)){


                            // server data ....

                            String recNum = json.getString("recNum");
                            String amount = json.getString("amount");
                            String date = json.getString("date");
                            String status = json.getString("status");

                            // js to java

                            hashMap = new HashMap<String, String>();
                            hashMap.put("recNum", recNum);
                            hashMap.put("amount", amount);
                            hashMap.put("date", date);
                            hashMap.put("status", status);
                            // Each matching entry gets its own map, so rows never share values.
                            arrayList.add(hashMap);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                        }

                    }

                }

                // reycleview

                recylerView.setAdapter(new MyAdapter());
                // A new adapter is attached after every successful response. When nothing matches,
                // the list is simply empty.
                recylerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Network errors, HTTP error codes and a non-array body all end here, with the
                // dialog closed and the error toasted.
                e.printStackTrace();
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                }

            }
        });
        queue.add(jsonArrayRequest);


    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paybli,parent,false);


            return new viewHolder(view);
        }

        /**
         * The date conversion uses java.time, which needs API level 26, as this annotation
         * declares.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {

            hashMap = arrayList.get(position);




            // The server's recNum field is shown under the bill-type label in this list. The
            // parser above stores it under the same key as the recharge screen does.
            String billType = arrayList.get(position).get("recNum");
            holder.typeText.setText("বিল টাইপঃ "+billType);

            String Amount = arrayList.get(position).get("amount");
            holder.amountText.setText("টাকার পরিমাণঃ "+Amount);

            String dateUTc = arrayList.get(position).get("date");

            holder.statusText.setText(arrayList.get(position).get("status"));

            // Only the exact, case-sensitive "Pending" gets the pending color; every other status
            // gets mainAppColor. Both branches set the background, so recycled rows stay correct.
            if (!arrayList.get(position).get("status").equals("Pending")){

                holder.statusText.setBackgroundColor(getResources().getColor(R.color.mainAppColor));

            } else {
                holder.statusText.setBackgroundColor(getResources().getColor(R.color.pending));
            }


            // couverting time zone

            try {

                // parse needs ISO text with an offset or zone. For example, 09:00 at -05:00
                // becomes 20:00 on a device in a +06:00 zone, and "hh:mm a" prints it as 08:00
                // with the PM marker.
                ZonedDateTime UTCtime = ZonedDateTime.parse(dateUTc);

                ZonedDateTime LocalTime = UTCtime.withZoneSameInstant(ZoneId.systemDefault());

                //date and custom date format
                String dateTime = LocalTime.format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

                holder.date.setText("ট্রানজেকশন সময়ঃ "+dateTime);


            } catch (Exception ex) {

                ex.printStackTrace();
                // If parsing or formatting fails, fixed fallback text replaces any date left from
                // a recycled row.
                holder.date.setText("সময় পাওয়া যায়নি");

            }


        }

        @Override
        public int getItemCount() {
            // The count follows the shared list as the last response left it.
            return arrayList.size();
        }

        /**
         * Caches four text views of item_paybli; the bill-type view is found by the id "type", not
         * "typeText".
         */
        private class viewHolder extends  RecyclerView.ViewHolder{

            TextView typeText,amountText,date,statusText;

            public viewHolder(@NonNull View itemView) {

                super(itemView);

                typeText = itemView.findViewById(R.id.type);
                amountText = itemView.findViewById(R.id.amountText);
                date = itemView.findViewById(R.id.date);
                statusText = itemView.findViewById(R.id.statusText);


            }
        }
    }
}
