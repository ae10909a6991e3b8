/*
 * Shows a student's exam results. On creation it POSTs the student id from StudentInfo.studentBean
 * to getExamResult and turns the returned rows into ExamsBeen objects and a list of distinct exam
 * names. The names fill a RecyclerView; tapping one stores its position and name in static fields
 * and starts DisplayMark. showResult builds a dialog for one exam from the same rows, listing each
 * subject's mark over its total and, when the counts allow, an integer percentage. The rows, names
 * and session are static, so their values outlive this screen and other classes can read them.
 */
package com.dorlatra.www.aljparentapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlatra.www.aljparentapp.adaptor.ExamsAdapter;
import com.dorlatra.www.aljparentapp.beans.ExamsBeen;
import com.dorlatra.www.aljparentapp.fragmentlist.MessageFragment;
import com.dorlatra.www.aljparentapp.volleyconnection.CustomRequest;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Results extends AppCompatActivity {
    public RecyclerView mySubRv;
    /**
     * Holds all subject rows of every exam, one per JSON element; each successful reply replaces
     * it with a new list.
     */
    public static List<ExamsBeen> examsBeenList;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    TextView tvEmptyExam;
    /**
     * Distinct exam names in the order they first appear in the reply; the adapter is built from
     * this list, and a tapped position is mapped back to a name through it.
     */
    public static List<String> examNameList;
    /**
     * examPosition and examNameStr are written on each tap, just before DisplayMark starts.
     */
    public static int examPosition=0,size;
    public static String examNameStr;

    /**
     * Stores the session preferences and an editor in the static fields; it uses the application
     * context rather than this activity.
     */
    public void sessionData() {
        sharedPreferences = getApplicationContext().getSharedPreferences(SplashScreen.userSession, MODE_PRIVATE);
        editor = sharedPreferences.edit();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        mySubRv=(RecyclerView)findViewById(R.id.recyclerViewMessages);
        tvEmptyExam=(TextView)findViewById(R.id.tvEmptyExam);
        sessionData();
        // Starts with an empty row list, so showResult finds nothing rather than rows from an
        // earlier screen before the reply arrives.
        examsBeenList = new ArrayList<>();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Result");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        // Only the response callback fills the lists and builds the RecyclerView.
        getExamMarks();
    }
    /**
     * Called after each successful reply; it creates a new adapter over the current examNameList.
     */
    public void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mySubRv.setHasFixedSize(true);
        mySubRv.setLayoutManager(linearLayoutManager);
        ExamsAdapter examsAdapter = new ExamsAdapter(getApplicationContext(), examNameList);
        examsAdapter.notifyDataSetChanged();
        mySubRv.setAdapter(examsAdapter);
        mySubRv.addOnItemTouchListener(new MessageFragment.RecyclerTouchListener(getApplicationContext(), mySubRv, new MessageFragment.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // position indexes examNameList because the adapter was built from that list.
                examPosition=position;
                examNameStr=examNameList.get(position);
                Intent intent=new Intent(Results.this,DisplayMark.class);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }
    /**
     * Each row whose exam name matches, ignoring case, adds a text line and an orange divider to
     * the dialog. Marks, totals and their counts are gathered along the way and decide whether the
     * percentage appears.
     */
    public void showResult(String examNameStr){

        // totalCount counts digit-only totals, markCount counts digit-only marks, and pairedCount
        // counts rows where both are digit-only; the two sums include only digit-only values.
        int totalMarks=0,obtainedMarks=0,totalCount=0,markCount=0,pairedCount=0,percentage;
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.show_exam_result, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        ImageView backDialog=(ImageView)dialogView.findViewById(R.id.backImg);
        backDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        TextView examNameTv=(TextView)dialogView.findViewById(R.id.examNameTv);
        TextView tvDisplayPercentage=(TextView)dialogView.findViewById(R.id.tvDisplayPercentage);
        examNameTv.setText(examNameStr);
        LinearLayout resultLL=(LinearLayout)dialogView.findViewById(R.id.examResultLL);

        for(int i=0; i<examsBeenList.size(); i++){

            // Rows are matched by name, not by examPosition, so exams whose names differ only in
            // case are merged into one dialog.
            if(examNameStr.equalsIgnoreCase(examsBeenList.get(i).getExamName())){
                final TextView msg = new TextView(this);
                try {
                    // A total is summed and counted whether or not its mark is numeric.
                    if (examsBeenList.get(i).getTotalMarks().matches("[0-9]+")) { // digits only
                        int markObject = Integer.parseInt(examsBeenList.get(i).getTotalMarks());
                        totalMarks += markObject;
                        totalCount++;
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
                try {
                    // Any mark starting with A or a is shown as AB and adds nothing. Example: one
                    // row with total 100 and mark AB gives totalCount 1, markCount 0 and
                    // pairedCount 0, so the percentage is hidden.
                    if (examsBeenList.get(i).getMarks().equalsIgnoreCase("AB") || examsBeenList.get(i).getMarks().equalsIgnoreCase("A") ||
                            examsBeenList.get(i).getMarks().startsWith("A")|| examsBeenList.get(i).getMarks().startsWith("a")) {
                        msg.setText(examsBeenList.get(i).getSubjectName()+" - AB /"+examsBeenList.get(i).getTotalMarks());
                        obtainedMarks +=0;
                    }else {
                        if (examsBeenList.get(i).getMarks().matches("[0-9]+")) { // digits only
                            msg.setText(examsBeenList.get(i).getSubjectName() + " - " + examsBeenList.get(i).getMarks() + "/" + examsBeenList.get(i).getTotalMarks());
                            int markObject = Integer.parseInt(examsBeenList.get(i).getMarks());
                            obtainedMarks += markObject;
                            markCount++;
                            if (examsBeenList.get(i).getTotalMarks().matches("[0-9]+")) pairedCount++;
                        }else {
                            // Other text, such as a letter grade, is shown upper-cased and is not
                            // counted.
                            msg.setText(examsBeenList.get(i).getSubjectName() + " - " + examsBeenList.get(i).getMarks().toUpperCase() + "/" + examsBeenList.get(i).getTotalMarks());
                        }
                    }
                }catch (Exception e1){
                    // A null mark throws above and is caught here; the row is still added, with no
                    // text set on it.
                    e1.printStackTrace();
                }

                msg.setPadding(10, 10, 10, 10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 15, 0, 0);
                params.gravity= Gravity.CENTER_VERTICAL;
                msg.setLayoutParams(params);
                msg.setGravity(Gravity.CENTER);

                resultLL.addView(msg);
                final TextView line = new TextView(this);
                line.setBackgroundResource(R.drawable.orange_line);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
                line.setLayoutParams(params1);
                resultLL.addView(line);

            }

        }
        try{
            // Shown only when every counted total has its mark and every counted mark its total.
            // Example: totals 100+100 with marks 80+61 gives 141*100/200 = 70, because integer
            // division drops the .5.
            if(totalCount==pairedCount && markCount==pairedCount){
                // When no row was counted, all counts are 0 and therefore equal, so this divides
                // by zero; the catch below then hides the percentage.
                percentage= (obtainedMarks*100)/totalMarks;
                tvDisplayPercentage.setVisibility(View.VISIBLE);
                tvDisplayPercentage.setText("Percentage = "+percentage +" %");

            }else {
                tvDisplayPercentage.setVisibility(View.GONE);
            }
        }catch (Exception e1){
            tvDisplayPercentage.setVisibility(View.GONE);
            e1.printStackTrace();
        }
        alertDialog.show();


    }

    /**
     * Requests every result row for the current student and rebuilds the lists in the reply
     * callback; nothing is returned.
     */
    public void getExamMarks() {


        String url = SplashScreen.BASEURL + "/getExamResult";
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(true);
        // This wait dialog can be cancelled; cancelling only hides it and does not stop the
        // request.
        pDialog.setCancelable(true);
        pDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // StudentInfo.studentBean must be set before this screen opens, because its id is read
        // here.
        params.put("studentId", StudentInfo.studentBean.getStrStudentId());


        this.getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        this.getApplicationContext().sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));


        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is dismissed before parsing, so it is closed even when a
                            // JSONException is thrown below.
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            Boolean isError = response.getBoolean("error");
                            // A true error flag only shows a toast; the lists and views keep their
                            // previous state.
                            if (isError) {
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            } else {
                                // SUCCESS

                                examsBeenList = new ArrayList<>();
                                examNameList = new ArrayList<>();
                                JSONArray jsonArray = response.getJSONArray("studentList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ExamsBeen examsBeen = new ExamsBeen(object.getString("examName"), object.getString("subjectName"),
                                            object.getString("totalMarks"), object.getString("marks"));
                                    examsBeenList.add(examsBeen);
                                    // contains is case-sensitive here, while showResult matches
                                    // names ignoring case.
                                    if (!examNameList.contains(object.getString("examName")))
                                        examNameList.add(object.getString("examName"));
                                }
                                // An empty array switches to the "Exams not available" text;
                                // initRecyclerView still runs, with an empty adapter.
                                if (jsonArray.length() > 0) {
                                    tvEmptyExam.setVisibility(View.GONE);
                                    mySubRv.setVisibility(View.VISIBLE);

                                } else {
                                    mySubRv.setVisibility(View.GONE);
                                    tvEmptyExam.setVisibility(View.VISIBLE);
                                    tvEmptyExam.setText("Exams not available");
                                }
                                initRecyclerView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged; no message is shown and the lists keep their values.
                if (pDialog.isShowing())
                    pDialog.dismiss();
                Log.v(getClass().getSimpleName(), "getAppVersionInfo :" + volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "YOUR_API_KEY");
                return headers;
            }
        };
        // 50 s doubling per retry, up to 6 attempts.
        int socketTimeout = 50000;
        req.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req,
                getApplicationContext().getClass().getName() + " getAppVersionInfo");


    }

}
