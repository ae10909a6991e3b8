/*
 * Shows the splash layout for 3000 ms, then opens HomeActivity if the "logged_in_np_parent"
 * preference is true and ActivityLogin otherwise, and closes itself.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dorlatra.www.aljparentapp.R;

public class ActivitySplash extends AppCompatActivity {

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash_screen);
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The delay runs on a separate thread so that the UI thread is not blocked during the
            // wait.
            Thread closeActivity = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        // The flag is read after the delay and defaults to false, so a first
                        // launch goes to the login screen.
                        Boolean isPreviouslyVisited = prefs.getBoolean("logged_in_np_parent", false);
                        Intent intent;
                        if (isPreviouslyVisited) {
                            intent = new Intent(getApplicationContext(), HomeActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        }
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            });
            closeActivity.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivitySplash.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }
}
