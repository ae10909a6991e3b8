/*
 * Runs the parent's home screen: onCreate connects the menu tiles to onClick, builds a profile
 * bottom sheet and a student-picker dialog, reads the stored parent JSON to get parentId, and
 * calls fetchStudent when a connection is reported. fetchStudent posts parent_id, stores the first
 * returned student under the "np_student" preference, fills the header and the picker list, and
 * then chains into fetchProfileData, which fills the profile sheet and sets profileObj. The
 * "np_student" preference is the state shared across the screen: the leave tile and getLocation
 * read it, while the picker rows and fetchStudent overwrite it. onRestart repeats only the profile
 * request, and logout clears the stored login data before returning to ActivityLogin.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.DashBoard;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.utils.SemiBoldTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is its own click listener, so every tile and the two dialog views share the single
 * onClick switch keyed by view id.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bottom sheet built once in onCreate and reused; its text views are filled by
     * fetchProfileData and it is shown from the profile menu item.
     */
    BottomSheetDialog profileDialog;
    SharedPreferences prefs;
    ListView lvStudents;
    /**
     * Student picker shown by tapping tvStudentNamePopup; its list view gets a StudentAdapter only
     * after a non-empty student response.
     */
    Dialog studDialog;
    LinearLayout llApplyLeave, llReminder, llExam, llTimeTable, llAttendance, llStudent, llRemainingFees, llFeedback, llNoticeBoard, llReportCard, llNotif, lvTrackBus, lvHomework, llGallery, llHolidays;
    RegularTextView tvMobile, tvDOB, tvProfession, tvEmail, tvAddress;
    SemiBoldTextView tvUpdate, tvTeacherName, tvStudentNamePopup;
    CircleImageView ivParentPic, ivProfilePic;
    /**
     * parentId comes from the stored parent JSON in onCreate and feeds both parent_id requests;
     * studentId is set by getLocation just before fetchLocation sends it.
     */
    String studentId, parentId;
    /**
     * Last student array returned by fetchStudent; element 0 is the default selection.
     */
    JSONArray studArr;
    /**
     * profileObj stays null until fetchProfileData gets a status 0 response; studObj holds the
     * student parsed in getLocation.
     */
    JSONObject parentObj, studObj, profileObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step below sits in one try block, so a failure at any point, such as missing
        // parent details, skips the remaining setup and only shows the toast at the end.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_home_new);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            lvHomework = findViewById(R.id.lvHomework);
            lvHomework.setOnClickListener(this);
            lvTrackBus = findViewById(R.id.lvTrackBus);
            lvTrackBus.setOnClickListener(this);
            llNotif = findViewById(R.id.llNotif);
            tvStudentNamePopup = findViewById(R.id.tvStudentNamePopup);
            ivProfilePic = findViewById(R.id.ivProfilePic);
            tvStudentNamePopup.setOnClickListener(this);
            llNotif.setOnClickListener(this);
            llTimeTable = findViewById(R.id.llTimeTable);
            llTimeTable.setOnClickListener(this);
            llNoticeBoard = findViewById(R.id.llNoticeBoard);
            llNoticeBoard.setOnClickListener(this);
            llApplyLeave = findViewById(R.id.llApplyLeave);
            llApplyLeave.setOnClickListener(this);
            llAttendance = findViewById(R.id.llAttendance);
            llAttendance.setOnClickListener(this);
            llStudent = findViewById(R.id.llStudent);
            llStudent.setOnClickListener(this);
            llRemainingFees = findViewById(R.id.llRemainingFees);
            llRemainingFees.setOnClickListener(this);
            llReminder = findViewById(R.id.llReminder);
            llReminder.setOnClickListener(this);
            llFeedback = findViewById(R.id.llFeedback);
            llFeedback.setOnClickListener(this);
            llGallery = findViewById(R.id.llGallery);
            llGallery.setOnClickListener(this);
            llHolidays = findViewById(R.id.llHolidays);
            llHolidays.setOnClickListener(this);
            llExam = findViewById(R.id.llExam);
            llExam.setOnClickListener(this);
            llReportCard = findViewById(R.id.llReportCard);
            llReportCard.setOnClickListener(this);

            // Same default preferences file is used for reading parent details, saving the
            // selected student and clearing everything on logout.
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            // bottom dialog for profile
            profileDialog = new BottomSheetDialog(this);
            // Inflated with a null parent because the bottom sheet supplies its own container once
            // setContentView attaches the view.
            View bottomSheetView = getLayoutInflater().inflate(R.layout.profile_dialog_layout, null);
            profileDialog.setContentView(bottomSheetView);
            // These lookups go through the dialog, not the activity, since the views live in
            // profile_dialog_layout rather than in the activity layout.
            ivParentPic = profileDialog.findViewById(R.id.ivParentPic);
            tvUpdate = profileDialog.findViewById(R.id.tvUpdate);
            tvTeacherName = profileDialog.findViewById(R.id.tvTeacherName);
            tvDOB = profileDialog.findViewById(R.id.tvDOB);
            tvProfession = profileDialog.findViewById(R.id.tvProfession);
            tvMobile = profileDialog.findViewById(R.id.tvMobile);
            tvEmail = profileDialog.findViewById(R.id.tvEmail);
            tvAddress = profileDialog.findViewById(R.id.tvAddress);
            tvUpdate.setOnClickListener(this);

            // students dialog box popup
            studDialog = new Dialog(this);
            // Title feature must be requested before setContentView, or the window throws.
            studDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            studDialog.setContentView(R.layout.class_list_dialog);
            studDialog.setCancelable(true);
            lvStudents = studDialog.findViewById(R.id.classList);

            // Without stored details getString returns null and the JSONObject constructor below
            // throws, which lands in the catch block, so no student fetch and no permission
            // request happen in that case.
            String parentDetails = (prefs.getString("np_parent_details", null));
            System.out.println("Parent details " + parentDetails);

            parentObj = new JSONObject(parentDetails);
            // associate_id from the saved login data is what both server calls send as parent_id.
            parentId = parentObj.getString("associate_id");

            if (CONSTANTS.haveNetworkConnection(HomeActivity.this)) {
                // Student fetch runs first and starts the profile fetch from its own success
                // handler, so on create the two requests never run at the same time.
                fetchStudent();
            } else {
                Toast.makeText(HomeActivity.this, "You are offline", Toast.LENGTH_SHORT).show();
            }

            // Called last, so it is reached only when the parent details parsed without error.
            checkPermission();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 23 and newer the check covers only CAMERA; when it is not granted, camera and both
     * location permissions are requested together with request code 1, and when it is granted
     * nothing is requested.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Below API 23 nothing happens here, because permissions on those versions are granted
            // at install time.
            int permissionCheck = ContextCompat.checkSelfPermission(HomeActivity.this,
                    android.Manifest.permission.CAMERA);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Log.e("dev_user", "permission granted");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Looked up on each back press rather than stored; if the drawer is closed the activity
        // finishes instead of doing the default back handling.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_options, menu);
        // Returning true makes the inflated menu visible in the toolbar set up in onCreate.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled items return true to consume the tap; any other id goes to the superclass.
        switch (id) {

            case R.id.menu_profile: {
                // Shows whatever the last successful profile response put into the sheet; before
                // that the views hold their layout defaults.
                profileDialog.show();
                break;
            }

            case R.id.menu_logout: {
                try {
                    // Logout clears the login flag, the parent details and the selected student
                    // together, since onCreate and the tile handlers read these keys.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("logged_in_np_parent", false);
                    edit.putString("np_parent_details", null);
                    edit.putString("np_student", null);
                    // commit writes synchronously, so the cleared values are in place before the
                    // login screen starts.
                    edit.commit();
                    Intent intent = new Intent(this, ActivityLogin.class);
                    startActivity(intent);
                    // Finishing this screen keeps back navigation from ActivityLogin from
                    // returning to a logged-out home screen.
                    this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.id.menu_app_info: {
                try {
                    String url = "https://youtu.be/zUWV92ycuyQ";
                    // Opens the address in whichever app handles ACTION_VIEW; if none can,
                    // startActivity throws and the catch only prints the trace.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRestart() {
        // Runs when the activity returns from the stopped state, for example after
        // ActivityEditProfile closes, so profile changes appear without recreating the screen; the
        // student list is not reloaded here.
        super.onRestart();
        if (CONSTANTS.haveNetworkConnection(HomeActivity.this)) {
            fetchProfileData();
        } else {
            Toast.makeText(HomeActivity.this, "You are offline", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Most cases simply start the matching screen; only the leave, bus-tracking, student-name
        // and update cases check state first.
        switch (view.getId()) {
            case R.id.llExam: {
                Intent intent = new Intent(this, ActivityExams.class);
                startActivity(intent);
                break;
            }
            case R.id.tvStudentNamePopup: {
                // The list inside is empty until fetchStudent has set an adapter on a non-empty
                // response.
                studDialog.show();
                break;
            }
            case R.id.llNotif: {
                Intent intent = new Intent(this, AllNotification.class);
                startActivity(intent);
                break;
            }
            case R.id.llRemainingFees: {
                Intent intent = new Intent(this, ActivityRemainingFees.class);
                startActivity(intent);
                break;
            }
            case R.id.llReportCard: {
                Intent intent = new Intent(this, ActivityReportCard.class);
                startActivity(intent);
                break;
            }
            case R.id.llStudent: {
                Intent intent = new Intent(this, DashBoard.class);
                startActivity(intent);
                break;
            }
            case R.id.llAttendance: {
                Intent intent = new Intent(this, ActivityAttendanceReport.class);
                startActivity(intent);
                break;
            }
            case R.id.llReminder: {
                Intent intent = new Intent(this, ActivityReminders.class);
                startActivity(intent);
                break;
            }
            case R.id.llTimeTable: {
                Intent intent = new Intent(this, ActivityTimeTable.class);
                startActivity(intent);
                break;
            }
            case R.id.llHolidays: {
                Intent intent = new Intent(this, ActivityHolidays.class);
                startActivity(intent);
                break;
            }
            case R.id.llFeedback: {
                Intent intent = new Intent(this, ActivityFeedback.class);
                startActivity(intent);
                break;
            }
            case R.id.llGallery: {
                Intent intent = new Intent(this, ActivityGalleryTypes.class);
                startActivity(intent);
                break;
            }
            case R.id.llApplyLeave: {
                // Leave screen opens only when a selected student is stored, that is, after
                // fetchStudent got at least one student or a row was picked.
                String studentDetails = (prefs.getString("np_student", null));
                System.out.println("selected studdddd " + studentDetails);
                try {
                    if (studentDetails != null && !studentDetails.isEmpty()) {
                        Intent intent2 = new Intent(this, ActivityApplyLeave.class);
                        startActivity(intent2);
                    } else {
                        Toast.makeText(this, "Student are not fetched", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.llNoticeBoard: {
                Intent intent2 = new Intent(this, ActivityNoticeBoard.class);
                startActivity(intent2);
                break;
            }
            case R.id.lvHomework: {
                Intent intent2 = new Intent(this, ActivityDisplayHomework.class);
                startActivity(intent2);
                break;
            }
            case R.id.lvTrackBus: {
                // Network and student checks are done in getLocation before any request is sent.
                getLocation();
                break;
            }
            // profileObj is assigned only by a successful fetchProfileData response, and is passed
            // on as JSON text; until then a toast asks to try again.
            case R.id.tvUpdate: {
                if (profileObj == null) {
                    Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent5 = new Intent(this, ActivityEditProfile.class);
                intent5.putExtra("profileData", profileObj.toString());
                startActivity(intent5);
                break;
            }
        }
    }

    /**
     * Reads the selected student from preferences rather than from studArr, so a choice made in
     * the picker is the one whose bus is requested.
     */
    private void getLocation() {
        try {
            // A missing key gives the toast; a stored value that is not valid JSON or lacks "id"
            // throws and is only printed.
            if (prefs.getString("np_student", null) == null) {
                Toast.makeText(HomeActivity.this, "Student not available", Toast.LENGTH_SHORT).show();
            } else {
                String studentDetails = (prefs.getString("np_student", null));
                System.out.println("selected studdddd " + studentDetails);
                studObj = new JSONObject(studentDetails);
                // Stored in a field because the request's getParams reads studentId later, when
                // Volley builds the body.
                studentId = studObj.getString("id");

                if (CONSTANTS.haveNetworkConnection(HomeActivity.this)) {
                    fetchLocation();
                } else {
                    Toast.makeText(HomeActivity.this, "You are offline", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchLocation() {
        // Non-cancelable, so the user waits until one of the two listeners dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Getting Location...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_BUS_LOCATION,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so a malformed response still clears the
                            // dialog before the exception is caught.
                            progressDialog.dismiss();
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("location resppppppppp " + response);
                            // Status 0 marks success in these responses; the data object is handed
                            // on as JSON text in the "location" extra for ActivityTrackBus to
                            // parse.
                            if (dataObj.getInt("status") == 0) {
                                JSONObject locObj = dataObj.getJSONObject("data");
                                Intent intent = new Intent(HomeActivity.this, ActivityTrackBus.class);
                                intent.putExtra("location", locObj.toString());
                                startActivity(intent);

                            } else {
                                // Any other status shows the server's "msg" text.
                                Toast.makeText(HomeActivity.this, dataObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts both end here after Volley's retries, with a generic
                // toast.
                progressDialog.dismiss();
                System.out.println("errrrrr " + error.getMessage());
                Toast.makeText(HomeActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("studentId", studentId);

                System.out.println("loc student paramassss " + params.toString());
                return params;
            }
        };
        // First attempt times out after 10000 ms; retry count and backoff use the Volley defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tag joins the class name and method name, so these requests can be found by tag in the
        // shared queue.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchLocation");
    }

    /**
     * Runs without a progress dialog, so the sheet just fills in when the answer arrives; it is
     * called from fetchStudent and from onRestart.
     */
    private void fetchProfileData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_PARENT_DETAILS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject respObj = new JSONObject(response);
                            System.out.println("resppppppppp of parent " + response);
                            if (respObj.getInt("status") == 0) {
                                // Assigned before the fields are read, so even if a later
                                // getString throws, profileObj is already set and the edit screen
                                // can open.
                                profileObj = respObj.getJSONObject("data");
                                tvTeacherName.setText(profileObj.getString("name"));
                                // org.json returns the text "null" for a JSON null, which is why
                                // the value is compared with that string before building the
                                // label.
                                if ("null".equals(profileObj.getString("dob"))) {
                                    tvDOB.setText("DOB : NA");
                                } else {
                                    tvDOB.setText("DOB : " + profileObj.getString("dob"));
                                }
                                if (profileObj.getString("photo") != "null" && !profileObj.getString("photo").isEmpty() && profileObj.getString("photo") != "") {
                                    // Photo is loaded with the account-circle drawable shown while
                                    // loading and on failure.
                                    Picasso.with(HomeActivity.this)
                                            .load(profileObj.getString("photo"))
                                            .placeholder(R.drawable.baseline_account_circle_black_36)
                                            .error(R.drawable.baseline_account_circle_black_36)
                                            .into(ivParentPic);
                                }
                                tvProfession.setText("Profession : " + profileObj.getString("profession"));
                                tvMobile.setText(profileObj.getString("phone"));
                                tvEmail.setText(profileObj.getString("email"));
                                tvAddress.setText("Address : " + profileObj.getString("address"));

                            } else {
                                Toast.makeText(HomeActivity.this, respObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("errrrrr " + error.getMessage());
                // Unlike fetchLocation, the raw error text is shown, in a long toast.
                Toast.makeText(HomeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the associate_id taken from the stored parent details in onCreate.
                params.put("parent_id", parentId);

                System.out.println("getting parent " + params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchProfileData");
    }


    /**
     * Shows a blocking progress dialog, posts parent_id and, on status 0, selects the first
     * student and then requests the profile.
     */
    private void fetchStudent() {
        final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Fetching students ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_STUDENT_LIST,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first, so the dialog closes even if parsing the body
                            // fails.
                            progressDialog.dismiss();
                            JSONObject respObj = new JSONObject(response);
                            System.out.println("studdd resppppppppp " + response);
                            if (respObj.getInt("status") == 0) {
                                // Kept in a field, but the adapter below receives this same array
                                // reference.
                                studArr = respObj.getJSONArray("data");
                                if (respObj.getJSONArray("data").length() > 0) {
                                    SharedPreferences.Editor edit = prefs.edit();
                                    // First student becomes the default selection; commit writes
                                    // it before any tile can read it, replacing a choice saved in
                                    // an earlier session.
                                    edit.putString("np_student", studArr.getJSONObject(0).toString());
                                    edit.commit();
                                    // Header label is joined from rollno, the name parts and
                                    // class_name in brackets, built the same way as in the picker
                                    // rows so both show the same text.
                                    String studName = studArr.getJSONObject(0).getString("rollno") + ". " + studArr.getJSONObject(0).getString("fname") + " " +
                                            studArr.getJSONObject(0).getString("mname") + " " + studArr.getJSONObject(0).getString("lname") +
                                            " [" + studArr.getJSONObject(0).getString("class_name") + " - " +
                                            studArr.getJSONObject(0).getString("lname") + "]";
                                    tvStudentNamePopup.setText(studName);
                                    if (!studArr.getJSONObject(0).getString("photo").isEmpty() && studArr.getJSONObject(0).getString("photo") != "null") {
                                        Picasso.with(HomeActivity.this)
                                                .load(studArr.getJSONObject(0).getString("photo"))
                                                .placeholder(R.drawable.baseline_account_circle_black_36)
                                                .error(R.drawable.baseline_account_circle_black_36)
                                                .into(ivProfilePic);
                                    }
                                    // Adapter is set only when there are students; with an empty
                                    // array the picker stays without rows.
                                    lvStudents.setAdapter(new StudentAdapter(HomeActivity.this, studArr));
                                } else {
                                    // Empty list leaves any previously saved "np_student" value in
                                    // place, because nothing is written in this branch.
                                    tvStudentNamePopup.setText("Student not available");
                                }
                                // Profile is requested for any status 0 answer, with or without
                                // students; a non-zero status shows the message and skips it.
                                fetchProfileData();
                            } else {
                                Toast.makeText(HomeActivity.this, respObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog and log; the header keeps its layout text and no
                // toast is shown.
                progressDialog.dismiss();
                System.out.println("errrrrr " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("parent_id", parentId);

                System.out.println("getting studs of parent " + params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchStudent");
    }


    /**
     * Backs the picker list with the raw JSONArray; only getCount and getView give the list its
     * content, and a row tap writes the selection back to preferences.
     */
    private class StudentAdapter extends BaseAdapter {
        JSONArray adptArr;
        Activity activity;
        LayoutInflater inflater;

        /**
         * The JSONArray is kept as passed, not copied, so it is the same object as studArr.
         */
        public StudentAdapter(FragmentActivity activity, JSONArray dataArr) {
            adptArr = dataArr;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // One row per student object in the array.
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
            // A fresh row is inflated on every call and the recycled view argument is not used, so
            // each row rebuilds its listeners from position i.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(R.layout.student_list_item, viewGroup, false);
            try {
                RegularTextView tvStudentName = item.findViewById(R.id.tvStudentName);
                CircleImageView ivProfile = item.findViewById(R.id.ivProfile);

                // Same label format as the header in fetchStudent; kept final so the click
                // listener below can reuse it.
                final String studName = adptArr.getJSONObject(i).getString("rollno") + ". " + adptArr.getJSONObject(i).getString("fname") + " " +
                        adptArr.getJSONObject(i).getString("mname") + " " + adptArr.getJSONObject(i).getString("lname") +
                        " [" + adptArr.getJSONObject(i).getString("class_name") + " - " +
                        adptArr.getJSONObject(i).getString("lname") + "]";

                tvStudentName.setText(studName);
                if (!adptArr.getJSONObject(i).getString("photo").isEmpty() && adptArr.getJSONObject(i).getString("photo") != "null") {
                    Picasso.with(HomeActivity.this)
                            .load(adptArr.getJSONObject(i).getString("photo"))
                            .placeholder(R.drawable.baseline_account_circle_black_36)
                            .error(R.drawable.baseline_account_circle_black_36)
                            .into(ivProfile);
                }
                ivProfile.setVisibility(View.VISIBLE);
                // Only the name text handles taps, not the whole row, so a tap on the photo does
                // not change the selection.
                tvStudentName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SharedPreferences.Editor edit = prefs.edit();
                            // The chosen student replaces "np_student", which the leave tile and
                            // getLocation read next.
                            edit.putString("np_student", adptArr.getJSONObject(i).toString());
                            edit.commit();
                            // Header text and header photo are updated to match the saved choice
                            // before the picker closes.
                            tvStudentNamePopup.setText(studName);
                            if (!adptArr.getJSONObject(i).getString("photo").isEmpty() && adptArr.getJSONObject(i).getString("photo") != "null") {
                                Picasso.with(HomeActivity.this)
                                        .load(adptArr.getJSONObject(i).getString("photo"))
                                        .placeholder(R.drawable.baseline_account_circle_black_36)
                                        .error(R.drawable.baseline_account_circle_black_36)
                                        .into(ivProfilePic);
                            }
                            studDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }
    }


}
