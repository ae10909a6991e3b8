/*
 * Shows notice board entries fetched from the server, reusing the holidays screen layout with its
 * heading changed. onCreate wires that layout's views and toolbar, then either calls
 * fetchNoticeBoardData or shows an offline message. fetchNoticeBoardData posts a request with a
 * 10000 ms timeout, reads the status, data and msg envelope, and passes the data array to
 * NoticeAdapter, which shows a title and the notice text per row.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.utils.SemiBoldTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityNoticeBoard extends AppCompatActivity {
    ProgressBar pbLoading;
    ListView lvNotice;
    RegularTextView tvErrorMsg;
    Toolbar t1;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The holidays layout is reused, so every view id below is a holiday id even though it
            // holds notices.
            setContentView(R.layout.activity_holidays);
            // Replaces the reused layout's heading so this screen reads as the notice board.
            RegularTextView tvAppName=(RegularTextView)findViewById(R.id.tvAppName);
            tvAppName.setText("Notice Board");
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            // The layout's holiday list view serves as the notice list.
            lvNotice = (ListView) findViewById(R.id.lvHolidays);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow finishes this activity, returning to whichever screen opened
                    // it.
                    finish();
                }
            });
            Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
            // Offline, no request is queued and the spinner is hidden so it does not spin
            // indefinitely.
            if (CONSTANTS.haveNetworkConnection(this)) {
                fetchNoticeBoardData();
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

    private void fetchNoticeBoardData() {
        // Response is not imported in this file, hence the fully qualified listener types; no
        // params are overridden, so the POST has no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_NOTICE_BOARD, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Hiding the spinner first means it also disappears when parsing fails and the
                    // catch shows a message.
                    pbLoading.setVisibility(View.GONE);
                    System.out.println("resppppppppp " + response);
                    JSONObject dataObj = new JSONObject(response);
                    // Status 0 is success; any other value shows the server's msg, and a missing
                    // msg falls to the catch.
                    if (dataObj.getInt("status") == 0) {
                        JSONArray dataArr = dataObj.getJSONArray("data");
                        // An empty data array shows a message instead of an empty list.
                        if (dataArr.length() == 0) {
                            tvErrorMsg.setText("No data available");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        } else {
                            lvNotice.setAdapter(new NoticeAdapter(ActivityNoticeBoard.this, dataArr));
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
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbLoading.setVisibility(View.GONE);
                System.out.println("errrrrr " + error.getMessage());
                // The Volley error message is shown as it is; a fixed text only when it has none.
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        }) {
        };
        // First-attempt timeout of 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchNoticeBoardData");
    }

    private class NoticeAdapter extends BaseAdapter {
        LayoutInflater inflater;
        JSONArray adptArr;
        Activity activity;

        /**
         * Stores the array reference without copying; the activity passed in is used only for the
         * inflater.
         */
        public NoticeAdapter(FragmentActivity fragmentActivity, JSONArray dataArr) {
            adptArr = dataArr;
            activity = fragmentActivity;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; the recycled view argument is ignored.
            View itemView=inflater.inflate(R.layout.activity_notice_board_list__item,viewGroup,false);
            try {
                RegularTextView tvNotice=(RegularTextView) itemView.findViewById(R.id.tvNotice);
                SemiBoldTextView tvNoticeTitle=(SemiBoldTextView) itemView.findViewById(R.id.tvNoticeTitle);
                // getString throws for a missing key, and the catch returns the row with whatever
                // fields were set before that.
                tvNoticeTitle.setText(adptArr.getJSONObject(i).getString("notice_title"));
                tvNotice.setText(adptArr.getJSONObject(i).getString("notice"));
            }catch (Exception e){
                e.printStackTrace();

            }
            return itemView;
        }
    }
}
