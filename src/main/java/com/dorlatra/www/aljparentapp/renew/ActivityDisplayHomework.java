/*
 * Shows a parent's homework list. onCreate reads the stored parent JSON from the default shared
 * preferences, takes its associate_id and, when a connection is available, posts it to the
 * homework URL through the shared Volley queue. The response callback either attaches
 * HomeworkAdapter to the list or writes a message into the error text view; both callbacks hide
 * the progress bar first. Each row shows date, description, class and section, plus a photo when
 * one is given, and tapping a row opens SingleHomework with that row's JSON object passed as a
 * string.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.BoldTextView;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDisplayHomework extends AppCompatActivity {
    Toolbar t1;
    RegularTextView tvErrorMsg;
    ProgressBar pbLoading;
    ListView lvHomework;

    SharedPreferences prefs;
    /**
     * Set in onCreate from the stored parent details and read by getParams when the request is
     * built, so it must be assigned before fetchHomeworkData runs.
     */
    String parentId;
    JSONObject parentObj;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


            try {
                // The holidays layout is reused here, so its lvHolidays list holds the homework
                // rows.
                setContentView(R.layout.activity_holidays);
                pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
                lvHomework=(ListView)findViewById(R.id.lvHolidays);
                tvErrorMsg=(RegularTextView)findViewById(R.id.tvErrorMsg);

                t1 = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(t1);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("");
                t1.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                RegularTextView tvAppName=(RegularTextView)findViewById(R.id.tvAppName);

                tvAppName.setText("Homework");
                Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");

                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // When nothing is stored under this key, the value is null, the JSONObject
                // constructor below fails, and the catch block shows a toast instead of the list.
                String parentDetails=prefs.getString("np_parent_details",null);
                System.out.println("Parent details "+parentDetails);
                parentObj=new JSONObject(parentDetails);
                // getString throws if associate_id is absent, which also ends in the catch block
                // before any request is sent.
                parentId=parentObj.getString("associate_id");
                if (CONSTANTS.haveNetworkConnection(this)) {

                    fetchHomeworkData();
                } else {
                    // Offline, no request is made, so the spinner is hidden here and the error
                    // text replaces the list.
                    pbLoading.setVisibility(View.GONE);
                    tvErrorMsg.setText("You are offline");//this string should be taken from strings.xml
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ActivityDisplayHomework.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
            }



    }
    private void fetchHomeworkData()
    {
        // The request is a POST, so the parameters from getParams are sent as the form body; both
        // listeners are called on the main thread, so they can change views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_HOMEWORK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pbLoading.setVisibility(View.GONE);
                    System.out.println("homework resppppppppp "+response);
                    JSONObject dataObj=new JSONObject(response);
                    // Only status 0 counts as success; any other value shows the server's msg
                    // field as the error text.
                    if(dataObj.getInt("status")==0)

                    {
                        JSONArray dataArr=dataObj.getJSONArray("data");
                        // An empty array leaves the list without an adapter and shows the no-data
                        // message instead.
                        if(dataArr.length()==0)
                        {
                            tvErrorMsg.setText("No data available");//this string should be taken from strings.xml
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        }
                        else{
                            lvHomework.setAdapter(new HomeworkAdapter(ActivityDisplayHomework.this,dataArr));
                        }

                    }
                    else{
                        tvErrorMsg.setText(dataObj.getString("msg"));
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    // A parse failure shows a message in place of the list.
                    e.printStackTrace();
                    tvErrorMsg.setText("Unable to process try again later");
                    tvErrorMsg.setVisibility(View.VISIBLE);
                }




            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(ActivityDisplayHomework.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
                        pbLoading.setVisibility(View.GONE);
                        System.out.println("errrrrr "+error.getMessage());
                        // The error message can be null, so the fixed text is shown in that case
                        // rather than an empty view.
                        tvErrorMsg.setText(error.getMessage() != null ? error.getMessage() : "Unable to perform request try again later");
                        tvErrorMsg.setVisibility(View.VISIBLE);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parent_id", parentId);
                // The offset is always 0, so every call asks for the list from its first entry.
                params.put("start", "0");
                return params;
            }
        };
        // The tag joins the class name and the method name, so every request from this screen
        // carries the same tag in the queue.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchHomeworkData");
    }

    /**
     * Wraps the response JSONArray directly; getItem returns null and getItemId returns 0, so each
     * row handles its own click from its own position instead of going through the list's item
     * lookup.
     */
    private class HomeworkAdapter extends BaseAdapter {
        JSONArray adptArr;
        Activity activity;
        LayoutInflater inflater;

        public HomeworkAdapter(FragmentActivity activity, JSONArray dataArr) {
            this.adptArr=dataArr;
            this.activity=activity;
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
            inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView=inflater.inflate(R.layout.activity_list_homework_item,viewGroup,false);
            try {
                ImageView ivHomework=(ImageView)itemView.findViewById(R.id.ivHomework);
                RegularTextView tvHomeworkDesc=(RegularTextView)itemView.findViewById(R.id.tvHomeworkDesc);
                RegularTextView tvClassNSectn=(RegularTextView)itemView.findViewById(R.id.tvClassNSectn);
                BoldTextView tvHomeworkDate=(BoldTextView)itemView.findViewById(R.id.tvHomeworkDate);
                // Each getString throws when its key is missing; the catch below then returns the
                // row with only the fields set before the failure.
                tvHomeworkDate.setText(adptArr.getJSONObject(i).getString("date"));
                tvHomeworkDesc.setText(adptArr.getJSONObject(i).getString("description"));
                tvClassNSectn.setText("Class : "+adptArr.getJSONObject(i).getString("class_name")+", Section : "+adptArr.getJSONObject(i).getString("section"));

                // JSON null comes back from getString as the text "null", so a photo is loaded
                // only when the field is neither empty nor that text; for example, "photo": null
                // leaves the image view as the layout defines it.
                if(!"".equals(adptArr.getJSONObject(i).getString("photo")) && !adptArr.getJSONObject(i).getString("photo").isEmpty() && !"null".equals(adptArr.getJSONObject(i).getString("photo")) )
                {
                    // The same home icon serves as placeholder while loading and as the image when
                    // loading fails.
                    Picasso.with(ActivityDisplayHomework.this).load(adptArr.getJSONObject(i).getString("photo"))
                            .placeholder(R.drawable.baseline_home_black_48).error(R.drawable.baseline_home_black_48).into(ivHomework);

                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent in=new Intent(ActivityDisplayHomework.this,SingleHomework.class);
                            // The position i is final, so the listener reads this row's object;
                            // SingleHomework receives it as JSON text under the singleHomework
                            // key.
                            in.putExtra("singleHomework",adptArr.getJSONObject(i).toString());
                            startActivity(in);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }



            // The inflated row is returned even when filling it failed, so the list always gets a
            // view for every position.
            return itemView;
        }
    }
}
