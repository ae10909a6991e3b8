/*
 * Loads the holiday list from the server once per creation and shows each holiday's title with a
 * date line. onCreate sets up the toolbar, then either calls fetchHolidayData or shows an offline
 * message. fetchHolidayData posts a request with a longer timeout, reads the status, data and msg
 * envelope, and hands the data array to HolidaysAdapter. The adapter shows one date when a holiday
 * starts and ends on the same text, and a from–to range otherwise.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.BoldTextView;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHolidays extends AppCompatActivity {
    ProgressBar pbLoading;
    ListView lvHolidays;
    RegularTextView tvErrorMsg;
    Toolbar t1;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_holidays);
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvHolidays = (ListView) findViewById(R.id.lvHolidays);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            // The toolbar's back arrow finishes this activity instead of using parent navigation.
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
            // Offline, the spinner is hidden and no request is sent; there is no onRestart here,
            // so the screen does not retry by itself later.
            if (CONSTANTS.haveNetworkConnection(this)) {
                fetchHolidayData();
            } else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike a parse failure, a setup failure is reported only as a short toast.
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchHolidayData() {
        // The anonymous subclass overrides nothing, so Volley's default getParams applies and the
        // POST carries no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_HOLIDAYS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is hidden before parsing so it disappears even if the body fails
                    // to parse and the catch shows a message.
                    pbLoading.setVisibility(View.GONE);
                    System.out.println("resppppppppp " + response);
                    JSONObject dataObj = new JSONObject(response);
                    // Status 0 means success; other values show the server's msg.
                    if (dataObj.getInt("status") == 0) {
                        JSONArray dataArr = dataObj.getJSONArray("data");
                        // An empty array is treated as no holidays and shown as a message rather
                        // than an empty list.
                        if (dataArr.length() == 0) {
                            tvErrorMsg.setText("No data available");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        } else {
                            lvHolidays.setAdapter(new HolidaysAdapter(ActivityHolidays.this, dataArr));
                        }
                    } else {
                        tvErrorMsg.setText(dataObj.getString("msg"));
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached on any parsing failure, including a non-JSON body or missing status,
                    // data or msg.
                    tvErrorMsg.setText("Unable to process try again later");
                    tvErrorMsg.setVisibility(View.VISIBLE);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbLoading.setVisibility(View.GONE);
                System.out.println("errrrrr " + error.getMessage());
                // The Volley error message is shown as it is; a fixed text only when it has none.
                tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        }) {
        };
        // Raises the first-attempt timeout to 10000 ms while keeping Volley's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchHolidayData");
    }

    private class HolidaysAdapter extends BaseAdapter {
        LayoutInflater inflater;
        JSONArray adptArr;
        Activity activity;

        /**
         * Takes a FragmentActivity; ActivityHolidays fits because AppCompatActivity extends it,
         * and the stored activity supplies the inflater below.
         */
        public HolidaysAdapter(FragmentActivity fragmentActivity, JSONArray dataArr) {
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            View itemView=inflater.inflate(R.layout.activity_list_holiday_item,viewGroup,false);
            try {
                RegularTextView tvHolidayDesc=(RegularTextView) itemView.findViewById(R.id.tvHolidayDesc);
                BoldTextView tvHolidayDate=(BoldTextView) itemView.findViewById(R.id.tvHolidayDate);
                tvHolidayDesc.setText(adptArr.getJSONObject(i).getString("title"));
                // Dates are compared as text, ignoring case, not parsed: from "x" and to "x" shows
                // just "x", while from "x" and to "y" shows "FROM : x TO y".
                if(adptArr.getJSONObject(i).getString("from_date").equalsIgnoreCase(adptArr.getJSONObject(i).getString("to_date"))){
                    tvHolidayDate.setText(adptArr.getJSONObject(i).getString("from_date"));
                }else{
                    tvHolidayDate.setText("FROM : "+adptArr.getJSONObject(i).getString("from_date")+" TO "+adptArr.getJSONObject(i).getString("to_date"));
                }
            }catch (Exception e){
                // A missing title or date key leaves the row partly filled but it is still
                // returned and shown.
                e.printStackTrace();

            }
            return itemView;
        }
    }
}
