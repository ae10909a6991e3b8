/*
 * Shows a read-only list of exams fetched from the server, under a toolbar whose back arrow closes
 * the screen. onCreate and onRestart both check connectivity. When online they call fetchExamData;
 * when offline they hide the spinner and show an offline message. fetchExamData queues a Volley
 * GET whose callbacks hide the progress bar, then either bind the returned JSON array to
 * ExamAdapter or write a message into tvErrorMsg. The view fields looked up in onCreate are the
 * state that the lifecycle methods, the request callbacks and the adapter all share.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.android.volley.DefaultRetryPolicy;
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

public class ActivityExams extends AppCompatActivity {
    Toolbar t1;
    RegularTextView tvAppName;
    FloatingActionButton fabAddFeedback;
    ProgressBar pbLoading;
    ListView lvExams;
    RegularTextView tvErrorMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_exams);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns
            // it here. The title is blanked because the screen name is shown in tvAppName instead.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            // The toolbar's back arrow closes the screen directly rather than going through
            // onBackPressed.
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
            tvAppName = (RegularTextView) findViewById(R.id.tvAppName);
            tvAppName.setText("Exams");

            // This screen attaches no action to the floating button and hides it.
            fabAddFeedback = (FloatingActionButton) findViewById(R.id.fabAddFeedback);
            fabAddFeedback.setVisibility(View.GONE);

            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvExams = (ListView) findViewById(R.id.lvExams);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);

            // A request is queued only when the check passes. Otherwise the spinner is removed and
            // the offline text takes the place of the list.
            if (CONSTANTS.haveNetworkConnection(this)) {
                fetchExamData();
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

    /**
     * Runs when the activity comes back after being stopped. The fetch builds a new adapter, so
     * the list is replaced rather than appended to.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (CONSTANTS.haveNetworkConnection(this)) {
            fetchExamData();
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

    private void fetchExamData() {
        // Volley delivers both callbacks on the main thread, which is why they touch views
        // directly. Before queueing, the request gets a 10000 ms initial timeout and Volley's
        // default retry count and backoff multiplier.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, CONSTANTS.URL_GET_EXAMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is hidden before parsing, so a malformed body still does not
                    // leave it spinning. The catch below shows a message.
                    pbLoading.setVisibility(View.GONE);

                    // Converting string to jsonobj
                    JSONObject dataObj = new JSONObject(response);

                    System.out.println("resppppppppp " + response);
                    // Expected body shape is an object with an integer "status". A value of 0
                    // means success, with the rows in "data". For example, {"status":0,"data":[]}
                    // ends in "No data available". Any other status shows the server's "msg".
                    if (dataObj.getInt("status") == 0) {
                        JSONArray dataArr = dataObj.getJSONArray("data");
                        if (dataArr.length() == 0) {
                            tvErrorMsg.setText("No data available");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        } else {
                            tvErrorMsg.setVisibility(View.GONE);
                            // A fresh adapter replaces any previous one, so a refetch from
                            // onRestart fully redraws the list.
                            lvExams.setAdapter(new ExamAdapter(ActivityExams.this, dataArr));
                        }
                    } else {
                        // If "msg" is absent, getString throws and the catch below shows the
                        // generic text instead.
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
                // The label shows the Volley error's own message when it has one, else a fixed
                // sentence. The toast always shows the fixed sentence.
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityExams.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Returns an empty map, so this request supplies no form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                return MyData;
            }
        };

        // Allocating volleybox
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchExamData");
    }

    /**
     * Adapts the JSON array straight to rows. Each getView reads the element at its position, with
     * no copying into model objects.
     */
    private class ExamAdapter extends BaseAdapter {
        Activity context;
        JSONArray adptArr;
        LayoutInflater inflater;

        public ExamAdapter(FragmentActivity activity, JSONArray dataArr) {
            adptArr = dataArr;
            context = activity;
        }

        @Override
        public int getCount() {
            // One row per array element. The activity only attaches this adapter when the array is
            // non-empty.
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
            // A new row is inflated on every call and the recycled view is not used. This means
            // hiding the comment view for one exam can never carry over to another position.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.exam_list_item, viewGroup, false);
            try {
                SemiBoldTextView tvExamName = (SemiBoldTextView) view.findViewById(R.id.tvExamName);
                SemiBoldTextView tvExamMarks = (SemiBoldTextView) view.findViewById(R.id.tvExamMarks);
                RegularTextView tvExamComment = (RegularTextView) view.findViewById(R.id.tvExamComment);
                RegularTextView tvExamDate = (RegularTextView) view.findViewById(R.id.tvExamDate);

                tvExamName.setText(adptArr.getJSONObject(i).getString("exam_name"));
                // Android's getString turns a JSON null into the text "null". Both that and an
                // empty string hide the comment view instead of showing blank or literal "null".
                if (!"null".equals(adptArr.getJSONObject(i).getString("comment")) && !adptArr.getJSONObject(i).getString("comment").isEmpty()) {
                    tvExamComment.setText(adptArr.getJSONObject(i).getString("comment"));
                } else {
                    tvExamComment.setVisibility(View.GONE);
                }
                tvExamDate.setText(adptArr.getJSONObject(i).getString("date"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
