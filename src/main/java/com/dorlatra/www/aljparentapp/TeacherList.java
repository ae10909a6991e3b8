/*
 * Shows the school staff in a RecyclerView, loaded by a Volley GET to CONSTANTS.URL_GET_STAFF.
 * onCreate creates an empty static list and attaches an adapter over it. The response later fills
 * that same list and notifies the adapter, so the list object must not be replaced while a request
 * is pending. A status of 0 means success; any other status shows the server's "msg" as a toast.
 */
package com.dorlatra.www.aljparentapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.adaptor.TeacherAdaptor;
import com.dorlatra.www.aljparentapp.beans.TeacherBean;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherList extends AppCompatActivity {
    RecyclerView rvListOfTeachers;
    SharedPreferences sharedPreferences;
    /**
     * Static and shared by reference with the adapter; each onCreate replaces it with a new empty
     * list.
     */
    public static List<TeacherBean> teacherBeanList;

    public void sessionData() {
        sharedPreferences = getSharedPreferences(SplashScreen.userSession, MODE_PRIVATE);
    }

    public void initial() {
        rvListOfTeachers = (RecyclerView) findViewById(R.id.rvListOfTeacher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);

        sessionData();
        initial();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvListOfTeachers.setLayoutManager(linearLayoutManager);
        rvListOfTeachers.setHasFixedSize(true);

        teacherBeanList = new ArrayList<>();


        // Volley delivers the response later on the main thread, after the adapter below is set,
        // so the callback finds it attached.
        getTeacherList();

        TeacherAdaptor teacherListAdaptor = new TeacherAdaptor(getApplicationContext(), teacherBeanList);
        rvListOfTeachers.setAdapter(teacherListAdaptor);
    }

    private void getTeacherList() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, CONSTANTS.URL_GET_STAFF, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 0 is success; the rows are read from "data".
                    if (object.getInt("status") == 0) {
                        JSONArray dataArr = object.getJSONArray("data");
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject teacher = dataArr.getJSONObject(i);
                            // getString throws if any of the six keys is missing, which ends the
                            // loop and falls into the catch below.
                            teacherBeanList.add(new TeacherBean(teacher.getString("id"), teacher.getString("code"),
                                    teacher.getString("fname"), teacher.getString("mname"), teacher.getString("lname"),
                                    teacher.getString("email")));
                        }
                        rvListOfTeachers.getAdapter().notifyDataSetChanged();
                    } else {
                        Toast.makeText(TeacherList.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TeacherList.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("errrrrr " + error.getMessage());
                Toast.makeText(TeacherList.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        });
        // The request is tagged with this class name plus " getTeacherList" in the shared queue.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                getClass().getName() + " getTeacherList");
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

}
