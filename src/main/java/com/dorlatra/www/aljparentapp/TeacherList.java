package com.dorlatra.www.aljparentapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorlatra.www.aljparentapp.adaptor.TeacherAdaptor;
import com.dorlatra.www.aljparentapp.beans.TeacherBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists teachers in a vertical RecyclerView.
 */
public class TeacherList extends AppCompatActivity {
    RecyclerView rvListOfTeachers;
    SharedPreferences sharedPreferences;
    public static List<TeacherBean> teacherBeanList;

    public void sessionData() {
        sharedPreferences = getSharedPreferences(SplashScreen.userSession, MODE_PRIVATE);
    }

    public void initial() {
        rvListOfTeachers = (RecyclerView) findViewById(R.id.rvListOfTeacher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);

        sessionData();
        initial();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvListOfTeachers.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip a full relayout.
        rvListOfTeachers.setHasFixedSize(true);

        // The static list is replaced with a new empty list on every onCreate.
        teacherBeanList = new ArrayList<>();


        getTeacherList();

        TeacherAdaptor teacherListAdaptor = new TeacherAdaptor(getApplicationContext(), teacherBeanList);
    }

    private void getTeacherList() {
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

}
