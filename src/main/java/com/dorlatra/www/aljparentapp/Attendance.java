/*
 * Shows the attendance of StudentInfo.studentBean as a list of dated rows. onCreate sets up the
 * toolbar and views and then calls getAttendance. getAttendance posts the student id and a date
 * range to the attendance report endpoint. On a status-0 reply the listener rebuilds
 * attendanceBeanList, turning each day's status into Present or Absent, attaches a new
 * AttendanceAdapter over that list and shows or hides the empty text. AttendanceAdapter only
 * renders what onResponse built, and it picks each row's colour by matching the exact text
 * Present.
 */
package com.dorlatra.www.aljparentapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.beans.AttendanceBean;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current child's (StudentInfo.studentBean) attendance days, one row per day.
 */
public class Attendance extends AppCompatActivity {

    ListView lvAttendance;
    TextView tvEmptyAttendance;
    /**
     * Owned by this activity and refilled on each successful reply; every adapter set here wraps
     * this same list.
     */
    List<AttendanceBean> attendanceBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(mToolbar);
        // Not null here, because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Attendance");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow only closes this screen, which returns to whichever screen started it.
                finish();
            }
        });
        lvAttendance = (ListView) findViewById(R.id.lvAttendance);
        tvEmptyAttendance = (TextView) findViewById(R.id.tvEmptyAttendance);
        attendanceBeanList = new ArrayList<>();
        getAttendance();
    }

    public void getAttendance() {
        // Volley delivers both listeners on the main thread, so they can touch views directly. A
        // status other than 0 is shown to the user through the server's msg text.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_ATTENDANCE_REPORT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 0) {
                        JSONArray dataArr = object.getJSONArray("data");
                        // Cleared first so that a repeated call replaces the previous days instead
                        // of appending to them.
                        attendanceBeanList.clear();
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject day = dataArr.getJSONObject(i);
                            // Status "1" is present, anything else absent.
                            attendanceBeanList.add(new AttendanceBean(day.getString("date"),
                                    day.getString("status").equals("1") ? "Present" : "Absent"));
                        }
                        // A new adapter is set on every reply, but it wraps the same list, so no
                        // older copy of the rows is kept.
                        lvAttendance.setAdapter(new AttendanceAdapter(attendanceBeanList));
                        // Updated only on a status-0 reply; a server error or a failed request
                        // leaves the empty text as it was.
                        tvEmptyAttendance.setVisibility(attendanceBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        Toast.makeText(Attendance.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing key or a value of the wrong type in any day ends up here, and no
                    // adapter or empty text is updated for that reply.
                    e.printStackTrace();
                    Toast.makeText(Attendance.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("errrrrr " + error.getMessage());
                Toast.makeText(Attendance.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Every recorded day up to today.
                Map<String, String> params = new HashMap<>();
                // getParams runs when Volley builds the POST body, so StudentInfo.studentBean must
                // already be set by then.
                params.put("studentId", StudentInfo.studentBean.getStrStudentId());
                params.put("fromDate", "2000-01-01");
                // Today by the device clock and time zone, formatted with Locale.US so the digits
                // stay ASCII whatever the device language.
                params.put("toDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                getClass().getName() + " getAttendance");
    }

    /**
     * One row per day: the date and Present (green) or Absent (red).
     */
    private class AttendanceAdapter extends ArrayAdapter<AttendanceBean> {

        AttendanceAdapter(List<AttendanceBean> list) {
            super(Attendance.this, R.layout.attendance_item, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when ListView offers one. Inflating with parent and false
            // gives the row correct layout params without attaching it.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.attendance_item, parent, false);
            AttendanceBean attendanceBean = getItem(position);
            TextView tvAttendanceDate = (TextView) view.findViewById(R.id.tvAttendanceDate);
            TextView tvAttendanceStatus = (TextView) view.findViewById(R.id.tvAttendanceStatus);
            tvAttendanceDate.setText(attendanceBean.getDate());
            tvAttendanceStatus.setText(attendanceBean.getPresent());
            // Compares against the exact text set in onResponse, so the two must change together.
            tvAttendanceStatus.setTextColor(attendanceBean.getPresent().equals("Present")
                    ? Color.parseColor("#FF2E7D32") : Color.RED);
            return view;
        }
    }
}
