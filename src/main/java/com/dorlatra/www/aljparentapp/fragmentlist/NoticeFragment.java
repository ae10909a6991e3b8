/*
 * Shows the school's notice board as a list and keeps a shared count of notices for a tab badge.
 * onCreateView builds an empty list, hands that same list object to NoticeBoardAdaptor and posts
 * to the notice-board URL. The response handler refills the list in place, sorts it newest date
 * first, notifies the adapter, stores the total in the static AllNotices and refreshes the badge
 * through showNewNotices. initCount makes the same request without any view and only updates
 * AllNotices, so the count can be known before this fragment is ever created.
 */
package com.dorlatra.www.aljparentapp.fragmentlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.StudentInfo;
import com.dorlatra.www.aljparentapp.adaptor.NoticeBoardAdaptor;
import com.dorlatra.www.aljparentapp.beans.NoticeBean;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Notice Board tab of StudentInfo: the school's notices, newest date first.
 */
public class NoticeFragment extends Fragment {

    /**
     * Number of notices on the board, as last fetched. StudentInfo saves it under "N-<childId>"
     * when the tab is selected; the tab's badge counts the notices beyond that saved number.
     */
    public static int AllNotices = 0;
    RecyclerView rvNoticeBoard;
    /**
     * Shared with noticeBoardAdaptor: the response handler clears and refills this exact object,
     * so assigning a new list here would leave the adapter showing the old one.
     */
    List<NoticeBean> noticeBeanList;
    NoticeBoardAdaptor noticeBoardAdaptor;

    public NoticeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_notice, container, false);
        rvNoticeBoard = (RecyclerView) myView.findViewById(R.id.rvNoticeBoard);
        rvNoticeBoard.setLayoutManager(new LinearLayoutManager(getContext()));
        noticeBeanList = new ArrayList<>();
        noticeBoardAdaptor = new NoticeBoardAdaptor(getContext(), noticeBeanList);
        rvNoticeBoard.setAdapter(noticeBoardAdaptor);
        // The application context is taken here and captured by the callbacks for the Toast and
        // the preferences read, so they don't depend on getContext(), which returns null once the
        // fragment is detached.
        getNotices(getContext().getApplicationContext());
        return myView;
    }

    private void getNotices(final Context context) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_NOTICE_BOARD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Status 0 is the success case; any other status shows the server's msg text
                    // and leaves the current list as it was.
                    if (object.getInt("status") == 0) {
                        JSONArray dataArr = object.getJSONArray("data");
                        // Cleared only after the data array was read successfully, so a response
                        // without "data" keeps the previous notices on screen.
                        noticeBeanList.clear();
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject notice = dataArr.getJSONObject(i);
                            noticeBeanList.add(new NoticeBean(notice.getString("notice_title"), notice.getString("date"),
                                    notice.getString("notice")));
                        }
                        // NoticeBoardAdaptor shows a date once above a run of equal dates, so
                        // equal dates must be adjacent (yyyy-MM-dd sorts as text).
                        Collections.sort(noticeBeanList, new Comparator<NoticeBean>() {
                            @Override
                            public int compare(NoticeBean n1, NoticeBean n2) {
                                // The arguments are swapped (n2 before n1), giving descending
                                // order; Collections.sort is stable, so notices sharing a date
                                // keep the order the server sent them in.
                                return n2.getStrNoticeDate().compareTo(n1.getStrNoticeDate());
                            }
                        });
                        // Volley delivers responses on the main thread, which is where the adapter
                        // may be told its list changed.
                        noticeBoardAdaptor.notifyDataSetChanged();
                        // Counts every item in the array, so a server returning 12 notices makes
                        // AllNotices 12 no matter which were seen; it must be set before
                        // showNewNotices, which reads it.
                        AllNotices = dataArr.length();
                        showNewNotices(context);
                    } else {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only printed: the list keeps what it showed before and the
                // badge is not touched.
                System.out.println("errrrrr " + error.getMessage());
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest,
                getClass().getName() + " getNotices");
    }

    /**
     * The tab badge: AllNotices minus the count StudentInfo saved for this child, never below 0.
     */
    private void showNewNotices(Context context) {
        // The default is 0, so for a child whose count was never saved every notice counts as new.
        int seen = context.getSharedPreferences(SplashScreen.userSession, Context.MODE_PRIVATE)
                .getInt("N-" + StudentInfo.childId, 0);
        // Checked because the response arrives asynchronously; without a badge view only
        // AllNotices changes.
        if (StudentInfo.tvTabNewMessage1 != null) {
            // Example: AllNotices 12 and a saved 9 shows 3; a saved 15 after the board shrank
            // would give -3, shown as 0.
            StudentInfo.tvTabNewMessage1.setText(String.valueOf(Math.max(AllNotices - seen, 0)));
        }
    }

    /**
     * Fetches the number of notices again into AllNotices (asynchronously).
     */
    public static void initCount(Context context) {
        // Same endpoint and success test as getNotices, but only the array length is kept; a
        // non-zero status or a parse error leaves AllNotices at its previous value, and nothing on
        // screen is refreshed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_NOTICE_BOARD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 0) {
                        AllNotices = object.getJSONArray("data").length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("errrrrr " + error.getMessage());
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest,
                NoticeFragment.class.getName() + " initCount");
    }
}
