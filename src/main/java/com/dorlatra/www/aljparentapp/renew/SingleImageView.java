/*
 * Full-screen, swipeable viewer over a JSON array of gallery entries. onCreate parses the "imgArr"
 * extra, gives the array to ImagesAdapter, then moves the ViewPager to the page whose index
 * arrives as text in "position". The adapter builds one ImageView per page on demand, loads that
 * entry's "image_name" address into it with Picasso, and removes the view when the pager drops the
 * page. A parsing failure in onCreate ends in a toast; a bad entry affects only its own page.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlatra.www.aljparentapp.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * Full-size gallery pictures from ActivityGallery's "imgArr", opened at "position"; swiping moves
 * to the others.
 */
public class SingleImageView extends AppCompatActivity {
    Toolbar t1;
    ViewPager vpImages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_image_view);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Gallery");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            vpImages = (ViewPager) findViewById(R.id.vpImages);
            JSONArray imgArr = new JSONArray(getIntent().getStringExtra("imgArr"));
            vpImages.setAdapter(new ImagesAdapter(imgArr));
            // The adapter has to be set first: ViewPager ignores setCurrentItem while it has no
            // pages, and clamps an out-of-range index to the first or last page. A non-numeric
            // "position" throws NumberFormatException, which the catch below turns into the toast.
            vpImages.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("position")));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    private class ImagesAdapter extends PagerAdapter {
        /**
         * The same array the activity parsed; its length is the page count.
         */
        JSONArray adptArr;

        ImagesAdapter(JSONArray dataArr) {
            adptArr = dataArr;
        }

        @Override
        public int getCount() {
            return adptArr.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as the key object, so a view belongs
            // to a key only when they are the same instance.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView. ViewPager keeps only pages near the current one,
            // so a page swiped away and back is built again and its image loaded again.
            ImageView ivImage = new ImageView(SingleImageView.this);
            ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                // If the entry or its "image_name" key is missing, the exception skips the Picasso
                // call. The view is still added, blank and without placeholder, so the page count
                // stays consistent.
                Picasso.with(SingleImageView.this).load(adptArr.getJSONObject(position).getString("image_name"))
                        .placeholder(R.drawable.applogo).error(R.drawable.applogo).into(ivImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(ivImage);
            return ivImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because the key object is the view returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
