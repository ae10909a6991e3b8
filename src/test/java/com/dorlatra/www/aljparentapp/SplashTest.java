/*
 * Checks where ActivitySplash leads, depending on the stored login flag. nextScreen builds a fresh
 * splash each time and runs the looper until it has started another activity, then returns that
 * activity's class name. The test calls it twice: first with empty preferences, then after writing
 * "logged_in_np_parent", so only the second splash sees the flag.
 */
package com.dorlatra.www.aljparentapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.dorlatra.www.aljparentapp.renew.ActivityLogin;
import com.dorlatra.www.aljparentapp.renew.ActivitySplash;
import com.dorlatra.www.aljparentapp.renew.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The launcher activity leads to login without a stored login, and to Home with one. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private String nextScreen() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the intent out. waitFor
        // fails after 10 s if the splash starts nothing.
        AppTestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void leadsToLoginThenHomeOnceLoggedIn() {
        assertEquals(ActivityLogin.class.getName(), nextScreen());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("logged_in_np_parent", true).commit();
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }
}
