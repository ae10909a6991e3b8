/*
 * Lists the logged-in parent's children and opens the other parent screens. onCreate reads
 * associate_id from the stored np_parent_details JSON, and getStudentList then posts it. On
 * success the static listOfStudent is refilled in place, and each child is written to
 * DatabaseHandler as the loop goes. The RecyclerView adapter wraps that same static list, so
 * notifyDataSetChanged is all a refresh needs. A row tap passes the row's list index to
 * StudentInfo, which depends on listOfStudent still holding the order that is shown. A progress
 * dialog covers the request, and both callbacks dismiss it.
 */
package com.dorlatra.www.aljparentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.adaptor.ListOfStudentAdaptor;
import com.dorlatra.www.aljparentapp.beans.StudentBean;
import com.dorlatra.www.aljparentapp.databasehandle.DatabaseHandler;
import com.dorlatra.www.aljparentapp.fragmentlist.MessageFragment;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in parent's children. Tapping a child opens StudentInfo; the menu opens the leave
 * application, the teacher list and the fees payment screen.
 */
public class DashBoard extends AppCompatActivity {

    /**
     * The children of the last successful fetch, in server order. StudentInfo and
     * ParentApplication read it by index; it is refilled in place, never replaced.
     */
    public static List<StudentBean> listOfStudent = new ArrayList<>();
    RecyclerView rvListOfStudent;
    ListOfStudentAdaptor listOfStudentAdaptor;
    SharedPreferences prefs;
    DatabaseHandler db;
    /**
     * Set in onCreate before getStudentList runs; getParams reads it only when the request is
     * sent.
     */
    String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Students");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Built with the application context, so the helper holds no reference to this activity.
        db = new DatabaseHandler(getApplicationContext());
        rvListOfStudent = (RecyclerView) findViewById(R.id.rvListOfStudent);
        rvListOfStudent.setLayoutManager(new LinearLayoutManager(this));
        // Built over the static list itself, so a later clear and refill shows up after
        // notifyDataSetChanged.
        listOfStudentAdaptor = new ListOfStudentAdaptor(getApplicationContext(), listOfStudent);
        rvListOfStudent.setAdapter(listOfStudentAdaptor);
        // Taps are reported with the row's adapter position, which matches that child's index in
        // listOfStudent.
        rvListOfStudent.addOnItemTouchListener(new MessageFragment.RecyclerTouchListener(getApplicationContext(), rvListOfStudent, new MessageFragment.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(DashBoard.this, StudentInfo.class);
                // An index, not an id: StudentInfo reads the child back from listOfStudent by this
                // number.
                intent.putExtra("childNumber", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Any failure while reading or parsing the stored parent details is caught below. The
        // catch shows a toast, and the fetch is never started.
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            JSONObject parentObj = new JSONObject(prefs.getString("np_parent_details", null));
            parentId = parentObj.getString("associate_id");
            getStudentList();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    public void getStudentList() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(true);
        // Cancelable, so Back can close the dialog while the request still runs; the isShowing
        // checks below then skip the second dismiss.
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_STUDENT_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a reply that fails to parse doesn't leave the
                // dialog on screen.
                if (pDialog.isShowing())
                    pDialog.dismiss();
                try {
                    JSONObject respObj = new JSONObject(response);
                    if (respObj.getInt("status") == 0) {
                        JSONArray dataArr = respObj.getJSONArray("data");
                        // Cleared only on a status-0 reply, so a server error keeps the children
                        // already listed.
                        listOfStudent.clear();
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject obj = dataArr.getJSONObject(i);
                            // getString throws if a key is absent. One bad child stops the loop,
                            // leaving the list partly refilled and the adapter not notified.
                            StudentBean studentBean = new StudentBean(obj.getString("school_id"), obj.getString("photo"),
                                    obj.getString("id"), obj.getString("rollno"), obj.getString("fname"),
                                    obj.getString("mname"), obj.getString("lname"), obj.getString("class_id"),
                                    obj.getString("class_name"), obj.getString("section_id"), obj.getString("section"),
                                    obj.getString("school_name"));
                            // StudentInfo shows its header from the stored row.
                            db.addChild(studentBean);
                            // Added after its database row is written, so every listed child also
                            // has a stored row.
                            listOfStudent.add(studentBean);
                        }
                        listOfStudentAdaptor.notifyDataSetChanged();
                    } else {
                        Toast.makeText(DashBoard.this, respObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DashBoard.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
                System.out.println("errrrrr " + error.getMessage());
                Toast.makeText(DashBoard.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read at send time, after onCreate has set parentId.
                params.put("parent_id", parentId);
                return params;
            }
        };
        // Added to the shared queue from VolleySingleton; the callbacks run later, on the main
        // thread.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                getClass().getName() + " getStudentList");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dash_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts its screen and consumes the click; any other item falls through
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.menuLeaveApplication:
                startActivity(new Intent(this, ParentApplication.class));
                return true;
            case R.id.menuTeachers:
                startActivity(new Intent(this, TeacherList.class));
                return true;
            case R.id.menuFeesPayment:
                startActivity(new Intent(this, ActivityStudentForPayment.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
