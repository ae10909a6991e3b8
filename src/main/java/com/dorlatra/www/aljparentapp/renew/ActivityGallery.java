/*
 * Shows a grid of images whose URLs arrive as a JSON array string in the "imgArr" intent extra.
 * The screen makes no server request of its own. onCreate parses the extra and, when the
 * connectivity check passes, binds GalleryAdapter, which loads each element's "image_name" with
 * Picasso. Tapping an image opens SingleImageView with the same raw array string plus the tapped
 * position, so the viewer receives the whole set.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

public class ActivityGallery extends AppCompatActivity {
    GridView gvGallery;
    Toolbar t1;
    ProgressBar pbLoading;
    RegularTextView tvErrorMsg;
    /**
     * The raw extra is kept as text because each click passes it on unchanged to the single-image
     * screen.
     */
    String imgArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_gallery);
            gvGallery = (GridView) findViewById(R.id.gvGallery);
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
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

            // Expected to be a JSON array of objects, each with an "image_name" that Picasso can
            // load.
            imgArray = getIntent().getStringExtra("imgArr");
            System.out.println("arararar " + imgArray);
            JSONArray dataArr = new JSONArray(imgArray);
            // The grid is bound only when online, since each image is loaded over the network.
            // Offline, the message is shown instead.
            if (CONSTANTS.haveNetworkConnection(this)) {
                pbLoading.setVisibility(View.GONE);
                gvGallery.setAdapter(new GalleryAdapter(this, dataArr));
            } else {
                pbLoading.setVisibility(View.GONE);
                tvErrorMsg.setText("You are offline");
                tvErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A missing or unparsable extra ends here and is only logged, leaving the grid
            // unbound.
            e.printStackTrace();
        }
    }

    private class GalleryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Activity activity;
        JSONArray adptArr;

        public GalleryAdapter(ActivityGallery activityGallery, JSONArray dataArr) {
            activity = activityGallery;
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
            // The inflater comes from the enclosing activity. A new cell is inflated for every
            // position.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.gallery_item, viewGroup, false);
            try {
                ImageView ivGalleryImg = (ImageView) view.findViewById(R.id.ivGalleryImg);

                // The app logo is shown while the image loads and also stays in place if loading
                // fails.
                Picasso.with(activity).load(adptArr.getJSONObject(i).getString("image_name")).placeholder(R.drawable.applogo).
                        error(R.drawable.applogo).
                        into(ivGalleryImg);
                ivGalleryImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent i1 = new Intent(ActivityGallery.this, SingleImageView.class);
                            i1.putExtra("imgArr", imgArray);
                            // The position is sent as a decimal string, so tapping the third cell
                            // sends "2". The receiver must parse it back to a number.
                            i1.putExtra("position", String.valueOf(i));
                            startActivity(i1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
