/*
 * Shows four histories for the phone number saved in SharedPreferences: bank add-money,
 * mobile-banking add-money, bank withdrawals and mobile-banking withdrawals. onCreate attaches one
 * RecyclerView to one adapter per history and then starts four independent Volley GET requests,
 * one per history. Each request downloads a JSON array. Its callback keeps only the rows whose
 * phone field equals the saved number, copies them into a list of string maps and notifies the
 * matching adapter. Each adapter binds the signed amount, a status label with colours, and the row
 * time converted to the device zone. The callbacks and the inner adapters share the list fields
 * and the hashMap field.
 */
package com.wellenor.ncmoney4333.hisfragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * The four adapters are non-static inner classes, so they read the same list fields that the
 * response callbacks fill, and they can call getColor and getString on this activity directly.
 */
public class AllHistoryActivity extends AppCompatActivity
{
    /**
     * Bank add-money rows. Each map holds text values under the JSON key names copied in
     * getBankAddMoney, and MyAdapter reads them by those same keys.
     */
    ArrayList<HashMap<String, String>> bankAddMonarrayList = new ArrayList<>();
    /**
     * Mobile-banking add-money rows, filled by getData and read by MObBankAddMoneyAdapter.
     */
    ArrayList<HashMap<String, String>> mobAddMonarrayList = new ArrayList<>();
    /**
     * Bank withdrawal rows, filled by getBankWith and read by BankingAdapter.
     */
    ArrayList<HashMap<String, String>> bankingarrayList = new ArrayList<>();
    /**
     * Mobile-banking withdrawal rows, filled by getMBwith and read by MobBankingAdapter.
     */
    ArrayList<HashMap<String, String>> mobBankingarrayList = new ArrayList<>();

    /**
     * One list view per history. All four ids must exist in activity_all_history, because
     * findViewById returns null otherwise and the setAdapter calls in onCreate would throw.
     */
    RecyclerView bankAddMonRec, mobAddMoneRec, bankRec, mobBankRec;
    MyAdapter bankAddMoneAdapter;
    MObBankAddMoneyAdapter mObBankAddMoneyAdapter;
    BankingAdapter bankingAdapter;
    MobBankingAdapter mobBankingAdapter;
    /**
     * Scratch map shared by all four response callbacks and by three onBindViewHolder methods.
     * Each callback assigns a fresh map before filling it, so reassigning this field later does
     * not change rows already stored in a list.
     */
    HashMap<String, String> hashMap;
    /**
     * Set in onCreate. The response callbacks read the saved "number" from it to filter rows, and
     * MObBankAddMoneyAdapter reads it to fill the account column.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_history);
        // The store name is the integer resource id written as decimal text, not the app name
        // string. Any other code that saves or reads "number" must build the name the same way to
        // reach the same store.
        sharedPreferences = getSharedPreferences("" + R.string.app_name, MODE_PRIVATE);

        bankAddMonRec = findViewById(R.id.bankAddMonRec);
        mobAddMoneRec = findViewById(R.id.mobAddMoneRec);
        bankRec = findViewById(R.id.bankRec);
        mobBankRec = findViewById(R.id.mobBankRec);
//bank add money
        bankAddMoneAdapter = new MyAdapter();
        bankAddMonRec.setAdapter(bankAddMoneAdapter);
        // Without a layout manager a RecyclerView lays out no rows. LinearLayoutManager with only
        // a context gives a vertical list.
        bankAddMonRec.setLayoutManager(new LinearLayoutManager(this));
//mobile banking add money
        mObBankAddMoneyAdapter = new MObBankAddMoneyAdapter();
        mobAddMoneRec.setAdapter(mObBankAddMoneyAdapter);
        mobAddMoneRec.setLayoutManager(new LinearLayoutManager(this));
//bank withdraw
        bankingAdapter = new BankingAdapter();
        bankRec.setAdapter(bankingAdapter);
        bankRec.setLayoutManager(new LinearLayoutManager(this));
//mobile banking withdraw
        mobBankingAdapter = new MobBankingAdapter();
        mobBankRec.setAdapter(mobBankingAdapter);
        mobBankRec.setLayoutManager(new LinearLayoutManager(this));

        // The four fetches start in this order but finish in any order. Each one fills only its
        // own list and adapter, so a slow or failed history leaves the other sections unaffected.
        // A section shows no rows until its callback has run.
        getBankAddMoney();
        getData();
        getBankWith();
        getMBwith();
    }

    //bank Add money data start
    private void getBankAddMoney()
    {
        // A new queue is built on each call, and the request starts only when it is added at the
        // end of this method. Volley delivers both listeners on the main thread, so the callbacks
        // can change the lists and adapters without locking.
        RequestQueue queue = Volley.newRequestQueue(this);
        // The path is appended straight to the MAIN_URL string, so that string must end with a
        // path separator for the URL to be well formed.
        String url = getString(R.string.MAIN_URL) + "TAkaPay/history/getaddmoneyBank.php";

        // This constructor, with a URL and two listeners, sends a GET request and expects the body
        // to be a JSON array. A body that is a JSON object or is not valid JSON is routed to
        // onErrorResponse instead.
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                // An empty array adds nothing, but the adapter is still notified after the loop.
                for (int i = 0; i < response.length(); i++)
                {
                    // The try sits inside the loop, so one malformed row is skipped and the rows
                    // after it are still read.
                    try
                    {
                        JSONObject object = response.getJSONObject(i);
                        // The id is read before the filter. A row without "id" therefore throws
                        // and is skipped, whichever number it carries.
                        String id = object.getString("id");
                        String number = object.getString("number");
                        // Exact, case-sensitive string comparison. For example, a server value
                        // with extra spaces or a different prefix than the saved text is not kept.
                        // If nothing is saved under "number", the default empty string is what
                        // gets compared.
                        if (sharedPreferences.getString("number", "").equals(number))
                        {
                            // getString throws JSONException when a key is absent, so a matching
                            // row that lacks any of these fields is dropped whole. Numeric JSON
                            // values are turned into text, so an amount of 500 is stored as "500".
                            String status = object.getString("status");
                            String amount = object.getString("amount");
                            String acNum = object.getString("acNum");
                            String bankName = object.getString("bankName");
                            String trxId = object.getString("trxId");
                            String intensive = object.getString("intensive");
                            String date = object.getString("date");

                            // A new map per row is required. Refilling one map would leave every
                            // list entry pointing at the same object, which holds the last row's
                            // values.
                            hashMap = new HashMap<>();
                            hashMap.put("id", id);
                            hashMap.put("status", status);
                            hashMap.put("amount", amount);
                            hashMap.put("date", date);
                            hashMap.put("acNum", acNum);
                            hashMap.put("bankName", bankName);
                            hashMap.put("trxId", trxId);
                            hashMap.put("intensive", intensive);
                            hashMap.put("number", number);

                            // Rows keep the order they had in the server array. The list is never
                            // cleared, so calling this method a second time would append the same
                            // rows again.
                            bankAddMonarrayList.add(hashMap);

                        }
                    } catch (JSONException e)
                    {
                        // A skipped row is only written to the log, and the screen gives no sign
                        // of it.
                        e.printStackTrace();
                    }
                }
                // Called once after the whole loop, so the RecyclerView rebinds all visible rows
                // in one pass rather than once per added row.
                bankAddMoneAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network and parse failures are only logged. The bank add-money list stays empty
                // and no message is shown.
                error.printStackTrace();
            }
        });
        queue.add(request);
    }


    //mobile banking add money data start
    private void getData()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        // Same flow as getBankAddMoney, against the mobile-banking add-money endpoint, which
        // returns a different set of fields.
        String url = getString(R.string.MAIN_URL) + "TAkaPay/history/getmbaddmone.php";

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                for (int i = 0; i < response.length(); i++)
                {
                    try
                    {
                        JSONObject object = response.getJSONObject(i);
                        String id = object.getString("id");
                        String number = object.getString("number");
                        // Rows are filtered on the "number" field, compared exactly against the
                        // saved number as in getBankAddMoney.
                        if (sharedPreferences.getString("number", "").equals(number))
                        {
                            String status = object.getString("status");
                            String amount = object.getString("amount");
                            String date = object.getString("date");
                            String trxId = object.getString("trxId");
                            String intensive = object.getString("intensive");
                            // The key names "oparator" and "senNum" are read and stored with
                            // exactly this spelling, so any change must be made both here and in
                            // the JSON.
                            String oparator = object.getString("oparator");
                            String senNum = object.getString("senNum");

                            hashMap = new HashMap<>();
                            hashMap.put("id", id);
                            hashMap.put("number", number);
                            hashMap.put("status", status);
                            hashMap.put("amount", amount);
                            hashMap.put("date", date);
                            hashMap.put("trxId", trxId);
                            hashMap.put("intensive", intensive);
                            hashMap.put("oparator", oparator);
                            hashMap.put("senNum", senNum);

                            mobAddMonarrayList.add(hashMap);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Notifies the mobile add-money adapter once per response, after every row has
                // been appended.
                mObBankAddMoneyAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();

            }
        });
        queue.add(request);
    }


    /**
     * Binds bank add-money rows. getItemCount reads the list size on every call, so
     * notifyDataSetChanged after appending is enough to show new rows.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.viewHolder> {

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {

            // attachToRoot is false because the RecyclerView adds the row view itself. Passing
            // true would attach the view twice and fail.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addmoney_bank, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position)
        {
            hashMap = bankAddMonarrayList.get(position);
            holder.accountText.setText(bankAddMonarrayList.get(position).get("acNum"));
            // The amount text is shown as sent, with no number formatting. For example, "500"
            // becomes "+৳ 500".
            holder.amountText.setText("+৳ " + bankAddMonarrayList.get(position).get("amount"));

            // Exact status strings pick the look: "Rejected" gets the reject colours, "Successful"
            // gets the success colours, and any other value, including a different letter case,
            // gets the pending colours. Every branch sets the label, the background and the amount
            // colour, so a recycled row never keeps the previous row's look.
            if (bankAddMonarrayList.get(position).get("status").equals("Rejected"))
            {
                holder.statusText.setText("⬤ ব্যার্থ");
                holder.statusText.setBackgroundColor(getColor(R.color.rejectbg));
                holder.amountText.setTextColor(getColor(R.color.Reject));
            } else if (bankAddMonarrayList.get(position).get("status").equals("Successful"))
            {
                holder.statusText.setText("⬤ সফল");
                holder.statusText.setBackgroundColor(getColor(R.color.successbg));
                holder.amountText.setTextColor(getColor(R.color.success));
            } else
            {
                holder.statusText.setText("⬤ অপেক্ষমান");
                holder.statusText.setBackgroundColor(getColor(R.color.pendingbg));
                holder.amountText.setTextColor(getColor(R.color.pending));
            }
            try
            {
                // The date must carry an offset or zone for ZonedDateTime.parse to accept it. For
                // example, a value at +00:00 shown on a device set to +06:00 appears six hours
                // later on the clock, because withZoneSameInstant keeps the moment and changes
                // only the wall time.
                String timeStamp = bankAddMonarrayList.get(position).get("date");
                ZonedDateTime localTimeStamp = ZonedDateTime.parse(timeStamp).withZoneSameInstant(ZoneId.systemDefault());
                // Two-digit day, short month name in the default locale, four-digit year, then
                // 12-hour hours, minutes and an AM/PM marker.
                DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a");
                String formattedTimeStamp = localTimeStamp.format(myFormatObj);
                holder.timeText.setText(formattedTimeStamp);
            } catch (Exception e)
            {
                e.printStackTrace();
                holder.timeText.setText("\u09b8\u09ae\u09df \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf");
            }
        }

        @Override
        public int getItemCount()
        {
            return bankAddMonarrayList.size();
        }

        /**
         * Looks up the four TextViews once per inflated row, so binding a recycled row avoids
         * repeated findViewById calls.
         */
        private class viewHolder extends RecyclerView.ViewHolder {
            TextView accountText, timeText, statusText, amountText;

            public viewHolder(@NonNull View itemView)
            {
                super(itemView);
                accountText = itemView.findViewById(R.id.accountText);
                timeText = itemView.findViewById(R.id.timeText);
                statusText = itemView.findViewById(R.id.statusText);
                amountText = itemView.findViewById(R.id.amountText);
            }
        }
    }

    /**
     * Binds mobile-banking add-money rows using the item_addmoney_m layout, with the same status
     * and time rules as MyAdapter.
     */
    private class MObBankAddMoneyAdapter extends RecyclerView.Adapter<MObBankAddMoneyAdapter.viewHolder> {


        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addmoney_m, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position)
        {
            // The account column shows the saved number from preferences, the same text on every
            // row, rather than a field of the row. The callback's filter already guarantees that
            // each row's number equals it.
            holder.accountText.setText(sharedPreferences.getString("number", ""));
            // The raw status is set first. Each branch below then replaces it with a label.
            holder.statusText.setText(mobAddMonarrayList.get(position).get("status"));
            holder.amountText.setText("+৳ " + mobAddMonarrayList.get(position).get("amount"));
            if (mobAddMonarrayList.get(position).get("status").equals("Rejected"))
            {
                holder.statusText.setText("⬤ ব্যার্থ");
                holder.statusText.setBackgroundColor(getColor(R.color.rejectbg));
                holder.amountText.setTextColor(getColor(R.color.Reject));
            } else if (mobAddMonarrayList.get(position).get("status").equals("Successful"))
            {
                holder.statusText.setText("⬤ সফল");
                holder.statusText.setBackgroundColor(getColor(R.color.successbg));
                holder.amountText.setTextColor(getColor(R.color.success));
            } else
            {
                holder.statusText.setText("⬤ অপেক্ষমান");
                holder.statusText.setBackgroundColor(getColor(R.color.pendingbg));
                holder.amountText.setTextColor(getColor(R.color.pending));
            }
            try
            {
                String timeStamp = mobAddMonarrayList.get(position).get("date");
                ZonedDateTime localTimeStamp = ZonedDateTime.parse(timeStamp).withZoneSameInstant(ZoneId.systemDefault());
                DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a");
                String formattedTimeStamp = localTimeStamp.format(myFormatObj);
                holder.timeText.setText(formattedTimeStamp);
            } catch (Exception e)
            {
                e.printStackTrace();
                holder.timeText.setText("\u09b8\u09ae\u09df \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf");
            }
        }

        @Override
        public int getItemCount()
        {
            return mobAddMonarrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            TextView accountText, timeText, statusText, amountText;

            public viewHolder(@NonNull View itemView)
            {
                super(itemView);
                accountText = itemView.findViewById(R.id.accountText);
                timeText = itemView.findViewById(R.id.timeText);
                statusText = itemView.findViewById(R.id.statusText);
                amountText = itemView.findViewById(R.id.amountText);
            }
        }
    }


//bank withdraw data start
    
    private void getBankWith()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        // Same flow as getBankAddMoney, against the bank withdrawal endpoint. Here the owner field
        // is "mobNum" instead of "number".
        String url = getString(R.string.MAIN_URL) + "TAkaPay/history/getbankwith.php";

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                for (int i = 0; i < response.length(); i++)
                {
                    try
                    {
                        JSONObject object = response.getJSONObject(i);
                        // Only "mobNum" is read before the filter, so rows belonging to other
                        // numbers are skipped without reading their other fields.
                        String mobNum = object.getString("mobNum");
                        if (sharedPreferences.getString("number", "").equals(mobNum))
                        {
                            // The maps built here hold recNum, amount, date, status, trxId and
                            // bankName, with no id or number key. BankingAdapter reads recNum,
                            // amount, status and date.
                            String recNum = object.getString("recNum");
                            String amount = object.getString("amount");
                            String date = object.getString("date");
                            String status = object.getString("status");
                            String trxId = object.getString("trxId");
                            String bankName = object.getString("bankName");
                            hashMap = new HashMap<>();
                            hashMap.put("recNum", recNum);
                            hashMap.put("amount", amount);
                            hashMap.put("date", date);
                            hashMap.put("status", status);
                            hashMap.put("trxId", trxId);
                            hashMap.put("bankName", bankName);
                            bankingarrayList.add(hashMap);

                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Notifies the bank withdrawal adapter once the whole array has been processed.
                bankingAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
            }
        });
        queue.add(request);
    }

    /**
     * Binds bank withdrawal rows using the item_bank_with layout. The time goes to the view with
     * id datetext, not timeText.
     */
    private class BankingAdapter extends RecyclerView.Adapter<BankingAdapter.viewHolder> {


        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_with, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position)
        {
            hashMap = bankingarrayList.get(position);
            holder.recNumText.setText(bankingarrayList.get(position).get("recNum"));
            // Withdrawals take a minus sign. For example, "500" becomes "-৳ 500".
            holder.amountText.setText("-৳ " + bankingarrayList.get(position).get("amount"));
            holder.statusText.setText(bankingarrayList.get(position).get("status"));
            // Same exact-match status rules as MyAdapter. Any value other than "Rejected" or
            // "Successful" falls to the pending colours.
            if (bankingarrayList.get(position).get("status").equals("Rejected"))
            {
                holder.statusText.setText("⬤ ব্যার্থ");
                holder.statusText.setBackgroundColor(getColor(R.color.rejectbg));
                holder.amountText.setTextColor(getColor(R.color.Reject));
            } else if (bankingarrayList.get(position).get("status").equals("Successful"))
            {
                holder.statusText.setText("⬤ সফল");
                holder.statusText.setBackgroundColor(getColor(R.color.successbg));
                holder.amountText.setTextColor(getColor(R.color.success));
            } else
            {
                holder.statusText.setText("⬤ অপেক্ষমান");
                holder.statusText.setBackgroundColor(getColor(R.color.pendingbg));
                holder.amountText.setTextColor(getColor(R.color.pending));
            }
            try
            {
                String timeStamp = bankingarrayList.get(position).get("date");
                ZonedDateTime localTimeStamp = ZonedDateTime.parse(timeStamp).withZoneSameInstant(ZoneId.systemDefault());
                DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a");
                String formattedTimeStamp = localTimeStamp.format(myFormatObj);
                // The date is parsed and formatted as in MyAdapter. Unparsable input drops to the
                // fallback text in the catch block.
                holder.datetext.setText(formattedTimeStamp);
            } catch (Exception e)
            {
                e.printStackTrace();
                holder.datetext.setText("\u09b8\u09ae\u09df \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf");
            }
        }

        @Override
        public int getItemCount()
        {
            return bankingarrayList.size();
        }

        private class viewHolder extends RecyclerView.ViewHolder {
            TextView amountText, recNumText, datetext, statusText;

            public viewHolder(@NonNull View itemView)
            {
                super(itemView);
                amountText = itemView.findViewById(R.id.amountText);
                recNumText = itemView.findViewById(R.id.recNumText);
                datetext = itemView.findViewById(R.id.datetext);
                statusText = itemView.findViewById(R.id.statusText);
            }
        }
    }



    //mobile banking withdraw data
    private void getMBwith()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        // Same flow as getBankWith, against the mobile-banking withdrawal endpoint. Rows are
        // filtered on "mobNum".
        String url = getString(R.string.MAIN_URL) + "TAkaPay/history/getmbwith.php";

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                for (int i = 0; i < response.length(); i++)
                {
                    try
                    {
                        JSONObject object = response.getJSONObject(i);
                        String mobNum = object.getString("mobNum");
                        if (sharedPreferences.getString("number", "").equals(mobNum))
                        {
                            String recNum = object.getString("recNum");
                            String amount = object.getString("amount");
                            String status = object.getString("status");
                            // lastNum is stored so that MobBankingAdapter can show it in its
                            // pinText view.
                            String lastNum = object.getString("lastNum");
                            String date = object.getString("date");
                            String oparator = object.getString("oparator");
                            String trxId = object.getString("trxId");

                            hashMap = new HashMap<>();
                            hashMap.put("recNum", recNum);
                            hashMap.put("amount", amount);
                            hashMap.put("date", date);
                            hashMap.put("status", status);
                            hashMap.put("lastNum", lastNum);
                            hashMap.put("oparator", oparator);
                            hashMap.put("trxId", trxId);
                            mobBankingarrayList.add(hashMap);

                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Notifies the mobile-banking withdrawal adapter after every matching row has been
                // appended.
                mobBankingAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
            }
        });

        queue.add(request);
    }

    /**
     * Binds mobile-banking withdrawal rows using the item_mb_withdraw layout, which adds a pinText
     * view to the usual amount, receiver, status and time.
     */
    private class MobBankingAdapter extends RecyclerView.Adapter<MobBankingAdapter.viewHolder> {


        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mb_withdraw, parent, false);
            return new viewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position)
        {
            hashMap = mobBankingarrayList.get(position);
            holder.recNumText.setText(mobBankingarrayList.get(position).get("recNum"));
            // The same minus-sign formatting as bank withdrawals. For example, "250" becomes "-৳
            // 250".
            holder.amountText.setText("-৳ " + mobBankingarrayList.get(position).get("amount"));
            if (mobBankingarrayList.get(position).get("status").equals("Rejected"))
            {
                holder.statusText.setText("⬤ ব্যার্থ");
                holder.statusText.setBackgroundColor(getColor(R.color.rejectbg));
                holder.amountText.setTextColor(getColor(R.color.Reject));
            } else if (mobBankingarrayList.get(position).get("status").equals("Successful"))
            {
                holder.statusText.setText("⬤ সফল");
                holder.statusText.setBackgroundColor(getColor(R.color.successbg));
                holder.amountText.setTextColor(getColor(R.color.success));
            } else
            {
                holder.statusText.setText("⬤ অপেক্ষমান");
                holder.statusText.setBackgroundColor(getColor(R.color.pendingbg));
                holder.amountText.setTextColor(getColor(R.color.pending));
            }
            // Shows the row's lastNum value after a fixed label. It is set after the status branch
            // and is not affected by it.
            holder.pinText.setText("পিন নম্বরঃ " + mobBankingarrayList.get(position).get("lastNum"));

            try
            {
                String timeStamp = mobBankingarrayList.get(position).get("date");
                ZonedDateTime localTimeStamp = ZonedDateTime.parse(timeStamp).withZoneSameInstant(ZoneId.systemDefault());
                DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a");
                String formattedTimeStamp = localTimeStamp.format(myFormatObj);
                holder.timeText.setText(formattedTimeStamp);
            } catch (Exception e)
            {
                e.printStackTrace();
                // Any failure while parsing or formatting the date shows the fixed fallback text
                // instead of a stale time.
                holder.timeText.setText("\u09b8\u09ae\u09df \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf");
            }
        }

        @Override
        public int getItemCount()
        {
            return mobBankingarrayList.size();
        }

        /**
         * Caches the five row views once per inflated row. pinText must exist in item_mb_withdraw,
         * or binding will throw.
         */
        private class viewHolder extends RecyclerView.ViewHolder {
            TextView amountText, recNumText, timeText, pinText, statusText;

            public viewHolder(@NonNull View itemView)
            {
                super(itemView);
                amountText = itemView.findViewById(R.id.amountText);
                recNumText = itemView.findViewById(R.id.recNumText);
                timeText = itemView.findViewById(R.id.timeText);
                pinText = itemView.findViewById(R.id.pinText);
                statusText = itemView.findViewById(R.id.statusText);

            }
        }
    }


}
