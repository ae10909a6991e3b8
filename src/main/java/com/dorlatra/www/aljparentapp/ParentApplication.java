/*
 * Leave-application form for a parent. It fills the parent name from the session preferences and
 * lists the children from DashBoard.listOfStudent in a spinner with a hint row. It also shows a
 * date that starts at today and can be changed with a date picker. Pressing the send button runs
 * sendApplication, which checks the fields in a fixed order and reports the first problem in a
 * Snackbar; only when every check passes does sendApplicationToServer POST the form through
 * Volley. A successful reply clears the text fields and closes the screen, while a failure leaves
 * the form filled so it can be sent again.
 */
package com.dorlatra.www.aljparentapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlatra.www.aljparentapp.volleyconnection.CustomRequest;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ParentApplication extends AppCompatActivity implements View.OnClickListener {

    Spinner spinnerStudentName;
    /**
     * Index 0 of both arrays holds the hint, and index i+1 holds student i of
     * DashBoard.listOfStudent, so each index matches a spinner position.
     */
    String[] strStudentNameList,strStudentId;
    /**
     * sendApplication compares the text of tvParentName with the preference fallback to detect a
     * missing session, and the text of tvSetDate is sent as the date parameter.
     */
    TextView tvParentName,tvSetDate;
    EditText etApplicationSubject,etApplicationMatter;
    Button btnSendApplication;
    /**
     * The child chosen on this form. 0 means no child is chosen. Otherwise it is a spinner
     * position, so the student is listOfStudent.get(selected - 1).
     */
    int selected = 0;
    /**
     * Null until session() runs from init; every read of the preferences below depends on that
     * call coming first.
     */
    SharedPreferences sharedPreferences;
    LinearLayout llLApp;

    /**
     * Kept in a field so that each new DatePickerDialog opened from tvSetDate reuses it; it writes
     * the picked day into myCalendar, which also seeds the next picker.
     */
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;
    SimpleDateFormat sdf;


    /**
     * Opens the preferences file named by SplashScreen.userSession in private mode; it must run
     * before any getString on sharedPreferences.
     */
    public void session(){
        sharedPreferences =getSharedPreferences(SplashScreen.userSession,MODE_PRIVATE);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_application);
        // init must run first because it assigns btnSendApplication, which the next lines use, and
        // it reads the session for the parent name.
        init();
        // setDateOf assigns tvSetDate and writes today's date into it, so the date parameter is
        // filled even if the user never opens the picker.
        setDateOf();
        btnSendApplication.setOnClickListener(this);
        // llLApp anchors every Snackbar in this class; it is found after init, which works because
        // those Snackbars appear only after user actions.
        llLApp=(LinearLayout)findViewById(R.id.llLApp);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Leave Application");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Keeps the soft keyboard hidden when the form opens, instead of showing it for the first
        // text field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    public void init(){

        tvParentName=(TextView)findViewById(R.id.tvParentName);
        session();
        // When no parent_name is stored, this fallback text is the exact string that
        // sendApplication checks for, so a missing session blocks sending.
        tvParentName.setText(sharedPreferences.getString("parent_name",
                "something went wrong please try again"));
        // The spinner arrays are filled from DashBoard.listOfStudent as it is at this moment.
        SpinnerStudentList();
        etApplicationSubject=(EditText)findViewById(R.id.etApplicationSubject);
        etApplicationMatter=(EditText)findViewById(R.id.etApplicationMatter);
        btnSendApplication=(Button)findViewById(R.id.btnSendApplication);

    }

    @Override
    public void onClick(View view) {
        // Only the send button is registered with this listener, in onCreate.
        switch (view.getId()){
            case R.id.btnSendApplication:
                sendApplication();
                break;
        }

    }
    /**
     * The checks run in the order session, subject, child, description, and only the first failure
     * is reported. Example: with an empty subject and no child chosen, only "Subject cannot be
     * empty." appears. Text is compared with the empty string exactly, so a subject made only of
     * spaces passes.
     */
    public void sendApplication(){
        if(tvParentName.getText().toString().equals("something went wrong please try again")){
            Snackbar snackbar=Snackbar.make(llLApp,"Please check your internet connection.",Snackbar.LENGTH_LONG);
            snackbar.show();
        }else if(etApplicationSubject.getText().toString().equals("")){
            Snackbar snackbar=Snackbar.make(llLApp,"Subject cannot be empty.",Snackbar.LENGTH_LONG);
            snackbar.show();

        }else if(selected==0){
            Snackbar snackbar=Snackbar.make(llLApp,"Please select at least one child.",Snackbar.LENGTH_LONG);
            snackbar.show();

        }else if(etApplicationMatter.getText().toString().equals("")){
            Snackbar snackbar=Snackbar.make(llLApp,"Description cannot be empty.",Snackbar.LENGTH_LONG);
            snackbar.show();

        }else {
            sendApplicationToServer();
        }

    }
    /**
     * Builds the POST body from the session, the chosen child and the form, then queues it through
     * VolleySingleton; the outcome arrives later in the listener callbacks, not as a return value.
     */
    public void sendApplicationToServer() {


        String url = SplashScreen.BASEURL + "/send_parent_application";
        // The dialog cannot be cancelled, so the user stays on it until the server answers or the
        // request times out.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // If parent_id is missing, the literal fallback text is sent as the id.
        params.put("parent_id", sharedPreferences.getString("parent_id", "something went wrong"));
        // selected is a spinner position with the hint at 0, so subtracting 1 gives the list
        // index: picking the second child sets selected to 2 and reads element 1.
        params.put("student_id", DashBoard.listOfStudent.get(selected - 1).getStrStudentId());
        params.put("student_school_id", DashBoard.listOfStudent.get(selected - 1).getStrSchoolId());
        params.put("student_class_id", DashBoard.listOfStudent.get(selected - 1).getStrStudentClassId());
        params.put("student_division_id", DashBoard.listOfStudent.get(selected - 1).getStrStudentDivisionId());
        // The date is sent as the dd-MM-yyyy text shown in the label.
        params.put("date", tvSetDate.getText().toString());
        params.put("subject", etApplicationSubject.getText().toString());
        params.put("matter", etApplicationMatter.getText().toString());

        this.getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        this.getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));

        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // dismiss can throw if the dialog's window is already gone, so the
                        // exception is only printed and handling of the reply goes on.
                        if (pDialog != null && pDialog.isShowing()) {
                            try {
                                pDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Every reply that reaches this listener counts as success; the JSON body
                        // is not read.
                        etApplicationSubject.setText("");
                        etApplicationMatter.setText("");

                        Toast.makeText(ParentApplication.this, "Application Sent.", Toast.LENGTH_LONG).show();
                        finish();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pDialog != null && pDialog.isShowing()) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.v(getClass().getSimpleName(), "getAppVersionInfo :" + volleyError);
                // The form keeps its text, date and selected child, so pressing send again posts
                // the same data.
                Snackbar.make(llLApp, "Please check your internet connection.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "YOUR_API_KEY");
                return headers;
            }
        };
        // 50000 ms timeout and no retry: a timed-out application may have arrived, so it is not
        // sent again, and the wait dialog shows for at most 50 s.
        int socketTimeout = 50000;
        req.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(req,
                this.getApplicationContext().getClass().getName() + " getAppVersionInfo");


    }
    /**
     * Asks for confirmation before sending. The one-element array lets the anonymous Yes handler
     * set a flag that is local to this method, and No only closes the dialog.
     */
    public void userConfirmation() {
        final boolean[] change = {false};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want do this operation").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                change[0] = true;
                changeActivity(change[0]);

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setTitle("Confirmation");
        alert.show();
    }

    /**
     * With true, it shows the "Application Sent." Snackbar before the request is even queued, then
     * sends; with false it does nothing.
     */
    private void changeActivity(boolean change) {
        if (change) {
            Snackbar snackbar=Snackbar.make(llLApp,"Application Sent.",Snackbar.LENGTH_LONG);
            snackbar.show();
            sendApplicationToServer();
        }
    }


    /**
     * Assigns tvSetDate, seeds myCalendar with the current time, connects the picker to the label,
     * and writes the first label so the field is filled before any pick.
     */
    public void setDateOf(){

        tvSetDate=(TextView)findViewById(R.id.tvSetDate);

        myCalendar = Calendar.getInstance();

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given; picking
                // March passes 2, and the label then shows 03.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        tvSetDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens on the day last stored in myCalendar, which is today until a
                // day has been picked.
                new DatePickerDialog(ParentApplication.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        updateLabel();

    }

    /**
     * Formats myCalendar as dd-MM-yyyy with a fixed Locale.US, so the text does not follow the
     * device locale; the fifth of March comes out as 05-03 followed by the four-digit year.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvSetDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Builds the spinner rows: row 0 is the hint, and row i+1 is the first name of student i. With
     * two students, each array has three entries, and positions 1 and 2 map to list indexes 0 and
     * 1.
     */
    public void SpinnerStudentList(){

        spinnerStudentName=(Spinner)findViewById(R.id.spinnerStudentName);

        strStudentNameList=new String[DashBoard.listOfStudent.size()+1];
        strStudentId=new String[DashBoard.listOfStudent.size()+1];
        strStudentNameList[0]="Please select student";
        strStudentId[0]="Pleas select student";



        for(int i=0; i<DashBoard.listOfStudent.size(); i++){
            strStudentNameList[i+1]=DashBoard.listOfStudent.get(i).getStrStudentFirstName();
            strStudentId[i+1]=DashBoard.listOfStudent.get(i).getStrStudentId();
        }


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, strStudentNameList){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Row views are recycled, so the color is set on every call; otherwise a reused
                // hint view would keep its gray on a real name.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStudentName.setAdapter(arrayAdapter);

        spinnerStudentName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The spinner reports position 0 when it first shows the hint. Ignoring that keeps
                // selected at 0 until a real child is picked, and each later pick overwrites it.
                if(position>0) {
                    selected = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


}
