/*
 * Shows the admin replies for one feedback entry, named by the "feedbackId" intent extra. onCreate
 * reads the extra and, when CONSTANTS reports a connection, calls fetchFeedbackData. That method
 * POSTs the id as "feedback_id" through the shared Volley queue. A successful response fills the
 * list with FeedAdminAdapter rows of reply message and description; an empty array, a non-zero
 * status or a parse error puts text in tvErrorMsg instead. The list is loaded only once per
 * creation, since no restart hook refetches it.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.utils.SemiBoldTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityReplyFeedback extends AppCompatActivity {
    ListView lvFeedByAdmin;
    ProgressBar pbLoading;
    RegularTextView tvErrorMsg;
    /**
     * Null when the starting intent carries no "feedbackId" extra; it is still sent as the request
     * parameter.
     */
    String feedbackId;

    Toolbar t1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_reply_feedback);

            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvFeedByAdmin = (ListView) findViewById(R.id.lvAdminReplyFeed);

            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);

            // Callers must put the id under exactly this key for the request to name a feedback
            // entry.
            feedbackId = getIntent().getStringExtra("feedbackId");

            if (CONSTANTS.haveNetworkConnection(ActivityReplyFeedback.this)) {
                fetchFeedbackData();
            } else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the reply request; its callbacks run on the main thread and update the list or the
     * message view.
     */
    private void fetchFeedbackData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_REPLY_PARENT_FEEDBACK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing so the spinner disappears on every outcome,
                            // including the parse-error path.
                            pbLoading.setVisibility(View.GONE);
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp " + response);
                            // Status 0 means success; any other value shows the server's "msg"
                            // text.
                            if (dataObj.getInt("status") == 0) {
                                JSONArray dataArr = dataObj.getJSONArray("data");
                                if (dataArr.length() == 0) {
                                    tvErrorMsg.setText("No data available");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                } else {
                                    // A new adapter is set for each successful response, wrapping
                                    // the returned array directly.
                                    lvFeedByAdmin.setAdapter(new FeedAdminAdapter(ActivityReplyFeedback.this, dataArr));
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbLoading.setVisibility(View.GONE);
                        System.out.println("errrrrr " + error.getMessage());
                        tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                        tvErrorMsg.setVisibility(View.VISIBLE);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server expects the key "feedback_id", unlike the intent extra's
                // "feedbackId".
                params.put("feedback_id", feedbackId);
                System.out.println("feedback_iddddd " + feedbackId);
                return params;
            }
        };
        // No retry policy is set, so Volley's default timeout and retry count apply.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchFeedbackData");

    }

    /**
     * Row adapter over the reply array; getItem returns null and getItemId returns 0.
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

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row and does not reuse the recycled view.
            view = inflater.inflate(R.layout.feedback_reply_list_item, viewGroup, false);
            try {
                RegularTextView tvFeedDesc = (RegularTextView)
                        view.findViewById(R.id.tvReplyDesc);
                SemiBoldTextView tvFeedStatus = (SemiBoldTextView)
                        view.findViewById(R.id.tvReplyMsg);

                // "reply_msg" goes into the view with id tvReplyMsg; if that key is missing, the
                // exception skips the description too, leaving both layout defaults.
                tvFeedStatus.setText(adptArr.getJSONObject(i).getString("reply_msg"));
                tvFeedDesc.setText(adptArr.getJSONObject(i).getString("description"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }


}
