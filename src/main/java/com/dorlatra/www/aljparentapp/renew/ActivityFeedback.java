/*
 * Lists feedback entries for the logged-in parent, with a button to add new feedback and a per-row
 * link to its replies. onCreate reads the parent's associate_id from JSON saved in default shared
 * preferences. If online, it then calls fetchFeedbackData, which POSTs that id with start 0 and
 * binds the returned array to FeedAdminAdapter. onRestart shows the spinner and fetches again, so
 * coming back from the add or reply screens reloads the list. Tapping a row's reply count opens
 * ActivityReplyFeedback with that entry's id, but only when the count is above zero.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.BoldTextView;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.utils.SemiBoldTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFeedback extends AppCompatActivity {
    Toolbar t1;
    RegularTextView tvAppName;
    FloatingActionButton fabAddFeedback;
    ProgressBar pbLoading;
    ListView lvFeedByAdmin;
    RegularTextView tvErrorMsg;
    /**
     * Sent as "parent_id" in every feedback request; set once in onCreate.
     */
    String parentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_feeedback);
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
            tvAppName = (RegularTextView) findViewById(R.id.tvAppName);
            tvAppName.setText("Feedback");

            fabAddFeedback = (FloatingActionButton) findViewById(R.id.fabAddFeedback);
            // Opens the add screen. When the user returns, onRestart refetches, so a newly added
            // entry can appear.
            fabAddFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ActivityFeedback.this, ActivityAddFeedback.class);
                    startActivity(i);
                }
            });
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvFeedByAdmin = (ListView) findViewById(R.id.lvFeedByAdmin);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            // The stored value is a JSON object string under "np_parent_details", and only its
            // "associate_id" is kept. If the value is absent or cannot be parsed, the catch below
            // shows a toast and no request is sent.
            parentId = new JSONObject(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("np_parent_details", null)).getString("associate_id");

            if (CONSTANTS.haveNetworkConnection(this)) {
                fetchFeedbackData();
            } else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (CONSTANTS.haveNetworkConnection(this)) {
            // The previous response hid the spinner, so it is shown again before refetching.
            pbLoading.setVisibility(View.VISIBLE);
            fetchFeedbackData();
        } else {
            pbLoading.setVisibility(View.GONE);
            tvErrorMsg.setText("You are offline");
            tvErrorMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void fetchFeedbackData() {
        // POSTs to the parent-feedback endpoint. No retry policy is set here, so the request keeps
        // Volley's defaults.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_PARENT_FEEDBACK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pbLoading.setVisibility(View.GONE);

                    // Converting string to jsonobj
                    JSONObject dataObj = new JSONObject(response);

                    System.out.println("resppppppppp " + response);
                    // Same response contract as the exams screen: status 0 with a "data" array,
                    // otherwise a "msg" to display.
                    if (dataObj.getInt("status") == 0) {
                        JSONArray dataArr = dataObj.getJSONArray("data");
                        if (dataArr.length() == 0) {
                            tvErrorMsg.setText("No data available");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        } else {
                            tvErrorMsg.setVisibility(View.GONE);
                            // Replaces any earlier adapter, which is how a refetch redraws the
                            // list.
                            lvFeedByAdmin.setAdapter(new FeedAdminAdapter(ActivityFeedback.this, dataArr));
                        }
                    } else {
                        tvErrorMsg.setText(dataObj.getString("msg"));
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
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
                // Falls back to fixed text when the Volley error carries no message. The toast
                // always uses the fixed text.
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityFeedback.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Form body sent with the POST: the logged-in parent's associate_id and the first page.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("parent_id", parentId);
                // start is always "0" here, so only the first page the server returns is
                // requested.
                MyData.put("start", "0");
                return MyData;
            }
        };

        // Allocating volleybox
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchFeedbackData");
    }

    /**
     * Rows are read directly from the response array by position. getItem and getItemId do not
     * supply row data.
     */
    private class FeedAdminAdapter extends BaseAdapter {
        Activity context;
        JSONArray adptArr;
        LayoutInflater inflater;

        public FeedAdminAdapter(FragmentActivity activity, JSONArray dataArr) {
            adptArr = dataArr;
            context = activity;
        }

        @Override
        public int getCount() {
            return adptArr.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call. Listeners and texts are set afresh for each
            // position, with nothing reused from another row.
            view = inflater.inflate(R.layout.feedback_list_item, viewGroup, false);
            try {
                RegularTextView tvNameOfAdmin = (RegularTextView) view.findViewById(R.id.tvNameOfAdmin);
                RegularTextView tvFeedDesc = (RegularTextView) view.findViewById(R.id.tvFeedDesc);
                RegularTextView tvFeedDate = (RegularTextView) view.findViewById(R.id.tvFeedDate);
                BoldTextView tvFeedTitle = (BoldTextView) view.findViewById(R.id.tvFeedTitle);

                // The round badge shows only the first character of "message". An empty message
                // makes charAt(0) throw before anything is set, leaving that row blank.
                tvNameOfAdmin.setText(String.valueOf(adptArr.getJSONObject(i).getString("message").charAt(0)));
                tvFeedDesc.setText(adptArr.getJSONObject(i).getString("description"));

                // Keeps the text before the first space, so a date followed by a time of day shows
                // only the date part. A value with no space is shown whole.
                String[] date = adptArr.getJSONObject(i).getString("date").split(" ");
                SemiBoldTextView tvReplies = (SemiBoldTextView) view.findViewById(R.id.tvReplies);
                tvFeedDate.setText(date[0]);
                tvFeedTitle.setText(adptArr.getJSONObject(i).getString("message"));
                // Shown as the raw count plus a suffix; for example, a count of 3 displays "3
                // Replies".
                tvReplies.setText(adptArr.getJSONObject(i).getString("reply_count") + " Replies");
                // The position i is final so this listener can re-read the same element when
                // tapped.
                tvReplies.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A zero count only shows a toast. Any other count opens the reply
                            // screen.
                            if (adptArr.getJSONObject(i).getInt("reply_count") == 0) {
                                Toast.makeText(ActivityFeedback.this, "No replies", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent i1 = new Intent(ActivityFeedback.this, ActivityReplyFeedback.class);
                                // The entry's "id" is passed as a string extra named "feedbackId".
                                i1.putExtra("feedbackId", adptArr.getJSONObject(i).getString("id"));
                                startActivity(i1);
                            }
                        } catch (Exception e) {
                            // A JSON error during the tap is only logged, and nothing opens.
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
