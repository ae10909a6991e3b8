/*
 * Runs a screen where a parent picks a from-date and a to-date, types a reason, and posts a leave
 * request for the student saved in shared preferences. onCreate reads the stored parent and
 * student JSON and keeps the student's id. Both date rows share one picker listener, which writes
 * the same day/month/year text into the row's label and into fromDate or toDate. The apply button
 * checks the network, then applyLeaveData checks the labels and the reason and queues a Volley
 * POST whose getParams turns the dates into yyyy-MM-dd. A reply status of 0 closes the screen; any
 * other status shows the server's msg.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityApplyLeave extends AppCompatActivity implements View.OnClickListener {
    Toolbar t1;
    EditText etReason;
    Button btnApply;
    LinearLayout llFromDate,llToDate;
    /**
     * Taken once in onCreate, so every picker opens on that day, not on a date picked earlier.
     */
    Calendar c;
    RegularTextView tvToDate,tvFromDate;
    /**
     * Held in d/M/yyyy form with no zero padding, for example "5/3/" followed by the year;
     * getParams parses them back.
     */
    String fromDate,toDate;
    JSONArray studArray;
    /**
     * Parsed in onCreate from the "np_parent_details" preference.
     */
    JSONObject teacherObj;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * The "id" of the stored student JSON, sent as the studentId parameter; it stays null if
     * onCreate fails before reading it.
     */
    String studentId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception stops setup at that step, so the steps after it, such as the listeners or
        // studentId, are skipped. A toast then shows while the screen stays open.
        try {
            setContentView(R.layout.activity_apply_leave);
            c = Calendar.getInstance();
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            etReason = (EditText) findViewById(R.id.etReason);
            llToDate = (LinearLayout) findViewById(R.id.llToDate);
            llFromDate = (LinearLayout) findViewById(R.id.llFromDate);
            tvToDate = (RegularTextView) findViewById(R.id.tvToDate);
            tvFromDate = (RegularTextView) findViewById(R.id.tvFromDate);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
             btnApply = (Button) findViewById(R.id.btnApply);
            Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
            btnApply.setTypeface(font);
            btnApply.setOnClickListener(ActivityApplyLeave.this);
            // One listener serves both rows and tells them apart by the id of the tapped view.
            llFromDate.setOnClickListener(showDatePicker);
            llToDate.setOnClickListener(showDatePicker);
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String teacherDetails = prefs.getString("np_parent_details", null);
             teacherObj = new JSONObject(teacherDetails);
            System.out.println("stored dataaaa " + teacherObj.toString());

            String studentDetails = prefs.getString("np_student", null);
            System.out.println("selected studdddd " + studentDetails);
            JSONObject stuObj = new JSONObject(studentDetails);
            // getString throws if the stored student has no "id", and the catch below handles it.
            studentId = stuObj.getString("id");

        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a new dialog on each tap, opening on c's date. onDateSet gets the month zero-based,
     * so day 5 of month index 2 becomes "5/3/" plus the year.
     */
    View.OnClickListener showDatePicker = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DatePickerDialog dpd = new DatePickerDialog(ActivityApplyLeave.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    // v is the tapped row, captured as final so the callback can test which label
                    // to fill.
                    if(v.getId() == R.id.llToDate){
                        // The label and the field get the same text: applyLeaveData checks the
                        // label, and getParams parses the field.
                        tvToDate.setText(String.valueOf(i2)+"/"+String.valueOf(i1+1)+"/"+String.valueOf(i));
                         toDate = String.valueOf(i2)+"/"+String.valueOf(i1+1)+"/"+String.valueOf(i);
                    }else if(v.getId()  == R.id.llFromDate){
                         tvFromDate.setText(String.valueOf(i2)+"/"+String.valueOf(i1+1)+"/"+String.valueOf(i));
                         fromDate = String.valueOf(i2)+"/"+String.valueOf(i1+1)+"/"+String.valueOf(i);

                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


            dpd.show();
        }
    };

    @Override
    public void onClick(View view) {
        // Only the apply button is routed here; the date rows use showDatePicker.
        switch (view.getId()){
            case R.id.btnApply:
                try {
                    // The network check comes before any form check, so an offline user is told
                    // that first.
                    if (CONSTANTS.haveNetworkConnection(this)){
                        applyLeaveData();
                    }else {
                        Toast.makeText(this, "You are offline", Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

    }

    private void applyLeaveData() {
        // The form counts as unfilled while a label still reads its placeholder, "From Date" or
        // "To Date", in any case. The two dates are not compared, so a to-date before the
        // from-date passes.
        if (tvFromDate.getText().toString().equalsIgnoreCase("From Date") || tvToDate.getText().toString().equalsIgnoreCase("To Date")){
            Toast.makeText(this, "Please select date", Toast.LENGTH_SHORT).show();
        }else if (etReason.getText().toString().isEmpty()){
            etReason.setError("Please type reason");
            etReason.requestFocus();
        }
        else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Applying for leave");
            // Not cancelable, so the form can't be sent again while the request runs; each
            // listener dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_APPLY_LEAVE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        progressDialog.dismiss();
                        JSONObject dataObj = new JSONObject(response);
                        System.out.println("resppppppppp " + response);
                        // Status 0 means success here and closes the screen. If a non-zero reply
                        // has no "msg", getString throws and the catch shows the generic toast.
                        if (dataObj.getInt("status") == 0){
                            Toast.makeText(ActivityApplyLeave.this, "Leave applied successfully", Toast.LENGTH_SHORT).show();
                            finish();

                        }else {
                            Toast.makeText(ActivityApplyLeave.this, dataObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(ActivityApplyLeave.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityApplyLeave.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
                    System.out.println("errrrrr " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    try {
                        // 	fromDate, toDate, studentId, leaveType, reason
                        Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate);
                        // Parsing with dd/MM/yyyy also takes the unpadded form, so "5/3/" plus a
                        // year becomes that year followed by "-03-05".
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String parsedFromDate = formatter.format(date1);

                        Date date2 = new SimpleDateFormat("dd/MM/yyyy").parse(toDate);
                         String parsedToDate = formatter.format(date2);
                        System.out.println("parsed dattttt " + parsedToDate);

                        // Fields are put only after both dates parse; if either parse throws, the
                        // map goes out empty.
                        params.put("fromDate", parsedFromDate);
                        params.put("toDate", parsedToDate);
                        // The leave type is always sent as "1".
                        params.put("leaveType","1");
                        params.put("studentId", studentId);
                        params.put("reason", etReason.getText().toString());
                        System.out.println("seningggggg  leave data " + params.toString());

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return params;
                }

            };
            // 10 s timeout and no retry, so a slow answer does not send the same leave twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag joins the class name and the method name, so this request can be picked out
            // in the shared queue.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " applyLeaveData");
        }

    }
}
