/*
 * Shows the timetable for one day, chosen at construction, for the stored student's class and
 * section. onCreateView reads the parent and student JSON from shared preferences, builds a
 * session-picker dialog and, when online, GETs the session list. A successful session reply fills
 * the dialog, labels the selector with the first session and calls fetchData with that session's
 * id. Tapping llSession opens the dialog, and picking a row calls fetchData again with the chosen
 * id. fetchData POSTs parent, day, session, class and section and replaces the shared adptArr,
 * which TimetableAdapter reads to build the rows.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class DayTimetableFragment extends Fragment implements View.OnClickListener {

    ListView lvTimeTable, lvSession;
    SharedPreferences prefs;
    JSONObject parentObj, studentObj;
    /**
     * parentId comes from the parent's "associate_id", and day from the fragment arguments;
     * getParams sends both when the timetable request body is built.
     */
    String parentId, day;
    /**
     * Timetable rows of the last handled timetable reply. It is separate from SessionAdapter's own
     * field of the same name, which holds the sessions.
     */
    JSONArray adptArr;
    LinearLayout llSession;
    RegularTextView tvErrorMsg, tvSelectSession;
    ProgressBar pbLoading;
    /**
     * Built once per onCreateView, shown by onClick and dismissed when a session row is picked.
     */
    Dialog sessionDialog = null;

    /**
     * Used when the system restores the fragment. If code creates it with this constructor and
     * sets no arguments, getArguments() in onCreate returns null and onCreate throws.
     */
    public DayTimetableFragment() {
    }

    /**
     * The system re-creates fragments through the empty constructor, so day is also kept in the
     * arguments, which onCreate reads back.
     */
    @SuppressLint("ValidFragment")
    public DayTimetableFragment(String day) {
        this.day = day;
        Bundle args = new Bundle();
        args.putString("day", day);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back on every creation, so day also survives re-creation through the empty
        // constructor.
        day = getArguments().getString("day");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_day_timetable, container, false);
        try {
            lvTimeTable = (ListView) itemView.findViewById(R.id.lvTimeTable);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pbLoading);
            tvErrorMsg = (RegularTextView) itemView.findViewById(R.id.tvErrorMsg);
            tvSelectSession = (RegularTextView) itemView.findViewById(R.id.tvSelectSession);

            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            llSession = (LinearLayout) itemView.findViewById(R.id.llSession);
            llSession.setOnClickListener(this);

            // If the stored parent or student JSON is absent, or lacks a key read here, the
            // exception goes to the catch at the end. That catch only logs it, so no request is
            // made and the progress and error views stay as the layout defines them.
            String parentDetails = prefs.getString("np_parent_details", null);
            System.out.println("Parent details " + parentDetails);
            parentObj = new JSONObject(parentDetails);
            // This fragment identifies the parent by "associate_id", whereas AllNotification uses
            // "id".
            parentId = parentObj.getString("associate_id");


            // The dialog's list gets its adapter only when the session reply arrives; until then
            // it is empty.
            sessionDialog = new Dialog(getActivity());
            sessionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sessionDialog.setContentView(R.layout.class_list_dialog);
            sessionDialog.setCancelable(true);

            lvSession = (ListView) sessionDialog.findViewById(R.id.classList);

            String studentDetails = prefs.getString("np_student", null);
            System.out.println("Student details " + studentDetails);
            // class_id and section_id are not read here but in fetchData's getParams, when that
            // request is built.
            studentObj = new JSONObject(studentDetails);

            if (CONSTANTS.haveNetworkConnection(getActivity())) {
                fetchSessionData();
            } else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }

    private void fetchSessionData() {

        // The session list is fetched with a GET whose getParams returns an empty map, so no form
        // fields are involved.
        StringRequest sr = new StringRequest(Request.Method.GET, CONSTANTS.URL_GET_SESSIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden on the session reply. fetchData's handlers hide it again,
                            // which has no further effect once it is gone.
                            pbLoading.setVisibility(View.GONE);
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp " + response);
                            if (dataObj.getInt("status") == 0) {
                                JSONArray dataArr = dataObj.getJSONArray("data");
                                // With no sessions, the selector label is left unchanged and no
                                // timetable request is made.
                                if (dataArr.length() == 0) {
                                    tvErrorMsg.setText("No data available");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                } else {
                                    lvSession.setAdapter(new SessionAdapter(getActivity(), dataArr));
                                    // The first session is preselected. For sessions
                                    // [{"id":"3","routine_type":"R"}, …], the label shows "R" and
                                    // fetchData("3") is called.
                                    tvSelectSession.setText(dataArr.getJSONObject(0).getString("routine_type"));
                                    fetchData(dataArr.getJSONObject(0).getString("id"));
                                }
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbLoading.setVisibility(View.GONE);
                System.out.println("errrrrr " + error.getMessage());
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);
                // getActivity() is null once the fragment is detached, so the toast is skipped
                // then; the error text is still set.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
                }
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // A 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier, the same as the session request.
        int socketTimeout = 10000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(retryPolicy);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(sr, getClass().getName() + " fetchSessionData");

    }

    /**
     * id is the session's "id" taken from the session reply. Each call queues its own request, and
     * whichever reply is handled last decides adptArr and the adapter.
     */
    private void fetchData(final String id) {
        StringRequest sr = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_TIMETABLE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pbLoading.setVisibility(View.GONE);
                            JSONObject dataObj = new JSONObject(response);
                            System.out.println("resppppppppp " + response);
                            if (dataObj.getInt("status") == 0) {
                                // TimetableAdapter reads this field rather than its own copy, so
                                // the field must be replaced before the new adapter is set. An
                                // empty answer gets one too, so the old rows go.
                                adptArr = dataObj.getJSONArray("data");
                                lvTimeTable.setAdapter(new TimetableAdapter(getActivity()));
                                if (adptArr.length() == 0) {
                                    tvErrorMsg.setText("No data available");
                                    tvErrorMsg.setVisibility(View.VISIBLE);
                                } else {
                                    // Clears an error left by an earlier empty or failed reply
                                    // once rows arrive.
                                    tvErrorMsg.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-zero status keeps the previous adapter and rows, and only
                                // shows the server's "msg".
                                tvErrorMsg.setText(dataObj.getString("msg"));
                                tvErrorMsg.setVisibility(View.VISIBLE);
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
                // A network failure also keeps the rows already on screen.
                pbLoading.setVisibility(View.GONE);
                System.out.println("errrrrr " + error.getMessage());
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);

            }

        }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The map keeps whatever was put before a failure. If "section_id" is missing from
                // studentObj, the body still carries the first four fields.
                try {
                    params.put("parent_id", parentId);
                    params.put("day", day);
                    params.put("session_type_id", id);
                    params.put("class_id", studentObj.getString("class_id"));
                    params.put("section_id", studentObj.getString("section_id"));
                    System.out.println("timetable data aaaa " + params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // Same timeout and retry settings as the session request.
        int socketTimeout = 10000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(retryPolicy);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(sr, getClass().getName() + " fetchData");


    }

    @Override
    public void onClick(View view) {
        // Only llSession is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.llSession:
                sessionDialog.show();
                break;
        }
    }

    /**
     * Lists sessions in the dialog by their "routine_type"; its adptArr hides the outer field, so
     * the session list and the timetable rows never mix.
     */
    private class SessionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        JSONArray adptArr;
        Activity activity;

        public SessionAdapter(FragmentActivity activity, JSONArray dataArr) {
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.class_list_item, viewGroup, false);
            try {
                final RegularTextView tvClassName = (RegularTextView) itemView.findViewById(R.id.tvClassName);
                tvClassName.setText(adptArr.getJSONObject(i).getString("routine_type"));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label is updated and the timetable request is queued before the
                        // dialog closes. If a key is missing, the exception skips the remaining
                        // steps and the dialog stays open.
                        try {
                            tvSelectSession.setText(adptArr.getJSONObject(i).getString("routine_type"));
                            fetchData(adptArr.getJSONObject(i).getString("id"));
                            sessionDialog.dismiss();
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


    /**
     * Has no array of its own, so replacing the outer adptArr alone changes what it shows on the
     * next redraw.
     */
    private class TimetableAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Activity activity;

        public TimetableAdapter(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Row count follows the outer adptArr at the moment the list asks.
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
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.timetable_list_item, viewGroup, false);
            try {
                final RegularTextView tvClassDet = (RegularTextView) itemView.findViewById(R.id.tvClassDet);
                final RegularTextView tvTime = (RegularTextView) itemView.findViewById(R.id.tvTime);
                final RegularTextView tvRouteType = (RegularTextView) itemView.findViewById(R.id.tvRouteType);
                final RegularTextView tvTeacherName = (RegularTextView) itemView.findViewById(R.id.tvTeacherName);
                final SemiBoldTextView tvClassSub = (SemiBoldTextView) itemView.findViewById(R.id.tvClassSub);

                // This name is only a fallback for a missing "teacher_name" key, but fname, mname
                // and lname must still exist, since getString throws before any text is set.
                String teacher_name = adptArr.getJSONObject(i).getString("fname") + " " + adptArr.getJSONObject(i).getString("mname") + " " + adptArr.getJSONObject(i).getString("lname");
                // Times are joined from their parts. For time_start "9", time_start_min "05" and
                // start_ampm "AM", with end "10", "00" and "AM", the row shows "9:05 AM-10:00 AM".
                String from = adptArr.getJSONObject(i).getString("time_start") + ":" + adptArr.getJSONObject(i).getString("time_start_min") + " " + adptArr.getJSONObject(i).getString("start_ampm");
                String to = adptArr.getJSONObject(i).getString("time_end") + ":" + adptArr.getJSONObject(i).getString("time_end_min") + " " + adptArr.getJSONObject(i).getString("end_ampm");
                String time = from + "-" + to;

                tvTime.setText(time);

                // Class and section show as "class_name [section]", and the subject below as
                // "subject (period_name)".
                tvClassDet.setText(adptArr.getJSONObject(i).getString("class_name") + " [" + adptArr.getJSONObject(i).getString("section") + "]");
                tvRouteType.setText(adptArr.getJSONObject(i).getString("routine_type"));
                // optString falls back to the joined fname, mname and lname when the element has
                // no "teacher_name".
                tvTeacherName.setText(adptArr.getJSONObject(i).optString("teacher_name", teacher_name));
                tvClassSub.setText(adptArr.getJSONObject(i).getString("subject") + " (" + adptArr.getJSONObject(i).getString("period_name") + ")");
            } catch (Exception e) {
                // A missing key stops filling this row, but the row is still returned, with the
                // fields set before the failure.
                e.printStackTrace();
            }
            return itemView;
        }
    }

}
