/*
 * Lets a parent pick a teacher and send them feedback. onCreate reads the parent's JSON from
 * default shared preferences and keeps its associate_id as parentId. When online, fetchData loads
 * the staff list into the ListView of a teacher dialog through TeacherAdapter. Tapping a name in
 * that dialog sets both the tvTeacher label and staffId, the state senNewFeedback later reads. The
 * submit button validates the label and both text fields, then POSTs parent_id, description,
 * message and staff_id, and after a reply with status 0 the screen closes.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the teacher picker row and the submit button, which onClick
 * tells apart by view id.
 */
public class ActivityAddFeedback extends AppCompatActivity implements View.OnClickListener {

    Toolbar t1;
    RegularTextView tvTeacher;
    LinearLayout llTeacher;
    /**
     * Built once in onCreate and reused; its list is filled only after fetchData succeeds, so it
     * opens empty before that.
     */
    Dialog teacherDialog;
    SharedPreferences prefs;
    /**
     * staffId stays null until a teacher row is tapped; parentId comes from the stored parent
     * JSON.
     */
    String staffId, parentId;
    JSONObject parentObj;
    ListView lvTeacher;
    /**
     * Used only by fetchData, so its response listeners can dismiss it; senNewFeedback keeps its
     * own local dialog.
     */
    ProgressDialog progressDialog;
    EditText etMessage, etFeedBody;
    Button btnNewFeed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in setup, such as malformed stored JSON, a missing associate_id or a
        // missing font asset, lands in the catch below and leaves the later steps undone.
        try {
            setContentView(R.layout.activity_add_feedback);
            llTeacher = (LinearLayout) findViewById(R.id.llTeacher);
            tvTeacher = (RegularTextView) findViewById(R.id.tvTeacher);
            etMessage = (EditText) findViewById(R.id.etMessage);
            etFeedBody = (EditText) findViewById(R.id.etFeedBody);
            btnNewFeed = (Button) findViewById(R.id.btnNewFeed);
            btnNewFeed.setOnClickListener(this);

            t1=(Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            // These calls depend on the toolbar having been installed as the action bar on the
            // line above.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");

            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();


                }
            });

            Typeface font = Typeface.createFromAsset(getAssets(),  "OpenSans-SemiBold.ttf" );
            btnNewFeed.setTypeface(font);
            llTeacher.setOnClickListener(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // The dialog is titleless and cancelable, so back closes it without changing the
            // chosen teacher.
            teacherDialog = new Dialog(ActivityAddFeedback.this);
            teacherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            teacherDialog.setContentView(R.layout.class_list_dialog);
            teacherDialog.setCancelable(true);
            lvTeacher = (ListView) teacherDialog.findViewById(R.id.classList);


            // Without stored parent details there is no parentId, so the staff list is not fetched
            // and the screen stays open with an empty teacher dialog.
            if (prefs.getString("np_parent_details", null)==null){
                Toast.makeText(this, "Parent data not found try again later", Toast.LENGTH_SHORT).show();
            } else {
                String parentDetails = prefs.getString("np_parent_details", null);
                System.out.println("Parent details "+parentDetails);
                // For example a stored value {"associate_id":"12"} gives parentId "12"; getString
                // throws if the key is absent.
                parentObj = new JSONObject(parentDetails);
                parentId = parentObj.getString("associate_id");
            // The staff list is fetched once per onCreate; when offline it is not fetched later,
            // and the dialog stays empty.
            if(CONSTANTS.haveNetworkConnection(ActivityAddFeedback.this)) {
                fetchData();

            }else {
                Toast.makeText(ActivityAddFeedback.this, "You are offline", Toast.LENGTH_SHORT).show();
            }
            }
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTeacher:
                teacherDialog.show();
                break;
            case R.id.btnNewFeed:
                // Connectivity is checked on each tap, before any field is validated.
                if(CONSTANTS.haveNetworkConnection(ActivityAddFeedback.this)) {
                    senNewFeedback();
                }else {
                    Toast.makeText(ActivityAddFeedback.this, "You are offline ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure: teacher, then message, then
     * feedback body, each reported as a toast or field error; only when all pass is the POST
     * queued.
     */
    private void senNewFeedback(){
        // A label still reading Select Teacher, in any case, counts as no choice; a tap in the
        // dialog replaces the label and sets staffId together.
        if (tvTeacher.getText().toString().equalsIgnoreCase("Select Teacher")){
            Toast.makeText(this, "Please select teacher", Toast.LENGTH_SHORT).show();
        } else if (etMessage.getText().toString().isEmpty()) {
            etMessage.setError("Please enter message");
            etMessage.requestFocus();
        } else if (etFeedBody.getText().toString().isEmpty()) {
            etFeedBody.setError("Please enter feedback");
            etFeedBody.requestFocus();
        } else {
            // A local final dialog rather than the field, so the listeners below dismiss the one
            // shown for this request.
            final ProgressDialog progressDialog = new ProgressDialog(ActivityAddFeedback.this);
            progressDialog.setMessage("Submitting feedback...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_ADD_PARENT_FEEDBACK,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Dismissed before parsing so it closes even if the reply is not
                                // JSON.
                                progressDialog.dismiss();
                            System.out.println("resppppppppp "+response);
                            JSONObject dataObj = new JSONObject(response);

                            // Status 0 means accepted: the server's msg is shown and the screen
                            // closes; any other status shows msg and keeps the form for another
                            // try, e.g. {"status":1,"msg":"x"} toasts x and stays.
                            if (dataObj.getInt("status")==0){

                                Toast.makeText(ActivityAddFeedback.this, dataObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ActivityAddFeedback.this, dataObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            } catch (Exception e){
                                // A reply that is not JSON or lacks status or msg ends here, with
                                // the dialog already dismissed.
                                e.printStackTrace();
                                Toast.makeText(ActivityAddFeedback.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Covers network failures, timeouts and HTTP error codes; the form
                            // stays filled so the user can submit again.
                            progressDialog.dismiss();
                            error.printStackTrace();
                            System.out.println("errrrrr "+error.getMessage());
                            Toast.makeText(ActivityAddFeedback.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    // staffId must be a decimal integer string; an id of zero or less leaves the
                    // map empty, so the POST goes without parameters, while e.g. "7" sends all
                    // four fields.
                    Map<String, String> params = new HashMap<String, String>();

                    // the POST parameters:
                    if (Integer.valueOf(staffId)<=0){
                     Toast.makeText(ActivityAddFeedback.this, "Invalid Teacher", Toast.LENGTH_SHORT).show();
                    } else {
                        params.put("parent_id", parentId);
                        params.put("description", etFeedBody.getText().toString());
                        params.put("message", etMessage.getText().toString());
                        params.put("staff_id", staffId);

                    }
                    System.out.println("sssssss "+params.toString());
                    return params;
                }
            };
            // 10000 ms timeout and no retry, so a slow answer does not send the same feedback
            // twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Handed to the queue of VolleySingleton.getInstance, tagged with the class and method
            // name.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " senNewFeedback");
        }
    }

    /**
     * Loads the teacher list with a GET to URL_GET_STAFF and, on status 0 with a non-empty data
     * array, installs a TeacherAdapter on the dialog's list.
     */
    private void fetchData(){

        // Stored in the field so the anonymous listeners can dismiss it; being non-cancelable, it
        // blocks the screen until a reply or error arrives.
        progressDialog = new ProgressDialog(ActivityAddFeedback.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, CONSTANTS.URL_GET_STAFF,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp "+response);
                            // Expected shape: {"status":0,"data":[{"id":"7","name":"A"}]}; each
                            // element needs name and id, which TeacherAdapter reads later.
                            if (dataObj.getInt("status")==0){
                                JSONArray dataArr = dataObj.getJSONArray("data");
                                // An empty array installs no adapter, so the dialog stays empty.
                                if (dataArr.length()==0){
                                    Toast.makeText(ActivityAddFeedback.this, "Teacher data not available", Toast.LENGTH_LONG).show();
                                } else {

                                    lvTeacher.setAdapter(new TeacherAdapter(ActivityAddFeedback.this, dataArr));
                                }
                            } else {
                                Toast.makeText(ActivityAddFeedback.this, "Request failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(ActivityAddFeedback.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        System.out.println("errrrrr "+error.getMessage());
                        Toast.makeText(ActivityAddFeedback.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                System.out.println("paramassss "+params.toString());
                return params;
            }
        };
        // 10 s first try, 20 s retry: a GET may safely be sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchData");
    }

    /**
     * Shows the fetched JSON array as one row per teacher in the dialog's ListView; positions
     * index straight into the array, since getItem and getItemId carry no data.
     */
    private class TeacherAdapter extends BaseAdapter {
        JSONArray adptArr;
        Activity activity;
        LayoutInflater inflater;
        public TeacherAdapter(FragmentActivity fragmentActivity, JSONArray dataArr) {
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
        public View getView(final int i, View view, ViewGroup viewGroup) {

            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View taskItem = inflater.inflate(R.layout.student_list_item, viewGroup, false);

            try {
                RegularTextView tvTeacherName = (RegularTextView) taskItem.findViewById(R.id.tvStudentName);
                tvTeacherName.setText(adptArr.getJSONObject(i).getString("name"));

                // The tap listener sits on the name text, not the whole row, and captures position
                // i, so tapping row 2 writes element 2's name into tvTeacher and its id, e.g. "7",
                // into staffId before closing the dialog.
                tvTeacherName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            tvTeacher.setText(adptArr.getJSONObject(i).getString("name"));
                            staffId = adptArr.getJSONObject(i).getString("id");
                            teacherDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e){
                // An element without name leaves the row's text unset and no listener attached,
                // but the row is still returned.
                e.printStackTrace();
            }

            return taskItem;
        }
    }
}
