/*
 * Shows the paid and remaining fees for the student saved in shared preferences under
 * "np_student". onCreate parses that JSON and keeps its "id" in studentId. When CONSTANTS reports
 * a connection, it calls fetchData, which POSTs the id through the shared Volley queue. The
 * response callback hides the progress bar and then either binds an ExamAdapter over the returned
 * "data" array or puts a message in tvErrorMsg. onRestart runs the same fetch again with the
 * stored id, so the list reflects the server each time the screen comes back.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ActivityRemainingFees extends AppCompatActivity {
    ListView lvFees;
    ProgressBar pbLoading;
    RegularTextView tvErrorMsg, tvAppName;
    /**
     * Parsed form of the stored student; studObj and studentId are set only when a student is
     * stored and parses, and stay null otherwise, which onRestart checks before fetching.
     */
    JSONObject studObj;
    String studentId;


    SharedPreferences prefs;
    FloatingActionButton fabAddFeedback;
    Toolbar t1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_exams);

            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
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


            Typeface.createFromAsset(getAssets(),
                    "OpenSans-SemiBold.ttf");

            tvAppName = (RegularTextView) findViewById(R.id.tvAppName);
            tvAppName.setText("Remaining Fees");
            
            // The listener is attached but the button is hidden two lines later, so the feedback
            // screen cannot be opened from here unless that visibility call changes.
            fabAddFeedback = (FloatingActionButton) findViewById(R.id.fabAddFeedback);
            fabAddFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ActivityRemainingFees.this, ActivityAddFeedback.class);
                    startActivity(i);
                }
            });
            fabAddFeedback.setVisibility(View.GONE);
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvFees = (ListView) findViewById(R.id.lvExams);

            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            lvFees.setDividerHeight(0);


            // A missing preference means no student was chosen, so no request is made and the
            // message replaces the spinner.
            if (prefs.getString("np_student", null) == null) {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("Student not available");
                tvErrorMsg.setVisibility(View.VISIBLE);
            } else {
                String studentDetails = prefs.getString("np_student", null);
                System.out.println("selected studdddd " + studentDetails);
                // A malformed stored string or a missing "id" key throws JSONException here; the
                // outer catch then shows the toast, and the progress bar keeps whatever visibility
                // the layout gave it.
                studObj = new JSONObject(studentDetails);
                studentId = studObj.getString("id");
                if (CONSTANTS.haveNetworkConnection(ActivityRemainingFees.this)) {
                    fetchData();
                } else {
                    pbLoading.setVisibility(View.GONE);
                    tvErrorMsg.setText("You are offline");
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivityRemainingFees.this, "Unable to process try again later",
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Every return from the stopped state reloads the fees, using whatever studentId onCreate
        // set; without one, the 'Student not available' message stays.
        if (studentId == null) {
            return;
        }
        if (CONSTANTS.haveNetworkConnection(ActivityRemainingFees.this)) {
            fetchData();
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

    /**
     * Builds and queues the fees request; Volley delivers both callbacks on the main thread, which
     * is why they can touch views directly.
     */
    private void fetchData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_REMAINING_FEES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pbLoading.setVisibility(View.GONE);
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp " + response);
                            // A status of 0 is treated as success; any other value shows the
                            // server's "msg" text, and a missing "msg" or "status" key falls into
                            // the catch below.
                            if (dataObj.getInt("status") == 0) {
                                JSONArray dataArr = dataObj.getJSONArray("data");
                                if (dataArr.length() == 0) {
                                    tvErrorMsg.setText("No data available");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                } else {
                                    // Each successful fetch sets a new adapter, so a reload from
                                    // onRestart replaces the rows instead of adding to them, and
                                    // hides an old message.
                                    tvErrorMsg.setVisibility(View.GONE);
                                    lvFees.setAdapter(new ExamAdapter(ActivityRemainingFees.this, dataArr));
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
                        // The text shown is whatever message Volley attaches to the error, or a
                        // fixed text when it has none.
                        tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                        tvErrorMsg.setVisibility(View.VISIBLE);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("studentId", studentId);
                System.out.println("paramassss " + params.toString());
                return params;
            }
        };
        // Each attempt waits 10000 ms; with Volley's default retry count and backoff multiplier, a
        // timed-out first try is retried once with the timeout grown to 10000 + 10000 × 1 = 20000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchData");

    }

    /**
     * Binds rows straight from the response JSONArray. getItem returns null and getItemId returns
     * 0, so list code that needs items or ids gets nothing useful from this adapter.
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

            // A fresh row is inflated on every call and the recycled view passed in is ignored, so
            // each row is rebuilt from the array.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.remaining_fees_list_item, viewGroup, false);
            try {
                RegularTextView tvRemaining = (RegularTextView)
                        view.findViewById(R.id.tvRemaining);
                SemiBoldTextView tvName = (SemiBoldTextView)
                        view.findViewById(R.id.tvName);
                RegularTextView tvPaid = (RegularTextView)
                        view.findViewById(R.id.tvPaid);


                // Fields are set in order name, remaining, paid; if "remainingFees" is missing,
                // the name is shown but the remaining and paid texts keep their layout defaults,
                // because the catch stops at the first missing key.
                tvName.setText(adptArr.getJSONObject(i).getString("fname") + " " +
                        adptArr.getJSONObject(i).getString("lname"));
                tvRemaining.setText("Remaining : " + adptArr.getJSONObject(i).getString("remainingFees"));
                tvPaid.setText("Paid : " + adptArr.getJSONObject(i).getString("paidFees"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }


}
