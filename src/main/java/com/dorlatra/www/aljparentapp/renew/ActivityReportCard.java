/*
 * Shows one student's report card for an exam the user picks. onCreate checks the connection and,
 * if online, fetchExamData GETs the exam list; its answer fills the list inside examDialog through
 * ExamAdapter. Tapping llExam opens that dialog, and picking an exam reads the student JSON stored
 * under "np_student" in the default shared preferences and passes its "id" with the exam "id" to
 * fetchData. fetchData POSTs both ids, and its answer fills a summary line and lvReport through
 * ReportAdapter, one row per subject. Both requests report problems through the one tvErrorMsg
 * view and hide pbLoading once any answer arrives, so the adapters and callbacks all lean on
 * fields that onCreate must set up first.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityReportCard extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    RegularTextView tvAppName, tvExamDetails;
    SharedPreferences prefs;
    ProgressBar pbLoading;
    // report card
    ListView lvReport;
    LinearLayout llExam;
    RegularTextView tvErrorMsg;
    // student
    JSONObject studObj;

    /**
     * Read from the stored student JSON each time an exam is picked, not once at startup.
     */
    String studentId;
    RegularTextView tvExamPopup;
    /**
     * Built once in onCreate and reused for every pick; an exam row dismisses it after handling
     * the tap.
     */
    Dialog examDialog = null;
    ListView lvExams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_report_card);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            llExam = (LinearLayout) findViewById(R.id.llExam);
            llExam.setOnClickListener(this);
            tvExamPopup = (RegularTextView) findViewById(R.id.tvExamPopup);
            tvExamDetails = (RegularTextView) findViewById(R.id.tvExamDetails);

            // The exam rows read the selected student from these preferences under the key
            // "np_student".
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // add back arrow to toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            Typeface.createFromAsset(getAssets(),
                    "OpenSans-SemiBold.ttf");
            tvAppName = (RegularTextView) findViewById(R.id.tvAppName);
            tvAppName.setText("Report Card");

            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

            // This list comes from the activity layout's R.id.lvExams; the dialog's list set up
            // below is a separate view with id classList.
            lvReport = (ListView) findViewById(R.id.lvExams);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            lvReport.setDividerHeight(0);

            // The dialog and lvExams must exist before fetchExamData runs, because its response
            // sets the adapter on lvExams.
            examDialog = new Dialog(this);
            examDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            examDialog.setContentView(R.layout.class_list_dialog);
            examDialog.setCancelable(true);

            lvExams = (ListView) examDialog.findViewById(R.id.classList);

            // Only the exam list loads at startup; marks wait until an exam is picked in the
            // dialog.
            if (CONSTANTS.haveNetworkConnection(ActivityReportCard.this))
                fetchExamData();
            else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivityReportCard.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!CONSTANTS.haveNetworkConnection(ActivityReportCard.this)) {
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
     * Posts the student and exam ids as form fields and fills tvExamDetails and lvReport from the
     * answer; it is called only from an exam row's tap.
     */
    private void fetchData(final String studId, final String examId) {
        // The answer to this request replaces what the last one showed: results or a message.
        tvErrorMsg.setVisibility(View.GONE);
        tvExamDetails.setText("");
        lvReport.setAdapter(null);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_STUDENT_REPORT_CARD,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pbLoading.setVisibility(View.GONE);
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp report card" + response);
                            // A status of 0 is taken as success; any other value shows the
                            // server's "msg" text instead.
                            if (dataObj.getInt("status") == 0) {
                                // The answer must have a "data" object holding the "marks" array
                                // and the summary keys; a missing key throws a JSONException,
                                // which the catch below turns into a message.
                                JSONArray dataArr = dataObj.getJSONObject("data").getJSONArray("marks");
                                if (dataArr.length() > 0) {
                                    // Summary line, e.g. obtained 45, total 50, grade A and
                                    // percentage 90 give "Marks: 45/50, Grade :A(90%)".
                                    tvExamDetails.setText("Marks: " + dataObj.getJSONObject("data").getString("obtained_marks")
                                            + "/" + dataObj.getJSONObject("data").getString("total_marks") + ", "
                                            + "Grade :" + dataObj.getJSONObject("data").getString("grade") + "" +
                                            "(" + dataObj.getJSONObject("data").getString("percentage") + "%)");
                                    lvReport.setAdapter(new ReportAdapter(ActivityReportCard.this, dataArr));
                                } else {
                                    tvErrorMsg.setText("No data found");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                }

                            } else {
                                tvErrorMsg.setText(dataObj.getString("msg"));
                                tvErrorMsg.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Reached on a body that is not JSON or lacks an expected key; the old
                            // results were already cleared at the start of fetchData.
                            e.printStackTrace();
                            tvErrorMsg.setText("Unable to process try again later");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbLoading.setVisibility(View.GONE);

                        System.out.println("errrrrr " + error.getMessage());
                        // The VolleyError message can be null, for example on a timeout with no
                        // server text; a fixed text is shown then.
                        tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("student_id", studId);
                params.put("exam_id", examId);

                return params;
            }
        };
        // Each attempt waits 10000 ms before timing out; the retry count and backoff multiplier
        // are Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Picking another exam queues a new request without cancelling one still running.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchData");
    }

    @Override
    public void onClick(View view) {
        // Only llExam is registered with this listener, so the switch handles just that one case.
        switch (view.getId()) {
            case R.id.llExam:
                examDialog.show();
                break;
        }
    }

    /**
     * GETs the list of exams at startup and fills the dialog's list; it sends no ids.
     */
    private void fetchExamData() {


        StringRequest stringRequest = new StringRequest(Request.Method.GET, CONSTANTS.URL_GET_EXAMS,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pbLoading.setVisibility(View.GONE);
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp " + response);
                            if (dataObj.getInt("status") == 0) {
                                JSONArray dataArr = dataObj.getJSONArray("data");
                                // An empty list leaves lvExams without an adapter, so the dialog
                                // opens with nothing to pick.
                                if (dataArr.length() == 0) {
                                    tvErrorMsg.setText("No data available");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                } else
                                    lvExams.setAdapter(new ExamAdapter(ActivityReportCard.this, dataArr));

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
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbLoading.setVisibility(View.GONE);
                        System.out.println("errrrrr " + error.getMessage());
                        tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                        tvErrorMsg.setVisibility(View.VISIBLE);
                        // On a network error a toast is shown in addition to the message text,
                        // unlike fetchData.
                        Toast.makeText(ActivityReportCard.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // For a GET, Volley sends no request body, so this empty map has no effect on the
                // request.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchExamData");
    }

    // adapter listing the exams in the selection dialog
    private class ExamAdapter extends BaseAdapter {

        /**
         * One JSON object per exam, each read for "exam_name" and "id".
         */
        private JSONArray adptArr;
        Activity context;
        private LayoutInflater inflater;

        public ExamAdapter(FragmentActivity activity, JSONArray dataArr) {
            adptArr = dataArr;
            context = activity;
        }

        @Override
        public int getCount() {
            return adptArr.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.class_list_item, parent, false);
            try {
                RegularTextView tvClassName = (RegularTextView) itemView.findViewById(R.id.tvClassName);

                tvClassName.setText(adptArr.getJSONObject(i).getString("exam_name"));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With no stored student the exam name is still shown in tvExamPopup,
                            // but no request is made.
                            if (prefs.getString("np_student", null) == null) {
                                pbLoading.setVisibility(View.GONE);
                                tvErrorMsg.setText("Student not available");
                                tvErrorMsg.setVisibility(View.VISIBLE);
                                tvExamPopup.setText(adptArr.getJSONObject(i).getString("exam_name"));

                                examDialog.dismiss();
                            } else {
                                String studentDetails = prefs.getString("np_student", null);
                                System.out.println("selected studdddd " + studentDetails);
                                // The stored value must be a JSON object string with an "id" key;
                                // if parsing fails, the catch below runs and the dismiss call is
                                // skipped, so the dialog stays open.
                                studObj = new JSONObject(studentDetails);
                                studentId = studObj.getString("id");

                                tvExamPopup.setText(adptArr.getJSONObject(i).getString("exam_name"));

                                if (CONSTANTS.haveNetworkConnection(ActivityReportCard.this))
                                    fetchData(studentId, adptArr.getJSONObject(i).getString("id"));
                                else {
                                    pbLoading.setVisibility(View.GONE);
                                    tvErrorMsg.setText("You are offline");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                }
                                examDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return itemView;
        }
    }

    // adapter listing the subject marks of the selected exam
    private class ReportAdapter extends BaseAdapter {

        /**
         * One JSON object per subject, each read for subject, mark, max_marks, min_marks, remark,
         * result and grade.
         */
        private JSONArray adptArr;
        Activity context;
        private LayoutInflater inflater;

        public ReportAdapter(FragmentActivity activity, JSONArray dataArr) {
            adptArr = dataArr;
            context = activity;
        }

        @Override
        public int getCount() {
            return adptArr.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.report_card_list_item, parent, false);
            try {
                RegularTextView tvRemark = (RegularTextView) itemView.findViewById(R.id.tvRemark);
                SemiBoldTextView tvExamName = (SemiBoldTextView) itemView.findViewById(R.id.tvExamName);
                SemiBoldTextView tvExamMarks = (SemiBoldTextView) itemView.findViewById(R.id.tvExamMarks);
                RegularTextView tvExamDate = (RegularTextView) itemView.findViewById(R.id.tvExamDate);

                tvExamName.setText(adptArr.getJSONObject(i).getString("subject"));
                // For example mark 18, max_marks 25 and min_marks 9 give "Marks : 18/25 (Passing.
                // Marks 9)".
                tvExamMarks.setText("Marks : " + adptArr.getJSONObject(i).getString("mark") + "/" +
                        adptArr.getJSONObject(i).getString("max_marks") +
                        " (Passing. Marks " + adptArr.getJSONObject(i).getString("min_marks") + ")");

                // Android's org.json getString turns a JSON null into the text "null", so a null
                // or empty remark hides the remark view.
                if (!"null".equals(adptArr.getJSONObject(i).getString("remark")) && !adptArr.getJSONObject(i).getString("remark").isEmpty())
                    tvRemark.setText("Remark : " + adptArr.getJSONObject(i).getString("remark"));
                else
                    tvRemark.setVisibility(View.GONE);
                // For example result "Pass" and grade "B" give "Result : Pass, Grade B", shown in
                // the view named tvExamDate.
                tvExamDate.setText("Result : " + adptArr.getJSONObject(i).getString("result") + ", " +
                        "Grade " + adptArr.getJSONObject(i).getString("grade"));
            } catch (Exception e) {
                // A missing key leaves the row partly filled, but the row is still returned and
                // shown.
                e.printStackTrace();
            }

            return itemView;

        }
    }
}
