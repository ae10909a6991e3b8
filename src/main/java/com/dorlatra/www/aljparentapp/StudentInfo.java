/*
 * Shows one child's header details over a three-tab pager (messages, notice board, timetable),
 * with a navigation drawer that opens the attendance, results and gallery screens. onCreate picks
 * the child from DashBoard.listOfStudent by the "childNumber" extra. It then runs sessionData,
 * which sets childId and opens the database and preferences, and initBrodCastReceiver, and finally
 * initial, which binds views and fills the header from the database row for childId. Tab badges
 * and the pager are static fields, reset on page selection and cleared in onDestroy. The broadcast
 * receiver is registered only between onResume and onPause.
 */
package com.dorlatra.www.aljparentapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.beans.StudentBean;
import com.dorlatra.www.aljparentapp.databasehandle.DatabaseHandler;
import com.dorlatra.www.aljparentapp.fragmentlist.MessageFragment;
import com.dorlatra.www.aljparentapp.fragmentlist.NoticeFragment;
import com.dorlatra.www.aljparentapp.fragmentlist.TimeTableOfWeekFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StudentInfo extends AppCompatActivity {

    /**
     * Static fields live beyond this instance and are overwritten by each new StudentInfo; the
     * badge views and pager are nulled in onDestroy.
     */
    public static int id = 0;
    static public String childId;
    static public Context context;
    static public String schoolId;
    static public TextView tvTabNewMessage;
    static public TextView tvTabNewMessage1;
    static public TextView tvTabNewMessage2;
    static public ViewPager viewPager;
    ImageView ivStudentProfileImage;
    TextView tvStudentName, tvStudentStd, tvStudentSchoolName;
    public static StudentBean studentBean;
    TabLayout tabLayout;
    Toolbar toolBarId;
    private BroadcastReceiver onBroadcast;
    public DatabaseHandler db;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    AppBarLayout app_bar;
    /**
     *
     * Create session
     */
    public void sessionData() {
        // An explicit "childId" extra wins over the bean's own id; studentBean must already be
        // set, which onCreate does before calling this.
        if (getIntent().hasExtra("childId")) {
            childId = getIntent().getStringExtra("childId");
        } else {
            childId = studentBean.getStrStudentId();
        }

        db = new DatabaseHandler(getApplicationContext());

        // The editor is kept so the page listener can store the notice total per child.
        sharedPreferences = getSharedPreferences(SplashScreen.userSession, MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    /**
     * Initialize
     */
    public void initial() {
        ivStudentProfileImage = (ImageView) findViewById(R.id.ivStudentProfileImage);
        tvStudentName = (TextView) findViewById(R.id.tvStudentName);
        tvStudentStd = (TextView) findViewById(R.id.tvStudentStd);
        tvStudentSchoolName = (TextView) findViewById(R.id.tvStudentSchoolName);
        toolBarId = (Toolbar) findViewById(R.id.toolBarId);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablStudent);
        // setStudentInfo reads db and childId, so initial must run after sessionData.
        setStudentInfo();

    }

    /**
     * Student basic informaiton dispaying on activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);

        setTitle("Student Details");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

//to remove drawer sandwich icon
        toolbar.setNavigationIcon(null);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer's open and close state to the toolbar; syncState applies the
        // current state right away.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Same view as drawer above, kept in a field for the menu listener and onBackPressed.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        context = getApplicationContext();
        NavigationView nv = (NavigationView) findViewById(R.id.navigation_view);
        nv.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Marks the tapped item as checked in the drawer menu.
                        menuItem.setChecked(true);

                        //Get item selected id
                        int item_id = menuItem.getItemId();

                        // Three items open another screen; any other item only closes the drawer.
                        switch (item_id) {

                            case R.id.nav_attendance:
                                Intent attendance = new Intent(StudentInfo.this, Attendance.class);
                                startActivity(attendance);
                                break;
                            case R.id.nav_results:
                                Intent results = new Intent(StudentInfo.this, Results.class);
                                startActivity(results);
                                break;
                            case R.id.nav_photo:
                                Intent photoIntent = new Intent(StudentInfo.this, Gallery.class);
                                startActivity(photoIntent);
                                break;

                        }
                        //Close the drawer after a selection

                        mDrawerLayout.closeDrawers();
                        // Returning true shows the item as the selected one.
                        return true;
                    }
                });


//Recieve data coming from dashboard
        Bundle b = getIntent().getExtras();
        // getInt gives 0 when the key is absent, so the first child in the list is used by
        // default.
        int studentNumber = b.getInt("childNumber");


//Start displaying data in different fragments using Notice fragment, Message fragment, and Time table fragment
        studentBean = DashBoard.listOfStudent.get(studentNumber);
        // Order matters: sessionData needs studentBean, and initial needs db and childId from
        // sessionData.
        sessionData();
        initBrodCastReceiver();
        initial();

        // The adapter must be set before tabLayout.setupWithViewPager so that tabs 0 to 2 exist
        // for getTabAt below.
        setupWithViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // Each custom tab shows an icon, a badge count that starts at "0", and a label.
        View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ImageView iv = (ImageView) view.findViewById(R.id.ivOfTab);
        Bitmap bitmapMSG = BitmapFactory
                .decodeResource(getResources(), R.drawable.messege);
        iv.setImageBitmap(bitmapMSG);
        tvTabNewMessage = (TextView) view.findViewById(R.id.tvNewMessage);
        tvTabNewMessage.setText("0");
        TextView tvTab = (TextView) view.findViewById(R.id.tab);
        tvTab.setText("Messages");
        tabLayout.getTabAt(0).setCustomView(view);

        View view1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ImageView iv1 = (ImageView) view1.findViewById(R.id.ivOfTab);
        Bitmap bitmapNB = BitmapFactory
                .decodeResource(getResources(), R.drawable.noticeboard);
        iv1.setImageBitmap(bitmapNB);
        tvTabNewMessage1 = (TextView) view1.findViewById(R.id.tvNewMessage);
        tvTabNewMessage1.setText("0");
        TextView tvTab1 = (TextView) view1.findViewById(R.id.tab);
        tvTab1.setText("Notice Board");
        tabLayout.getTabAt(1).setCustomView(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ImageView iv2 = (ImageView) view2.findViewById(R.id.ivOfTab);
        Bitmap bitmapTT = BitmapFactory
                .decodeResource(getResources(), R.drawable.timetable);
        iv2.setImageBitmap(bitmapTT);
        tvTabNewMessage2 = (TextView) view2.findViewById(R.id.tvNewMessage);
        // The timetable tab has no badge.
        tvTabNewMessage2.setVisibility(View.GONE);
        TextView tvTab2 = (TextView) view2.findViewById(R.id.tab);
        tvTab2.setText("Timetable");
        tabLayout.getTabAt(2).setCustomView(view2);


        // Opens on the notice board tab; this runs before the listener is added, so this first
        // selection does not store the notice total.
        viewPager.setCurrentItem(1);


// Listener to trigger current position of view
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                              @Override
                                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                              }

                                              @Override
                                              public void onPageSelected(int position) {
                                                  // Positions follow the order in setupWithViewPager:
                                                  // 0 messages, 1 notice board, 2 timetable.
                                                  if (position == 0) {
                                                      tvTabNewMessage.setText("0");
                                                  }

                                                  if (position == 1) {
                                                      // After initCount, NoticeFragment.AllNotices is
                                                      // saved under a per-child key, e.g. child "42" gives
                                                      // "N-42"; commit writes it before returning.
                                                      NoticeFragment.initCount(StudentInfo.this);
                                                      tvTabNewMessage1.setText("0");
                                                      String idN = "N-" + childId;
                                                      editor.putInt(idN, NoticeFragment.AllNotices);
                                                      editor.commit();
                                                  }

                                                  if (position == 2) {
                                                      tvTabNewMessage2.setText("0");
                                                  }
                                                  if (position == 3) {
                                                      app_bar.setExpanded(false);
                                                  }
                                              }

                                              @Override
                                              public void onPageScrollStateChanged(int state) {

                                              }
                                          }
        );

    }

    /**
     * Adds the message, notice board and timetable tabs to the pager
     */
    private void setupWithViewPager(ViewPager viewPager) {

        // Fragments are added in tab order, and each title shares its fragment's index.
        ViewPagerAdaptor adaptor = new ViewPagerAdaptor(getSupportFragmentManager());
        adaptor.addFragment(new MessageFragment(), "Messages");
        adaptor.addFragment(new NoticeFragment(), "Notice Board");
        adaptor.addFragment(new TimeTableOfWeekFragment(), "Timetable");
        viewPager.setAdapter(adaptor);
    }

    /**
     * Class of View Pager Adaptor
     */

    private class ViewPagerAdaptor extends FragmentPagerAdapter {
        /**
         * Parallel lists indexed by page position; addFragment keeps them the same length.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdaptor(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is attached, because getCount is read from the list
         * size.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


/**
 *
 * Show student data from local database
 * */

    public void setStudentInfo() {

        StudentBean studentBean;
        // Reads the child's row from the local database by childId; this local variable hides the
        // static studentBean.
        studentBean = db.getRowChild(childId);
        tvStudentName.setText(studentBean.getStrStudentFirstName());

        // A missing division, or the text "null", leaves it out; e.g. class "5" with division "A"
        // gives "Standard: 5 Div. A".
        if (studentBean.getStrStudentDivision() == null || studentBean.getStrStudentDivision().equalsIgnoreCase("null")) {
            tvStudentStd.setText("Standard: " + studentBean.getStrStudentClassName());
        } else {
            tvStudentStd.setText("Standard: " + studentBean.getStrStudentClassName() + " Div. " + studentBean.getStrStudentDivision());
        }
        tvStudentSchoolName.setText(studentBean.getStrStudentSchoolName());

        // Picasso loads the image in the background, shows the placeholder meanwhile and the same
        // icon on failure.
        Picasso
                .with(getApplicationContext())
                .load(studentBean.getStrStudentProfileImageUrl())
                .placeholder(R.drawable.ic_account_circle_white_48dp)   // optional
                .error(R.drawable.ic_account_circle_white_48dp)      // optional
                .into(ivStudentProfileImage);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    protected void onResume() {
        // Listens for "updateMessageActivity" only while in the foreground; onPause unregisters
        // the same receiver.
        registerReceiver(onBroadcast, new IntentFilter("updateMessageActivity"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(onBroadcast);
        super.onPause();
    }


    public void initBrodCastReceiver() {
        // Built in onCreate so it exists before onResume registers it.
        onBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Nothing on screen is refreshed here, so a broadcast for another child, or
                // without a "childId" extra, leaves this screen's childId as it is.
                if (studentBean.getStrStudentId().equals(intent.getStringExtra("childId"))) {
                    childId = intent.getStringExtra("childId");
                }
            }
        };
    }


    /**
     * Set in onCreate and used by the drawer menu listener and back handling.
     */
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onDestroy() {
        // The static badge views and pager are this screen's; dropped so they do not keep it.
        if (viewPager == findViewById(R.id.viewpager)) {
            tvTabNewMessage = tvTabNewMessage1 = tvTabNewMessage2 = null;
            viewPager = null;
        }
        super.onDestroy();
    }

    // back button behaviour
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press finishes the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            finish();
        }
    }

}
