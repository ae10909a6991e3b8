/*
 * Builds a weekly timetable grid for the current student: a header row of serial number, time and
 * the seven weekdays, then one row per period time. onCreateView empties the shared static lists
 * and sends a POST with the student's class, section and school ids. The response handler sorts
 * each entry into a per-weekday list, pads every list with blank entries, and then calls
 * initTable, which walks those lists with one cursor per day in arr to fill the rows. The static
 * fields carry all state between the handler and initTable, so the fill must finish before the
 * table is drawn.
 */
package com.dorlatra.www.aljparentapp.fragmentlist;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.StudentInfo;
import com.dorlatra.www.aljparentapp.beans.TimeTable;
import com.dorlatra.www.aljparentapp.common.CommonUtilities;
import com.dorlatra.www.aljparentapp.common.DisplayMessage;
import com.dorlatra.www.aljparentapp.volleyconnection.CustomRequest;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TimeTableOfWeekFragment extends Fragment {

    /**
     * Looked up in initTable, not in onCreateView, so it is only set once a successful response
     * has arrived.
     */
    TableLayout tlTimeTable;
    TextView tvSetDate;
    Button btnSetDate;
    /**
     * Starts at the current time in init and then holds the last picked date; the picker always
     * opens on it.
     */
    Calendar myCalendar;
    SimpleDateFormat sdf;
    /**
     * Raised in the response handler to the largest number of entries any one day received;
     * nothing here lowers it, so it keeps the highest count from any response since the class was
     * loaded.
     */
    public static int srNoOfLecture = 0;
    /**
     * Index 0 to 5 hold Monday to Saturday, and index 6 holds any entry whose day is none of
     * those. After a response, each list holds that day's real entries in response order, followed
     * by one blank entry per response entry.
     */
    public static List<TimeTable>[] listOfTimeTable = new ArrayList[10];
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    View myView;
    /**
     * Set to the number of response entries, then lowered once per filled day cell in initTable;
     * the row loop runs while it stays above zero.
     */
    public static int periodCount = 1;
    /**
     * One counter per list, used twice. While filling, arr[k] is how many real entries list k
     * holds, so it is the index for the next one. In initTable it is the read cursor of the next
     * entry to place. Both users reset it to zero first.
     */
    public static int arr[] = new int[10];
    /**
     * The day string of every response entry, in order and with repeats; initTable reads it to
     * choose each row's time.
     */
    public static ArrayList<String> days = new ArrayList<>();

    public TimeTableOfWeekFragment() {
        // Required empty public constructor
    }

    /**
     * Opens the private preferences file named by SplashScreen.userSession and an editor on it;
     * getContext must be non-null, so call it only while the fragment is attached, as onCreateView
     * does.
     */
    public void sessionData() {
        sharedPreferences = getContext().getSharedPreferences(SplashScreen.userSession, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the inflated layout at once; the table itself is added later, when the network
     * response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_time_table_of_week, container, false);
        tvSetDate = (TextView) myView.findViewById(R.id.tvSetDate);
        btnSetDate = (Button) myView.findViewById(R.id.btnSetDate);

        sessionData();
        // The lists are static and shared by every instance, so each one is replaced with an empty
        // list, and the day list emptied, before the request. The response handler adds to them
        // and initTable reads them. Index 7 only ever receives blank entries, and 8 and 9 stay unused.
        for (int q = 0; q < 10; q++) {
            listOfTimeTable[q] = new ArrayList<>();
        }
        days.clear();
        init();
        // The request runs asynchronously: this returns before any data is in, and without a
        // connection only the warning text is shown.
        getTimeTableFromServer();
        return myView;
    }

    public void init() {
        myCalendar = Calendar.getInstance();
        // Writes the picked year, month and day into myCalendar, so the next dialog opens on that
        // date, then refreshes the label.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        btnSetDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.MONTH is zero-based, as the dialog expects, so the stored month is
                // passed through unchanged.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Assigned in init and read by the click handler, so init must run before the button can be
     * pressed, which onCreateView ensures.
     */
    DatePickerDialog.OnDateSetListener date;

    private void updateLabel() {
        String myFormat = "MM/dd/yy";

        // Locale.US keeps the digits and slashes fixed whatever the device locale, so the label is
        // always two-digit month, day and year.
        sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvSetDate.setText(sdf.format(myCalendar.getTime()));

        getTimeTableOfThisDate(tvSetDate.getText().toString());
    }

    private void getTimeTableOfThisDate(String date) {
        List<String> dateStringOfDay = Arrays.asList(date.split("/"));
    }

    /**
     * Must run only after the response handler has filled listOfTimeTable, days and periodCount,
     * since it reads them and reuses arr as read cursors. Each call adds a new header row and new
     * period rows to tlTimeTable without removing earlier ones.
     */
    public void initTable() {
        tlTimeTable = (TableLayout) myView.findViewById(R.id.tlTimeTable);
        TableRow trTitle = new TableRow(getActivity());
        trTitle.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvSrNo = new TextView(getActivity());
        tvSrNo.setText(" SR.NO ");

        // setTitleRowDesign sets row_border as the background, so title_border has to be set after
        // it; in the reverse order, header cells would keep the plain row border.
        setTitleRowDesign(tvSrNo);

        tvSrNo.setTypeface(tvSrNo.getTypeface(), Typeface.BOLD);
        tvSrNo.setTextColor(getResources().getColor(R.color.colorBlack));
        tvSrNo.setBackgroundResource(R.drawable.title_border);


        trTitle.addView(tvSrNo);

        TextView tvTime = new TextView(getActivity());
        tvTime.setText(" TIME ");

        setTitleRowDesign(tvTime);

        tvTime.setTypeface(tvTime.getTypeface(), Typeface.BOLD);
        tvTime.setTextColor(getResources().getColor(R.color.colorBlack));
        tvTime.setBackgroundResource(R.drawable.title_border);
        trTitle.addView(tvTime);

        TextView tvMonday = new TextView(getActivity());
        tvMonday.setText(" MONDAY ");

        setTitleRowDesign(tvMonday);

        tvMonday.setBackgroundResource(R.drawable.title_border);
        tvMonday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvMonday.setTypeface(tvMonday.getTypeface(), Typeface.BOLD);

        trTitle.addView(tvMonday);


        TextView tvTuesday = new TextView(getActivity());
        tvTuesday.setText(" TUESDAY ");
        setTitleRowDesign(tvTuesday);

        tvTuesday.setBackgroundResource(R.drawable.title_border);
        tvTuesday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvTuesday.setTypeface(tvTuesday.getTypeface(), Typeface.BOLD);

        trTitle.addView(tvTuesday);


        TextView tvWednesday = new TextView(getActivity());
        tvWednesday.setText(" WEDNESDAY ");

        setTitleRowDesign(tvWednesday);

        tvWednesday.setBackgroundResource(R.drawable.title_border);
        tvWednesday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvWednesday.setTypeface(tvWednesday.getTypeface(), Typeface.BOLD);

        trTitle.addView(tvWednesday);


        TextView tvThursday = new TextView(getActivity());
        tvThursday.setText(" THURSDAY ");

        setTitleRowDesign(tvThursday);
        tvThursday.setBackgroundResource(R.drawable.title_border);
        tvThursday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvThursday.setTypeface(tvThursday.getTypeface(), Typeface.BOLD);

        trTitle.addView(tvThursday);

        TextView tvFirday = new TextView(getActivity());
        tvFirday.setText(" FRIDAY ");
        setTitleRowDesign(tvFirday);
        tvFirday.setBackgroundResource(R.drawable.title_border);
        tvFirday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvFirday.setTypeface(tvFirday.getTypeface(), Typeface.BOLD);


        trTitle.addView(tvFirday);

        TextView tvSaturday = new TextView(getActivity());
        tvSaturday.setText(" SATURDAY ");
        setTitleRowDesign(tvSaturday);
        tvSaturday.setBackgroundResource(R.drawable.title_border);
        tvSaturday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvSaturday.setTypeface(tvSaturday.getTypeface(), Typeface.BOLD);


        trTitle.addView(tvSaturday);

        TextView tvSunday = new TextView(getActivity());
        tvSunday.setText(" SUNDAY ");
        setTitleRowDesign(tvSunday);
        tvSunday.setBackgroundResource(R.drawable.title_border);
        tvSunday.setTextColor(getResources().getColor(R.color.colorBlack));
        tvSunday.setTypeface(tvSunday.getTypeface(), Typeface.BOLD);


        trTitle.addView(tvSunday);

        // Added before any period row so it stays the table's first row.
        tlTimeTable.addView(trTitle);


        // arr still holds the per-day counts from the response handler; zeroing it puts every
        // day's cursor on its first real entry.
        for (int l = 0; l < 10; l++) {
            arr[l] = 0;
        }
        int i = 0;
        // Each pass builds one row. Example: Monday A 9:00, Tuesday B 9:00 and Monday C 10:00 give
        // periodCount 3. Row 1 takes 9:00 from Monday, fills A and B, and drops periodCount to 1.
        // Row 2 takes 10:00, fills C and drops it to 0, which ends the loop.
        while (periodCount > 0) {
            TableRow trTitlei = new TableRow(getActivity());
            // Matches the 100 px minimum height that setTitleRowDesign gives each cell.
            trTitlei.setMinimumHeight(100);
            trTitlei.setGravity(Gravity.CENTER_VERTICAL);


            String strTime = "";
            // The row's time comes from the current cursor entry of the first day, in response
            // order, whose cursor entry has a non-empty time. Blank entries have an empty time, so
            // they are passed over and never fill a cell. List 7 holds only blanks and never
            // supplies a time.
            for (int r = 0; r < days.size() && strTime.equals(""); r++)
                for (int j = 0; j < 8; j++) {
                    // A list is only read when its size exceeds the row index i, but the entry
                    // then read is the one at its cursor arr[j], not at i.
                    if (listOfTimeTable[j].size() > i) {
                        if (!(listOfTimeTable[j].get(arr[j]).getStrPeriodTime()).equalsIgnoreCase("") && days.get(r).equalsIgnoreCase(listOfTimeTable[j].get(arr[j]).getStrDay())) {
                            strTime = listOfTimeTable[j].get(arr[j]).getStrPeriodTime();
                            // Leaves only the inner loop; the outer loop then stops because
                            // strTime is no longer empty.
                            break;
                        }
                    }
                }

            TextView tvNo = new TextView(getActivity());
            // Serial numbers count rows from 1, so row index 0 shows 1.
            tvNo.setText("  " + (i + 1));
            setTitleRowDesign(tvNo);
            trTitlei.addView(tvNo);

            TextView tvTimei = new TextView(getActivity());
            // Stays empty when no day had a timed entry at its cursor.
            tvTimei.setText(strTime);

            setTitleRowDesign(tvTimei);
            trTitlei.addView(tvTimei);

            // A day cell is filled when its cursor entry's time equals the row time, ignoring
            // case. When strTime is empty, a blank entry at the cursor also matches, so it is
            // consumed, shown as an empty cell and counted against periodCount.
            if (listOfTimeTable[0].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[0].get(arr[0]).getStrPeriodTime())) {
                TextView tvMondayi = new TextView(getActivity());
                // A subject that arrives as the text null is shown as an empty cell rather than
                // the word.
                if (listOfTimeTable[0].get(arr[0]).getStrSubject().equals(null) == true || listOfTimeTable[0].get(arr[0]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvMondayi.setText("  ");
                } else {
                    tvMondayi.setText("  " + listOfTimeTable[0].get(arr[0]).getStrSubject());
                }
                setTitleRowDesign(tvMondayi);
                trTitlei.addView(tvMondayi);
                // Only this day's cursor moves, so the next row sees Monday's next entry while
                // days that placed nothing stay on their unplaced entry.
                arr[0] = arr[0] + 1;
                // Each placed entry counts once against the number of response entries.
                periodCount--;
            } else {
                // A day with no entry at this time still gets a cell, so the columns stay aligned
                // with the header.
                TextView tvMondayi = new TextView(getActivity());
                tvMondayi.setText("  ");
                setTitleRowDesign(tvMondayi);
                trTitlei.addView(tvMondayi);

            }

            // Same rule for Tuesday with list 1, and so on through list 6 for the last column.
            if (listOfTimeTable[1].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[1].get(arr[1]).getStrPeriodTime())) {
                TextView tvTuesdayi = new TextView(getActivity());
                if (listOfTimeTable[1].get(arr[1]).getStrSubject().equals(null) == true || listOfTimeTable[1].get(arr[1]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvTuesdayi.setText("  ");
                }
                else {
                    tvTuesdayi.setText("  " +  listOfTimeTable[1].get(arr[1]).getStrSubject());
                }

                setTitleRowDesign(tvTuesdayi);
                trTitlei.addView(tvTuesdayi);

                arr[1] = arr[1] + 1;
                periodCount--;
            } else {
                TextView tvTuesdayi = new TextView(getActivity());
                tvTuesdayi.setText("    ");

                setTitleRowDesign(tvTuesdayi);
                trTitlei.addView(tvTuesdayi);

            }
            if (listOfTimeTable[2].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[2].get(arr[2]).getStrPeriodTime())) {
                TextView tvWednesdayi = new TextView(getActivity());
                if(listOfTimeTable[2].get(arr[2]).getStrSubject().equals(null) == true || listOfTimeTable[2].get(arr[2]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvWednesdayi.setText("  ");
                }
                else {
                    tvWednesdayi.setText("  " + listOfTimeTable[2].get(arr[2]).getStrSubject());
                }

                setTitleRowDesign(tvWednesdayi);
                trTitlei.addView(tvWednesdayi);

                arr[2] = arr[2] + 1;
                periodCount--;
            } else {
                TextView tvWednesdayi = new TextView(getActivity());
                tvWednesdayi.setText("  ");
                setTitleRowDesign(tvWednesdayi);
                trTitlei.addView(tvWednesdayi);

            }
            if (listOfTimeTable[3].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[3].get(arr[3]).getStrPeriodTime())) {
                TextView tvThursdayi = new TextView(getActivity());
                if(listOfTimeTable[3].get(arr[3]).getStrSubject().equals(null) == true || listOfTimeTable[3].get(arr[3]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvThursdayi.setText("  ");
                }
                else {
                    tvThursdayi.setText("  " +listOfTimeTable[3].get(arr[3]).getStrSubject());
                }

                setTitleRowDesign(tvThursdayi);
                trTitlei.addView(tvThursdayi);

                arr[3] = arr[3] + 1;
                periodCount--;
            } else {
                TextView tvThursdayi = new TextView(getActivity());
                tvThursdayi.setText(" ");
                setTitleRowDesign(tvThursdayi);
                trTitlei.addView(tvThursdayi);
            }
            if (listOfTimeTable[4].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[4].get(arr[4]).getStrPeriodTime())) {
                TextView tvFirdayi = new TextView(getActivity());
                if(listOfTimeTable[4].get(arr[4]).getStrSubject().equals(null) == true || listOfTimeTable[4].get(arr[4]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvFirdayi.setText("  ");
                }
                else {
                    tvFirdayi.setText("  " +listOfTimeTable[4].get(arr[4]).getStrSubject());
                }

                setTitleRowDesign(tvFirdayi);
                trTitlei.addView(tvFirdayi);

                arr[4] = arr[4] + 1;
                periodCount--;
            } else {
                TextView tvFirdayi = new TextView(getActivity());
                tvFirdayi.setText("  ");
                setTitleRowDesign(tvFirdayi);
                trTitlei.addView(tvFirdayi);
            }
            if (listOfTimeTable[5].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[5].get(arr[5]).getStrPeriodTime())) {
                TextView tvSaturdayi = new TextView(getActivity());
                if (listOfTimeTable[5].get(arr[5]).getStrSubject().equals(null) == true || listOfTimeTable[5].get(arr[5]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvSaturdayi.setText("  ");
                }
                else {
                    tvSaturdayi.setText("  "+listOfTimeTable[5].get(arr[5]).getStrSubject());
                }

                setTitleRowDesign(tvSaturdayi);
                trTitlei.addView(tvSaturdayi);

                arr[5] = arr[5] + 1;
                periodCount--;
            } else {
                TextView tvSaturdayi = new TextView(getActivity());
                tvSaturdayi.setText("  ");
                setTitleRowDesign(tvSaturdayi);
                trTitlei.addView(tvSaturdayi);
            }

            // List 6 also holds entries whose day matched none of the six names, so they appear
            // under Sunday.
            if (listOfTimeTable[6].size() > i && strTime.equalsIgnoreCase(listOfTimeTable[6].get(arr[6]).getStrPeriodTime())) {

                TextView tvSundayi = new TextView(getActivity());
                if(listOfTimeTable[6].get(arr[6]).getStrSubject().equals(null) == true || listOfTimeTable[6].get(arr[6]).getStrSubject().equalsIgnoreCase("null") == true) {
                    tvSundayi.setText("  ");
                }
                else {
                    tvSundayi.setText("  " +listOfTimeTable[6].get(arr[6]).getStrSubject());
                }

                setTitleRowDesign(tvSundayi);
                trTitlei.addView(tvSundayi);

                arr[6] = arr[6] + 1;
                periodCount--;
            } else {
                TextView tvSundayi = new TextView(getActivity());
                tvSundayi.setText("   ");
                setTitleRowDesign(tvSundayi);
                trTitlei.addView(tvSundayi);

            }


            // The row is added only after all nine cells, giving the header's column order:
            // number, time, then Monday to Sunday.
            tlTimeTable.addView(trTitlei);

            i = i + 1;
        }
    }

    /**
     * Needs myView, so it is called after inflation. Without a connection, it swaps the scroll
     * view for the warning text and sends nothing. Otherwise it shows a progress dialog and queues
     * the POST; both handlers dismiss the dialog.
     */
    public void getTimeTableFromServer() {
        String url = SplashScreen.BASEURL + "/timeTable";

        if (!CommonUtilities.checkInternetConnection(getContext())) {
            NestedScrollView nsTimeTable = (NestedScrollView) myView.findViewById(R.id.nsTimeTable);
            nsTimeTable.setVisibility(View.GONE);
            TextView tvWarning = (TextView) myView.findViewById(R.id.tvWarning);
            tvWarning.setVisibility(View.VISIBLE);
        } else {
            TextView tvWarning = (TextView) myView.findViewById(R.id.tvWarning);
            tvWarning.setVisibility(View.GONE);
            NestedScrollView nsTimeTable = (NestedScrollView) myView.findViewById(R.id.nsTimeTable);
            nsTimeTable.setVisibility(View.VISIBLE);

            // Cancelable, so the user may close it first, which is why both handlers check
            // isShowing before dismissing.
            final ProgressDialog pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();

            Map<String, String> params;
            params = new HashMap<String, String>();
            // The three ids come from StudentInfo.studentBean, which must already be set when this
            // screen opens, since its getters are called directly.
            params.put("class_id", StudentInfo.studentBean.getStrStudentClassId());
            params.put("section_id", StudentInfo.studentBean.getStrStudentDivisionId());
            params.put("school_id", StudentInfo.studentBean.getStrSchoolId());

            // Two broadcasts with these fixed action strings go out before the request is queued;
            // nothing below waits for them.
            getContext().sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
            getContext().sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));

            CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The dialog is closed before the isAdded check, so it goes away
                                // even if the fragment has since been detached.
                                if (pDialog.isShowing())
                                    pDialog.dismiss();
                                // The screen may have been left before the answer arrived.
                                if (!isAdded())
                                    return;

                                // getBoolean throws JSONException if error is absent or not a
                                // boolean; the catch below prints it and no table is drawn.
                                Boolean hasError = response.getBoolean("error");
                                if (hasError) {
                                    DisplayMessage.DisplayWarningToast(getContext(), "Something went wrong", true);
                                } else {
                                    JSONArray jsonArray = response.getJSONArray("result");
                                    // One period per response entry; initTable counts this down as
                                    // it places entries.
                                    periodCount = jsonArray.length();
                                    // arr serves here as per-day fill counters, so it must start
                                    // at zero.
                                    for (int l = 0; l < 10; l++) {
                                        arr[l] = 0;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        days.add(obj.getString("day"));
                                        // Every list, including 7, gets one blank at index i. A
                                        // list never holds more than i real entries at this point,
                                        // so the blank lands after all of them. Example: Monday A,
                                        // Tuesday B, Monday C leave list 0 as A, C and three
                                        // blanks, list 1 as B and three blanks, and the rest as
                                        // three blanks.
                                        for (int k = 0; k < 8; k++)
                                            listOfTimeTable[k].add(i, new TimeTable("", "", "", "", ""));
                                        // Day names are compared ignoring case; anything other
                                        // than Monday to Saturday falls to the last branch.
                                        if (obj.getString("day").equalsIgnoreCase("Monday")) {
                                            // Inserting at arr[0], the count of Monday entries so
                                            // far, places the entry right after the previous
                                            // Monday entry and ahead of the blanks. Arguments
                                            // follow the order subject id, subject, day, period
                                            // id, period time.
                                            listOfTimeTable[0].add(arr[0], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[0] = arr[0] + 1;
                                        } else if (obj.getString("day").equalsIgnoreCase("Tuesday")) {
                                            listOfTimeTable[1].add(arr[1], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[1] = arr[1] + 1;
                                        } else if (obj.getString("day").equalsIgnoreCase("Wednesday")) {
                                            listOfTimeTable[2].add(arr[2], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[2] = arr[2] + 1;
                                        } else if (obj.getString("day").equalsIgnoreCase("Thursday")) {
                                            listOfTimeTable[3].add(arr[3], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[3] = arr[3] + 1;
                                        } else if (obj.getString("day").equalsIgnoreCase("Friday")) {
                                            listOfTimeTable[4].add(arr[4], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[4] = arr[4] + 1;
                                        } else if (obj.getString("day").equalsIgnoreCase("Saturday")) {
                                            listOfTimeTable[5].add(arr[5], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[5] = arr[5] + 1;
                                        } else {
                                            listOfTimeTable[6].add(arr[6], new TimeTable(obj.getString("subject_id"), obj.getString("subject"), obj.getString("day"), obj.getString("period_id"), obj.getString("period_time")));
                                            arr[6] = arr[6] + 1;
                                        }

                                    }
                                    // arr[7] is always 0 here, so only the seven day lists can
                                    // raise srNoOfLecture.
                                    for (int i = 0; i < 8; i++) {
                                        if (srNoOfLecture < arr[i]) {
                                            srNoOfLecture = arr[i];
                                        }
                                    }
                                    // The table is built only on success; after an error flag or a
                                    // JSON failure, the lists stay filled but no rows are added.
                                    initTable();
                                }
                            } catch (JSONException e) {
                                // A malformed response is only printed; the dialog was dismissed
                                // before parsing began.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                /**
                 * Callback method that an error has been occurred with the
                 * provided error code and optional user-readable message.
                 *
                 * @param volleyError
                 */
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    Log.v(this.getClass().getSimpleName(), "getAppVersionInfo :" + volleyError);
                    // The toast is shown only while attached, since getContext is null once the
                    // fragment is detached.
                    if (isAdded())
                        DisplayMessage.DisplayWarningToast(getContext(), "Something went wrong", true);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Each attempt of this request carries an Authorization header with this fixed
                    // value.
                    headers.put("Authorization", "YOUR_AUTH_TOKEN");
                    return headers;
                }
            };
            // Starts with a 50000 ms timeout and allows up to 5 retries, each with a timeout grown
            // by Volley's default backoff multiplier, so a silent server keeps the dialog up long
            // before the error listener runs.
            req.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag is the host activity's class name followed by a fixed suffix.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(req, getContext().getClass().getName() + " " + "getAppVersionInfo");
        }
    }

    /**
     * Shared style for every cell, header or period: black text, at least 250 by 100 px, the
     * row_border background, centred both ways. Header cells override the background and make the
     * text bold afterwards.
     */
    public void setTitleRowDesign(TextView tvRow) {
        tvRow.setTextColor(Color.BLACK);
        tvRow.setMinimumWidth(250);
        tvRow.setMinimumHeight(100);
        tvRow.setBackgroundResource(R.drawable.row_border);
        tvRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

}
