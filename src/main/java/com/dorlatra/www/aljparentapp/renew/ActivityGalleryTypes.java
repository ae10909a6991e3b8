/*
 * Shows a list of gallery categories fetched from the server and opens the tapped category's
 * images in another screen. onCreate wires the layout and toolbar, then either calls
 * fetchGalleryData or shows an offline message; onRestart repeats that same check and fetch each
 * time the screen comes back after being stopped. fetchGalleryData posts a Volley request whose
 * success callback reads a JSON envelope of status, data and msg and hands the data array to
 * GalleryAdapter. The adapter builds one row per array element and, on tap, passes that element's
 * images array on as a string extra.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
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

public class ActivityGalleryTypes extends AppCompatActivity {
    ListView lvGalleryTypes;
    ProgressBar pbLoading;
    RegularTextView tvErrorMsg;
    SemiBoldTextView tvAddNew;

    Toolbar t1;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_gallery_types);
            lvGalleryTypes = (ListView) findViewById(R.id.lvGalleryTypes);
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            tvAddNew = (SemiBoldTextView) findViewById(R.id.tvAddNew);
            // The add-new control is hidden here and nothing in this class makes it visible again.
            tvAddNew.setVisibility(View.GONE);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns
            // it here; a missing toolbar id would throw and land in the catch below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // An empty title keeps the action bar from showing the activity label over the
            // layout's own heading.
            getSupportActionBar().setTitle("");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow simply finishes this activity, returning to whichever screen
                    // started it.
                    finish();
                }
            });
            // When offline no request is queued, so the spinner must be hidden here or it would
            // spin forever.
            if (CONSTANTS.haveNetworkConnection(this)) {
                fetchGalleryData();
            } else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A setup failure is only printed; the screen stays in whatever state the steps before
            // it reached.
            e.printStackTrace();
        }
    }

    private void fetchGalleryData() {
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_GALLERY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Hiding the spinner before parsing means it goes away even when the body is
                    // not JSON and the catch shows a message.
                    pbLoading.setVisibility(View.GONE);
                    JSONObject dataObj = new JSONObject(response);
                    System.out.println("resppppppppp " + response);
                    // Status 0 is the success case; any other value shows the server's msg text
                    // instead of a list.
                    if (dataObj.getInt("status") == 0) {
                        // getJSONArray throws if data is absent or not an array, which sends
                        // control to the catch and its generic message.
                        JSONArray dataArr = dataObj.getJSONArray("data");
                        if (dataArr.length() == 0) {
                            tvErrorMsg.setText("No data available");
                            tvErrorMsg.setVisibility(View.VISIBLE);
                        } else {
                            // A new adapter replaces any earlier one, so a reload from onRestart
                            // shows the fresh rows without duplicating them, and no old message.
                            tvErrorMsg.setVisibility(View.GONE);
                            lvGalleryTypes.setAdapter(new GalleryAdapter(ActivityGalleryTypes.this, dataArr));
                        }

                    } else {
                        // If msg is missing, getString throws and the catch replaces this with the
                        // generic text.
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
                // The error is shown both in the screen's message view and as a toast; an adapter
                // from an earlier load stays in the list behind it.
                tvErrorMsg.setText("Unable to perform request try again later");
                tvErrorMsg.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityGalleryTypes.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staff_id", "5");
                params.put("start", "0");
                return params;
            }
        };
        // The tag joins the class name and method name, so requests from this screen can be told
        // apart in the shared queue.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " fetchGalleryData");
    }

    /**
     * Rows are read straight from the JSONArray by position; getItem and getItemId return
     * placeholders, so each row carries its own click listener instead of relying on ListView item
     * ids.
     */
    private class GalleryAdapter extends BaseAdapter {

        LayoutInflater inflater;
        JSONArray adptArr;
        Activity activity;

        /**
         * Only keeps references; the array is not copied, so it must not be changed while the list
         * shows it.
         */
        public GalleryAdapter(ActivityGalleryTypes activityGalleryTypes, JSONArray dataArr) {

            activity = activityGalleryTypes;
            adptArr = dataArr;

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
            // Uses the outer activity's getSystemService rather than the stored activity field,
            // and a new row is inflated on every call because the recycled view is ignored.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with false applies the list's layout params without attaching the
            // row yet.
            View itemView = inflater.inflate(R.layout.gallery_type_item, viewGroup, false);
            try {
                SemiBoldTextView tvGalleryType = (SemiBoldTextView) itemView.findViewById(R.id.tvGalleryType);
                RegularTextView tvDesc = (RegularTextView) itemView.findViewById(R.id.tvDesc);

                // getString throws for a missing key; the catch then returns the row partly
                // filled, for example with a title but no description.
                tvGalleryType.setText(adptArr.getJSONObject(i).getString("image_type"));
                tvDesc.setText(adptArr.getJSONObject(i).getString("description"));
                // i is final so the listener opens the element at this row's position; the images
                // array is looked up at tap time, and if it is missing nothing opens.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(ActivityGalleryTypes.this, ActivityGallery.class);
                            // JSONArray cannot go into an Intent as is, so it travels as its JSON
                            // text and the next screen must parse it back.
                            intent.putExtra("imgArr", adptArr.getJSONObject(i).getJSONArray("images").toString());
                            startActivity(intent);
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

    @Override
    protected void onRestart() {
        super.onRestart();
        if (CONSTANTS.haveNetworkConnection(this)) {
            fetchGalleryData();
        } else {
            pbLoading.setVisibility(View.GONE);
            tvErrorMsg.setText("You are offline");
            tvErrorMsg.setVisibility(View.VISIBLE);
        }
    }
}
