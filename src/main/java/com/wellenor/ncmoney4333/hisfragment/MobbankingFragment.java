/*
 * Fetches mobile-banking withdrawal history as a JSON array, filters it to the phone number saved
 * in shared preferences and shows it in a RecyclerView. onCreateView opens the preferences and,
 * while an activity is attached, calls getMBwith, which sends one Volley GET with no loading
 * dialog. The response listener rebuilds the shared arrayList with a map of seven string fields
 * per matching entry, then attaches a new MyAdapter. The adapter reads that same list to render
 * the amount, a three-way status style, the lastNum value and a local-time date for each row.
 */
package com.wellenor.ncmoney4333.hisfragment;

import static android.content.Context.MODE_PRIVATE;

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

public class MobbankingFragment extends Fragment {

    RecyclerView recylerView;
    HashMap<String, String> hashMap;
    SharedPreferences sharedPreferences;
    /**
     * The response listener fills this list and the adapter reads it by position. It outlives the
     * view, so it is cleared before each refill.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();


    public MobbankingFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_mobbanking, container, false);

        // As in the other history screens, the file name is the text form of the app_name resource
        // id, so "number" must have been stored under that same name.
        sharedPreferences = getActivity().getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);

        recylerView = view.findViewById(R.id.recylerView);

        // getMBwith needs the activity to build its queue and to show toasts, so no request is
        // queued without one.
        if (getActivity() != null) {

            getMBwith();
        }

        return view;
    }

    private void getMBwith() {

        RequestQueue queue = Volley.newRequestQueue(getActivity());

        // The script path is appended to MAIN_URL as it stands, with no separator added between
        // them.
        String url = getString(R.string.MAIN_URL) + "TAkaPay/history/getmbwith.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Clearing before refilling keeps repeated loads from duplicating rows.
                arrayList.clear();
                for (int i = 0; i < response.length(); i++) {

                    // The try is per entry. getString throws when a key such as trxId is absent,
                    // so only that entry is skipped with a toast, and the loop goes on.
                    try {
                        JSONObject json = response.getJSONObject(i);

                        String mobile = json.getString("mobNum");

                        // Only exact matches with the saved number are kept; entries for other
                        // numbers are dropped here on the client.
                        if (sharedPreferences.getString("number", "").equals(mobile)) {

                            String recNum = json.getString("recNum");
                            String amount = json.getString("amount");
                            String status = json.getString("status");
                            String lastNum = json.getString("lastNum");
                            String date = json.getString("date");
                            String Oparator = json.getString("oparator");
                            String Trxid = json.getString("trxId");


                            // A new map per entry keeps rows independent of one another.
                            hashMap = new HashMap<>();

                            hashMap.put("recNum", recNum);
                            hashMap.put("amount", amount);
                            hashMap.put("date", date);
                            hashMap.put("status", status);
                            hashMap.put("lastNum", lastNum);
                            hashMap.put("oparator", Oparator);
                            hashMap.put("trxId", Trxid);

                            arrayList.add(hashMap);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                        }

                    }


                }

                //reycleview

                recylerView.setAdapter(new MyAdapter());
                // A new adapter is attached on each successful response. If no entry matches,
                // getItemCount is 0 and the list is empty.
                recylerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // With no loading dialog on this screen, the toast is the only visible sign of a
                // failed request, and no adapter is attached.
                error.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                }

            }
        });

        queue.add(jsonArrayRequest);

    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {
        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mb_withdraw, parent, false);

            return new viewHolder(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {

            hashMap = arrayList.get(position);

            String recNum = arrayList.get(position).get("recNum");
            // The recNum value is shown without a label prefix, unlike the pin and time rows
            // below.
            holder.recNumText.setText(recNum);

            String amounttext = arrayList.get(position).get("amount");
            // The amount is shown as text after a minus sign and the taka sign. The server value
            // is never parsed as a number.
            holder.amountText.setText("-৳ " + amounttext);

            // Status is matched exactly and case-sensitively. "Rejected" and "Successful" get
            // their own label and colors, and every other value, including an unknown or
            // differently cased one, gets the pending style. Each branch sets the label,
            // background and amount color, so a recycled row never keeps another row's styling.
            if (arrayList.get(position).get("status").equals("Rejected")) {

                holder.statusText.setText("⬤ ব্যার্থ");
                // Colors are read through the attached activity, so this bind depends on
                // getActivity() being non-null.
                holder.statusText.setBackgroundColor(getActivity().getColor(R.color.rejectbg));
                holder.amountText.setTextColor(getActivity().getColor(R.color.Reject));


            } else if (arrayList.get(position).get("status").equals("Successful")) {

                holder.statusText.setText("⬤ সফল");
                holder.statusText.setBackgroundColor(getActivity().getColor(R.color.successbg));
                holder.amountText.setTextColor(getActivity().getColor(R.color.success));


            } else {

                holder.statusText.setText("⬤ অপেক্ষমান");
                holder.statusText.setBackgroundColor(getActivity().getColor(R.color.pendingbg));
                holder.amountText.setTextColor(getActivity().getColor(R.color.pending));

            }


            String pinnumber = arrayList.get(position).get("lastNum");
            // The lastNum field from the server is what appears in the pin text view, after its
            // label.
            holder.pinText.setText("পিন নম্বরঃ " + pinnumber);

            String date = arrayList.get(position).get("date");

            try {

                // parse needs ISO text with an offset or zone, otherwise it throws into the catch.
                // Conversion can cross midnight: 18:05 at +00:00 becomes 00:05 the next day on a
                // device in a +06:00 zone. "dd" then shows the later day, and "hh" prints 12:05
                // with the AM marker.
                ZonedDateTime UTCTime = ZonedDateTime.parse(date);

                ZonedDateTime LocalTime = UTCTime.withZoneSameInstant(ZoneId.systemDefault());

                // custom date anc time formate ...

                String dateTime = LocalTime.format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));

                holder.timeText.setText(dateTime);

            } catch (Exception ex) {
                ex.printStackTrace();
                // Fallback text keeps a recycled row from showing the previous row's time when the
                // date cannot be parsed.
                holder.timeText.setText("সময় পাওয়া যায়নি");

            }
        }

        @Override
        public int getItemCount() {
            // The count is the current size of the shared list filled by the last response.
            return arrayList.size();
        }

        /**
         * Looks up the five text views of item_mb_withdraw once per inflated row, so binding does
         * not repeat findViewById.
         */
        private class viewHolder extends RecyclerView.ViewHolder {

            TextView amountText, statusText, recNumText, timeText,pinText;

            public viewHolder(@NonNull View itemView) {
                super(itemView);

                amountText = itemView.findViewById(R.id.amountText);
                statusText = itemView.findViewById(R.id.statusText);
                recNumText = itemView.findViewById(R.id.recNumText);
                timeText = itemView.findViewById(R.id.timeText);
                pinText = itemView.findViewById(R.id.pinText);




            }
        }
    }
}
