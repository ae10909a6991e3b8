/*
 * Inflates the student-for-payment layout and does nothing else, keeping no state and reading no
 * input or extras.
 */
package com.dorlatra.www.aljparentapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActivityStudentForPayment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_student_for_payment);

    }
}
