/*
 * Shows a timetable with one swipeable tab per school day. DaysAdapter creates a
 * DayTimetableFragment for each entry of DAYS, and setupWithViewPager turns the adapter's page
 * titles into the tab labels, so DAYS alone decides the number, order and names of the tabs.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.dorlatra.www.aljparentapp.R;

/**
 * The week's timetable: one tab per school day, each holding a DayTimetableFragment for that day.
 */
public class ActivityTimeTable extends AppCompatActivity {
    // Sent as "day" by DayTimetableFragment, so they must match the server's weekday names.
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    Toolbar t1;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup failures are caught and reported with a Toast, leaving the screen without a
        // working pager.
        try {
            setContentView(R.layout.activity_time_table);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Time Table");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(new DaysAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FragmentPagerAdapter keeps each created page in the fragment manager, so getItem is not
     * called again for a position whose fragment is already added.
     */
    private class DaysAdapter extends FragmentPagerAdapter {

        DaysAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to DAYS.length - 1 because getCount returns DAYS.length;
            // position 0 gives the Monday page.
            return new DayTimetableFragment(DAYS[position]);
        }

        @Override
        public int getCount() {
            return DAYS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return DAYS[position];
        }
    }
}
