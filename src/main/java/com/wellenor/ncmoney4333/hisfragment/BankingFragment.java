/*
 * Lists the signed-in user's bank withdrawal history. onCreateView finds the RecyclerView and
 * starts getBankWith, which fetches every record with Volley. Rows whose "mobNum" equals the saved
 * number become string maps in arrayList. The adapter and layout manager are installed only inside
 * the success callback, after the list is built, so the RecyclerView stays without an adapter
 * until a response arrives. MyAdapter shows each row's receiver number, a minus-signed amount, a
 * coloured status badge and a local-time date.
 */
package com.wellenor.ncmoney4333.hisfragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BankingFragment extends Fragment {
    SharedPreferences sharedPreferences;
    RecyclerView recylerView;
    /**
     * Filled only by getBankWith's success callback and read by MyAdapter through the fragment
     * instance.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    HashMap<String, String> hashMap;
    /**
     * Stays null until the first successful response, because the adapter is created there.
     */
    MyAdapter myAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_banking , container ,false);
        // The file name is the text form of the app_name resource id. Any reader of the saved
        // "number" has to open the file under this same name.
        sharedPreferences = getActivity().getSharedPreferences(R.string.app_name+"" , getActivity().MODE_PRIVATE);


        recylerView = view.findViewById(R.id.recylerView);


        // No adapter is set before this request, so an error response leaves the list with no
        // adapter at all.
        if (getActivity()!= null){

            getBankWith();

        }

        return view;
    }




    private void getBankWith(){

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The path is joined directly to MAIN_URL, so that base value must already end with its
        // separator.
        String PaymentURL = getString(R.string.MAIN_URL)+"TAkaPay/history/getbankwith.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, PaymentURL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing first means a second response replaces the earlier rows rather than
                // appending to them.
                arrayList.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String  recNum, amount, date, status, trxId, bankName,  mobNum;
                        // Rows here are owned through "mobNum", not "number" as in the add-money
                        // lists. The other fields are read only after this exact, case-sensitive
                        // match passes.
                        mobNum = jsonObject.getString("mobNum");
                        if (sharedPreferences.getString("number","").equals(mobNum)){
                            recNum = jsonObject.getString("recNum");
                            amount = jsonObject.getString("amount");
                            date  = jsonObject.getString("date");
                            status = jsonObject.getString("status");
                            trxId = jsonObject.getString("trxId");
                            bankName = jsonObject.getString("bankName");




                            // A new map is made for each kept row. The saved user number is not
                            // copied into it, because the binder does not show it.
                            hashMap = new HashMap<>();
                            hashMap.put("recNum",recNum);
                            hashMap.put("amount",amount);
                            hashMap.put("date",date);
                            hashMap.put("status",status);
                            hashMap.put("trxId",trxId);
                            hashMap.put("bankName",bankName);

                            arrayList.add(hashMap);

                        }


                    } catch (JSONException e) {
                        // A missing or null key throws, so the row is dropped with a toast and the
                        // loop carries on.
                        e.printStackTrace();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Each successful response builds a new adapter and layout manager around the
                // already-filled list, so no notify call is needed. Replacing the adapter rebinds
                // every row from scratch.
                myAdapter = new MyAdapter();
                recylerView.setAdapter(myAdapter);
                recylerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown. If no response has ever succeeded, the
                // RecyclerView still has no adapter and shows nothing.
                error.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        requestQueue.add(jsonArrayRequest);

    }
    /**
     * Binds arrayList entries to item_bank_with rows. It reads the fragment's list and activity
     * directly, so it needs the fragment to be attached while binding.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder>{

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_with,parent,false);
            viewHolder holder = new viewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            hashMap = arrayList.get(position);

            holder.recNumText.setText(arrayList.get(position).get("recNum"));
            // Withdrawals are shown with a minus sign and the taka symbol before the raw amount
            // string, with no number formatting.
            holder.amountText.setText("-৳ "+arrayList.get(position).get("amount"));
            holder.statusText.setText(arrayList.get(position).get("status"));

            // The status match is exact. Every value other than "Rejected" or "Successful" is
            // shown as pending.
            if (arrayList.get(position).get("status").equals("Rejected")){

                // The badge texts mean failed, successful and pending, and each one also sets the
                // amount colour.
                holder.statusText.setText("⬤ ব্যার্থ");
                holder.statusText.setBackgroundColor(getActivity().getColor(R.color.rejectbg));
                holder.amountText.setTextColor(getActivity().getColor(R.color.Reject));

            }else if (arrayList.get(position).get("status").equals("Successful")){

                holder.statusText.setText("⬤ সফল");
                holder.statusText.setBackgroundColor(getActivity().getColor(R.color.successbg));
                holder.amountText.setTextColor(getActivity().getColor(R.color.success));
            }else {

                holder.statusText.setText("⬤ অপেক্ষমান");
                holder.statusText.setBackgroundColor(getActivity().getColor(R.color.pendingbg));
                holder.amountText.setTextColor(getActivity().getColor(R.color.pending));

            }

            // Needs ISO-8601 input with an offset or zone. The instant is converted to the device
            // zone and shown as day, short month, year and a 12-hour time with an AM/PM marker.
            try {
                // Parse the date string using ZonedDateTime
                ZonedDateTime zonedDateTime = ZonedDateTime.parse(arrayList.get(position).get("date"));

                // Convert to local time zone
                ZonedDateTime localZonedDate = zonedDateTime.withZoneSameInstant(ZoneId.systemDefault());

                // Define desired output format
                DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a");

                // Format the date using the outputFormatter
                String formattedDate = localZonedDate.format(outputFormatter);

                // Show the formatted date
                holder.datetext.setText(formattedDate);

            } catch (Exception e) {
                // Handle potential parsing exceptions
                e.printStackTrace();
                // Shown when the date is missing or has no zone or offset. The label means the
                // time was not found.
                holder.datetext.setText("সময় পাওয়া যায়নি");
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the four row TextViews so that each rebind uses the stored references instead of
         * looking them up again.
         */
        private class viewHolder extends RecyclerView.ViewHolder{
            TextView amountText, recNumText,datetext,
                    statusText;


            public viewHolder(@NonNull View itemView) {
                super(itemView);


                amountText = itemView.findViewById(R.id.amountText);
                recNumText = itemView.findViewById(R.id.recNumText);
                datetext = itemView.findViewById(R.id.datetext);
                statusText = itemView.findViewById(R.id.statusText);


            }
        }
    }
}
