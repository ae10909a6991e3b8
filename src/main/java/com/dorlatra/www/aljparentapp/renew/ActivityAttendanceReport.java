/*
 * Runs a screen that lists a stored student's attendance records between two picked dates.
 * onCreate reads id, class_id and section_id from the "np_student" preference, or shows "Student
 * not available" when it is missing. The from-date row opens a managed dialog through
 * showDialog(999), onCreateDialog, fromDateListener and showDate, while the to-date row uses
 * showDatePicker. The generate button checks the student and the network. getAttendanceReport then
 * checks both labels, clears the last result and posts studentId with both dates in yyyy-MM-dd.
 * The reply's "data" array feeds AttendanceRepAdapter, which draws one row per element with a
 * name, a present or absent status and a date.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAttendanceReport extends AppCompatActivity implements View.OnClickListener {
    Toolbar t1;
    Button btnGenerateRep;
    /**
     * Set in onCreate before any tap, so both pickers open on that day.
     */
    Calendar c;
    LinearLayout llFromDate, llToDate;
    SharedPreferences prefs;
    RegularTextView tvToDate, tvFromDate, tvErrorMsg;
    String classId,sectionId;
    ListView lvAttenRep;
    ProgressBar pbLoading;
    JSONObject studObj;
    /**
     * studentId stays null when no student is stored or its parse fails; the generate button
     * checks it before sending.
     */
    String studentId,fromDate,toDate;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception at any step skips the rest of setup and shows a toast; the screen stays
        // open.
        try {
            setContentView(R.layout.activity_attendance_report);
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            t1 = (Toolbar) findViewById(R.id.toolbar);
            llToDate = (LinearLayout) findViewById(R.id.llToDate);
            llFromDate = (LinearLayout) findViewById(R.id.llFromDate);
            tvToDate = (RegularTextView) findViewById(R.id.tvToDate);
            tvFromDate = (RegularTextView) findViewById(R.id.tvFromDate);
            lvAttenRep = (ListView) findViewById(R.id.lvAttenRep);
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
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
            btnGenerateRep = (Button) findViewById(R.id.btnGenerateRep);
            Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
            btnGenerateRep.setTypeface(font);
            btnGenerateRep.setOnClickListener(ActivityAttendanceReport.this);
            // The from row goes to this activity's onClick, and from there to the managed dialog;
            // the to row uses showDatePicker.
            llFromDate.setOnClickListener(ActivityAttendanceReport.this);
            llToDate.setOnClickListener(showDatePicker);
            c = Calendar.getInstance();
            // Without a stored student, the error text replaces the spinner and studentId, classId
            // and sectionId stay null. The button then only says so.
            if (prefs.getString("np_student", null) == null) {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("Student not available");
                tvErrorMsg.setVisibility(View.VISIBLE);

            } else {
                // Read again, the null check above having shown the value exists.
                String studentDetails = prefs.getString("np_student", null);
                System.out.println("selected studdddd " + studentDetails);
                studObj = new JSONObject(studentDetails);
                studentId = studObj.getString("id");
                // If "class_id" or "section_id" is missing, getString throws after studentId is
                // already set, so a toast shows but the button still works.
                classId = studObj.getString("class_id");
                sectionId = studObj.getString("section_id");
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the to-date row uses this listener, so its callback fills nothing for any other view.
     */
    View.OnClickListener showDatePicker = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DatePickerDialog dpd = new DatePickerDialog(ActivityAttendanceReport.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    if(v.getId() == R.id.llToDate){
                        tvToDate.setText(String.valueOf(i2)+"/"+String.valueOf(i1+1)+"/"+String.valueOf(i));
                        // Kept in d/M/yyyy form; getParams parses it back, and the label is what
                        // getAttendanceReport checks.
                        toDate = String.valueOf(i2)+"/"+String.valueOf(i1+1)+"/"+String.valueOf(i);
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


            dpd.show();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llFromDate:
                try {
                    // The first showDialog call builds the dialog through onCreateDialog, and
                    // later calls reuse it. It therefore reopens on the last picked date instead
                    // of on c.
                    showDialog(999);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case  R.id.btnGenerateRep:
                // Null when no student was stored or the stored JSON failed to parse, so no
                // request is sent.
                if (studentId == null) {
                    Toast.makeText(this, "Student not available", Toast.LENGTH_SHORT).show();
                } else if (CONSTANTS.haveNetworkConnection(this)){
                    getAttendanceReport();
                }else {
                    Toast.makeText(this, "You are offline ", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Only id 999 gives a dialog; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return new DatePickerDialog(this, fromDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so index 2 is passed on as month 3.
            showDate(year, monthOfYear + 1, dayOfMonth, "fromdate");
        }
    };

    /**
     * Only the "fromdate" type, matched in any case, changes anything; any other type leaves the
     * label and field as they are.
     */
    private void showDate(int year, int month, int day, String type) {
        if (type.equalsIgnoreCase("fromdate")) {
            tvFromDate.setText(String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year));
            fromDate = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
        }
    }

    private void getAttendanceReport() {
        // A label still holding its placeholder means no date was picked. The order of the two
        // dates is not checked.
        if (tvFromDate.getText().toString().equalsIgnoreCase("From Date") || tvToDate.getText().toString().equalsIgnoreCase("To Date")){
            Toast.makeText(this, "Please select date", Toast.LENGTH_SHORT).show();
        }else {
            pbLoading.setVisibility(View.VISIBLE);
            // The answer to this request replaces what the last one showed: rows or a message.
            tvErrorMsg.setVisibility(View.GONE);
            // Clearing the adapter removes the last rows, so a failed request leaves an empty list
            // behind.
            lvAttenRep.setAdapter(null);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_ATTENDANCE_REPORT, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The spinner is hidden before parsing, so it is gone whether the reply
                        // gives rows or a message.
                        pbLoading.setVisibility(View.GONE);
                        System.out.println("resppppppppp " + response);
                        JSONObject object = new JSONObject(response);
                        // An empty "data" array shows the message instead of rows. A response
                        // without "data" throws, and the catch shows a message instead.
                        if (object.getJSONArray("data").length() == 0) {
                            tvErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText("No data available");
                        }else {
                            // The adapter keeps this array and reads it for every row it draws.
                            JSONArray dataArr = object.getJSONArray("data");
                            lvAttenRep.setAdapter(new AttendanceRepAdapter(ActivityAttendanceReport.this,dataArr));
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
                    // On a network error only a toast appears; the message view stays hidden and
                    // the list stays empty.
                    pbLoading.setVisibility(View.GONE);
                    System.out.println("errrrrr " + error.getMessage());
                    Toast.makeText(ActivityAttendanceReport.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    try {
                        // Both dates must parse; if either throws, no field is put and the POST
                        // goes out with an empty map.
                        Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate);
                        Date date2= new SimpleDateFormat("dd/MM/yyyy").parse(toDate);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String parsedFromDate = formatter.format(date1);
                        String parsedToDate = formatter.format(date2);
                        System.out.println("parsed dattttt " + parsedFromDate+" tttt "+parsedToDate);

                        // Only studentId and the two dates are sent; the class and section ids are
                        // not part of the request.
                        params.put("studentId", studentId);
                        params.put("fromDate", parsedFromDate);
                        params.put("toDate", parsedToDate);
                        System.out.println("paramssss " + params.toString());

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return params;
                }

            };
            // A 10 s first timeout with Volley's default retry count, so a slow answer can lead to
            // the same query being sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " getAttendanceReport");
        }

    }

    /**
     * Shows the rows of one reply's array. getItem gives null and getItemId gives 0 for every row,
     * so only the array carries the data.
     */
    private class AttendanceRepAdapter extends BaseAdapter {
        LayoutInflater inflater;
        JSONArray adptArr;
        Activity activity;

        public AttendanceRepAdapter(Activity activity,JSONArray dataArr) {
            this.adptArr = dataArr;
            this.activity = activity;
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
            // A new row view is inflated on each call and the recycled view is ignored. A red
            // Absent color therefore never carries over to another row.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.attendance_report_list_item, viewGroup, false);
            try {
                   RegularTextView tvLeaveDate = (RegularTextView) vi.findViewById(R.id.tvLeaveDate);
                   RegularTextView tvLeaveType = (RegularTextView) vi.findViewById(R.id.tvLeaveType);
                    SemiBoldTextView tvStaffName = (SemiBoldTextView) vi.findViewById(R.id.tvStaffName);

                // The name shown is fname and lname joined by a space; a missing key throws and
                // leaves the row unfilled.
                tvStaffName.setText(adptArr.getJSONObject(i).getString("fname")+" "+ adptArr.getJSONObject(i).getString("lname"));

                // The equalsIgnoreCase check decides: "1" shows Present, "0" shows Absent in red,
                // and any other value shows NA.
                if (adptArr.getJSONObject(i).getString("status") == "1" || adptArr.getJSONObject(i).getString("status").equalsIgnoreCase("1")){
                    tvLeaveType.setText("Status : Present");
                }else if (adptArr.getJSONObject(i).getString("status") == "0" || adptArr.getJSONObject(i).getString("status").equalsIgnoreCase("0")){
                    tvLeaveType.setText("Status : Absent");
                    tvLeaveType.setTextColor(getResources().getColor(R.color.colorRed));
                } else { tvLeaveType.setText("Status : NA");}
                // The date is shown exactly as the server sends it, with no reformatting.
                tvLeaveDate.setText(adptArr.getJSONObject(i).getString("date"));

            }catch (Exception e){
                e.printStackTrace();
            }
            return vi;
        }
    }
}
