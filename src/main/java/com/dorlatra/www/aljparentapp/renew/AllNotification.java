/*
 * Loads the signed-in parent's notifications from the server and lists them. onCreate reads the
 * stored parent JSON from default shared preferences and takes its id. When the device is online,
 * it calls fetchNotificationData, which POSTs that id and, on a status-0 reply, hands the data
 * array to HolidaysAdapter for the list view. Missing parent data, being offline, a non-zero
 * status, an empty array, an unparsable reply or a network error each hide the progress bar and
 * show a message in tvErrorMsg instead.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.BoldTextView;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllNotification extends AppCompatActivity {

    ListView lvNotifications;
    SharedPreferences prefs;
    JSONObject parentObj;
    /**
     * Sent as "userId" by the request's getParams, which reads this field when the request body is
     * built.
     */
    String parentId;
    ProgressBar pbLoading;
    RegularTextView tvErrorMsg, tvAppName;
    Toolbar t1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reuses the holidays screen layout; the list, progress bar and error text come from
            // it.
            setContentView(R.layout.activity_holidays);

            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvNotifications = (ListView) findViewById(R.id.lvHolidays);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            tvAppName = (RegularTextView) findViewById(R.id.tvAppName);
            tvAppName.setText("Notifications");
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");

            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");

            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // With no stored parent JSON, no request is made and only the message is shown.
            if (prefs.getString("np_parent_details", null) == null) {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("No parent data found");
                tvErrorMsg.setVisibility(View.VISIBLE);
            } else {

                String parentDetails = prefs.getString("np_parent_details", null);
                System.out.println("Parent details " + parentDetails);
                parentObj = new JSONObject(parentDetails);
                // This "id" is what the request sends as userId. It is set before
                // fetchNotificationData runs, so getParams always sees it.
                parentId = parentObj.getString("id");

                // Offline devices never queue a request, so the progress bar is hidden here by
                // hand.
                if (CONSTANTS.haveNetworkConnection(AllNotification.this)) {
                    fetchNotificationData();
                } else {
                    pbLoading.setVisibility(View.GONE);
                    tvErrorMsg.setText("You are offline");
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in this setup, such as stored JSON without an "id" key, only shows a
            // toast; the screen stays open.
            Toast.makeText(AllNotification.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }


    private void fetchNotificationData() {

        // The POST reply is expected to be a JSON object with an int "status". 0 means success
        // with a "data" array; any other value carries a "msg" that is shown as is.
        StringRequest sr = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_NOTIFICATIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden first, so every branch below, including the catch, ends with
                            // the progress bar gone.
                            pbLoading.setVisibility(View.GONE);
                            System.out.println("resppppppppp " + response);
                            JSONObject dataObj = new JSONObject(response);
                            if (dataObj.getInt("status") == 0) {
                                JSONArray dataArr = dataObj.getJSONArray("data");
                                // An empty array leaves the list without an adapter and shows a
                                // message instead.
                                if (dataArr.length() == 0) {
                                    tvErrorMsg.setText("No data available");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                } else {
                                    lvNotifications.setAdapter(new HolidaysAdapter(AllNotification.this, dataArr));
                                }
                            } else {
                                tvErrorMsg.setText(dataObj.getString("msg"));
                                tvErrorMsg.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Reached when the reply is not JSON or lacks "status", "data" or
                            // "msg".
                            e.printStackTrace();
                            tvErrorMsg.setText("Unable to process try again later");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbLoading.setVisibility(View.GONE);
                System.out.println("errrrrr " + error.getMessage());
                // Volley's error message is shown when it has one; otherwise a fixed fallback text
                // is used.
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);

            }

        }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST body; only userId is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", parentId);
                System.out.println("parentttt data " + params.toString());
                return params;
            }
        };

        // A 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 10000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(retryPolicy);
        // The tag joins the class name and method name, so these requests can be told apart in the
        // shared queue.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(sr, getClass().getName() + " fetchNotificationData");

    }

    /**
     * Shows each notification object of the reply as one row with title, message and date.
     */
    private class HolidaysAdapter extends BaseAdapter {

        LayoutInflater inflater;
        JSONArray adptArr;
        Activity activity;

        /**
         * Keeps the array it is given; the list always shows exactly the reply it was built from.
         */
        public HolidaysAdapter(FragmentActivity activity, JSONArray dataArr) {
            this.adptArr = dataArr;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // One row per element of the reply's data array.
            return adptArr.length();
        }

        @Override
        public Object getItem(int i) {
            // The rows read adptArr directly by position, so getItem and getItemId carry no data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.activity_notif_item, viewGroup, false);
            try {
                final RegularTextView tvDesc = (RegularTextView) itemView.findViewById(R.id.tvDesc);
                final RegularTextView tvDate = (RegularTextView) itemView.findViewById(R.id.tvDate);
                final BoldTextView tvTitle = (BoldTextView) itemView.findViewById(R.id.tvTitle);

                // Uses the keys "title", "message" and "sentOn" of the element at this position.
                tvTitle.setText(adptArr.getJSONObject(i).getString("title"));
                tvDesc.setText(adptArr.getJSONObject(i).getString("message"));
                // Shows the text of sentOn before its first space. A value without a space is
                // shown whole.
                tvDate.setText(adptArr.getJSONObject(i).getString("sentOn").split(" ")[0]);

            } catch (Exception e) {
                // A missing key stops filling this row, but the row is still returned, with
                // whatever fields were set before the failure.
                e.printStackTrace();
            }
            return itemView;
        }
    }

}
