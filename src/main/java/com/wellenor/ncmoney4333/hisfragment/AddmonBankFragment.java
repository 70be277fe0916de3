/*
 * Loads the signed-in user's bank add-money history from the server and shows it as a scrolling
 * list. onCreateView inflates the layout, attaches an empty adapter and then starts
 * getBankAddMoney. That method fetches every record with Volley and keeps only the rows whose
 * "number" equals the number saved in SharedPreferences. It copies each kept row into a string map
 * in the shared arrayList and then refreshes the adapter. MyAdapter reads that list on the main
 * thread to bind the account, amount, a coloured status badge and a local-time date for each row.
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

public class AddmonBankFragment extends Fragment {
    SharedPreferences sharedPreferences;
    RecyclerView recylerView;
    /**
     * Backing list for MyAdapter. It is filled only by the response callback, holds one map per
     * matching server row, and stays empty until a response arrives.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    HashMap<String, String> hashMap;
    MyAdapter myAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment attaches the returned view to its container
        // itself.
        View view = inflater.inflate(R.layout.fragment_addmon_bank , container ,false);
        // R.string.app_name is an int resource id, so the file name is the id's decimal text and
        // not the app's label. Any code that reads the stored "number" must open the file under
        // this same name.
        sharedPreferences = getActivity().getSharedPreferences(R.string.app_name+"" , getActivity().MODE_PRIVATE);


        recylerView = view.findViewById(R.id.recylerView);


        // The adapter is attached while arrayList is still empty, so the list shows zero rows
        // until the request completes and notifyDataSetChanged runs.
        myAdapter = new MyAdapter();
        recylerView.setAdapter(myAdapter);
        recylerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        if (getActivity()!= null){
            getBankAddMoney();
        }

        return view;
    }

    private void getBankAddMoney(){

        // Each call creates a new queue. The listener stops it once its single request finishes,
        // so the queue's worker threads do not stay running after the load.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // The path is appended directly to MAIN_URL, so the base string must already end with its
        // separator.
        String PaymentURL = getString(R.string.MAIN_URL)+"TAkaPay/history/getaddmoneyBank.php";

        // GET with a null body. Volley delivers both callbacks on the main thread, so they can
        // touch arrayList and the views without extra locking.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, PaymentURL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing first means a repeated load replaces the list instead of appending
                // duplicates.
                arrayList.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);


                        String id = jsonObject.getString("id");
                        String number = jsonObject.getString("number");
                        // Filtering happens on the client, so the response holds every user's
                        // rows. If no number is stored, the default "" matches only rows whose
                        // number is empty.
                        if (sharedPreferences.getString("number","").equals(number)){
                            String status = jsonObject.getString("status");
                            String amount = jsonObject.getString("amount");
                            String acNum = jsonObject.getString("acNum");
                            String bankName = jsonObject.getString("bankName");
                            String trxId = jsonObject.getString("trxId");
                            String intensive = jsonObject.getString("intensive");
                            String date  = jsonObject.getString("date");




                            // A new map is made for each row. The shared field is only a handle,
                            // and each list entry is its own object.
                            hashMap = new HashMap<>();
                            hashMap.put("id",id);
                            hashMap.put("status",status);
                            hashMap.put("amount",amount);
                            hashMap.put("date",date);
                            hashMap.put("acNum",acNum);
                            hashMap.put("bankName",bankName);
                            hashMap.put("trxId",trxId);
                            hashMap.put("intensive",intensive);
                            hashMap.put("number",number);

                            arrayList.add(hashMap);

                        }


                    } catch (JSONException e) {
                        // getString throws when a key is missing or null, so that whole row is
                        // dropped, a toast is shown and the loop goes on with the next row. A
                        // response with several bad rows shows one toast per bad row.
                        e.printStackTrace();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }


                // Rebinds every visible row from the rebuilt list. This runs even when no rows
                // matched, which clears any earlier entries.
                myAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, HTTP or JSON-array parse failures land here. arrayList keeps whatever
                // it held before.
                error.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Binds arrayList entries to item_addmoney_bank rows. It reads the outer fragment's list and
     * activity directly, so binding needs the fragment to be attached.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder>{

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addmoney_bank,parent,false);
            viewHolder holder = new viewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            hashMap = arrayList.get(position);

            holder.accountText.setText(arrayList.get(position).get("acNum"));
            holder.amountText.setText("+৳ "+arrayList.get(position).get("amount"));

            // The comparison is exact and case-sensitive. Any status other than "Rejected" or
            // "Successful", including "rejected" or an empty string, takes the pending branch.
            if (arrayList.get(position).get("status").equals("Rejected")){

                // The three badge labels mean failed, successful and pending.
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

            // parse needs ISO-8601 text with an offset or zone, such as yyyy-MM-ddTHH:mm:ss+06:00.
            // That instant is shifted to the device zone and printed on a 12-hour clock with an
            // AM/PM marker in the default locale.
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
                holder.timeText.setText(formattedDate);

            } catch (Exception e) {
                // Handle potential parsing exceptions
                e.printStackTrace();
                // A plain "yyyy-MM-dd HH:mm:ss" value with no offset, or a missing date, fails to
                // parse and shows this label, meaning the time was not found.
                holder.timeText.setText("সময় পাওয়া যায়নি");
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the four TextViews once per inflated row, so binding does not repeat
         * findViewById.
         */
        private class viewHolder extends RecyclerView.ViewHolder{
            TextView accountText, timeText, statusText, amountText;
            public viewHolder(@NonNull View itemView) {
                super(itemView);

                accountText = itemView.findViewById(R.id.accountText);
                timeText = itemView.findViewById(R.id.timeText);
                statusText = itemView.findViewById(R.id.statusText);
                amountText = itemView.findViewById(R.id.amountText);

            }
        }
    }
}
