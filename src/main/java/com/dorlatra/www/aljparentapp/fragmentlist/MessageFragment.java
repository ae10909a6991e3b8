/*
 * Loads and lists the current child's messages inside StudentInfo, and also supplies the row-tap
 * helper that other screens attach to their RecyclerViews. onCreateView builds the list and
 * adapter and calls getMessages. getMessages posts the id of StudentInfo.studentBean to the
 * getMessages endpoint through CustomRequest. On a reply without error the list is refilled,
 * sorted by date with the newest first, and the adapter is notified; because messageBeanList is
 * the adapter's own list, it must be changed in place. RecyclerTouchListener does not depend on
 * the fragment: it feeds touch events to a GestureDetector and reports taps and long presses
 * through ClickListener.
 */
package com.dorlatra.www.aljparentapp.fragmentlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.StudentInfo;
import com.dorlatra.www.aljparentapp.adaptor.MessageAdaptor;
import com.dorlatra.www.aljparentapp.beans.MessageBean;
import com.dorlatra.www.aljparentapp.volleyconnection.CustomRequest;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Messages tab of StudentInfo: the current child's messages from teachers, newest date first.
 */
public class MessageFragment extends Fragment {

    RecyclerView rvMessages;
    TextView tvEmptyMessage;
    List<MessageBean> messageBeanList;
    MessageAdaptor messageAdaptor;

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_message, container, false);
        rvMessages = (RecyclerView) myView.findViewById(R.id.rvMessages);
        tvEmptyMessage = (TextView) myView.findViewById(R.id.tvEmptyMessage);
        rvMessages.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new list each time the view is created, handed to a new adapter, so the two always
        // share one list.
        messageBeanList = new ArrayList<>();
        messageAdaptor = new MessageAdaptor(getContext(), messageBeanList);
        rvMessages.setAdapter(messageAdaptor);
        // Runs on every view creation, so a recreated view fetches the messages again.
        getMessages();
        return myView;
    }

    public void getMessages() {
        // BASEURL has no trailing slash, which is why the path starts with one.
        String url = SplashScreen.BASEURL + "/getMessages";
        HashMap<String, String> params = new HashMap<>();
        // Read when the request is built, so StudentInfo.studentBean must already be set.
        params.put("studentId", StudentInfo.studentBean.getStrStudentId());

        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An error reply shows the empty text and keeps whatever messages are
                            // already listed.
                            if (response.getBoolean("error")) {
                                tvEmptyMessage.setVisibility(View.VISIBLE);
                            } else {
                                JSONArray jsonArray = response.getJSONArray("messages");
                                // Cleared in place, because a new list would no longer be the one
                                // messageAdaptor draws from.
                                messageBeanList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    messageBeanList.add(new MessageBean(object.getString("date"), object.getString("teacher_name"),
                                            object.getString("subject"), object.getString("message")));
                                }
                                // MessageAdaptor shows a date once above a run of equal dates, so
                                // equal dates must be adjacent. yyyy-MM-dd sorts as text; the
                                // sort is stable, so one day keeps the server's order.
                                Collections.sort(messageBeanList, new Comparator<MessageBean>() {
                                    @Override
                                    public int compare(MessageBean m1, MessageBean m2) {
                                        return m2.getStrMessageDate().compareTo(m1.getStrMessageDate());
                                    }
                                });
                                messageAdaptor.notifyDataSetChanged();
                                // Hidden again after a refill that found messages, so the empty
                                // text left by an earlier error reply goes away.
                                tvEmptyMessage.setVisibility(messageBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, with no notify and no change to
                            // the empty text.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure is only logged; nothing on screen changes.
                Log.v(getClass().getSimpleName(), "getMessages :" + volleyError);
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(req,
                getClass().getName() + " getMessages");
    }

    /**
     * What a RecyclerTouchListener reports: the touched row's view and adapter position.
     */
    public interface ClickListener {
        /**
         * position comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION for a
         * row that has no adapter position.
         */
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on a RecyclerView's rows into ClickListener calls. Touches
     * outside any row are ignored; the events still reach the rows and the list.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector's own timer detects a long press while the finger stays down, so long
            // presses are reported from here and not from onInterceptTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // This true is what onInterceptTouchEvent receives from the detector as a tap.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The event is the DOWN that began the press, so this finds the row under the
                    // starting point.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The order of the checks below matters. The detector only receives events over a row
            // when a listener is set, so a gesture that starts between rows never becomes a tap or
            // a long press.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector answers true only for the UP event that ends a tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false: the list never takes over the gesture, so scrolling and the rows' own
            // touch handling carry on as usual.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
