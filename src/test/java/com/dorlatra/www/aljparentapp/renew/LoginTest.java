/*
 * Checks the login screen against the test server. A good login must open Home and write both
 * stores: the login flag and parent details in the default preferences, and the parent's id, name,
 * mobile, email and password in the session store. Empty fields, a wrong password and a missing
 * network must each be refused without writing either store. submit builds a fresh login screen
 * per attempt and is shared with other tests.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in writes both sessions and opens Home; refusals store and send nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The default preferences hold the login flag and parent details; the session store holds the
     * parent's fields one by one.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final SharedPreferences session = app.getSharedPreferences(SplashScreen.userSession, Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** A fresh login screen with both fields typed and Login tapped. */
    static ActivityLogin submit(String username, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void demoLoginStoresBothSessionsAndOpensHome() throws Exception {
        // logIn returns the intent of the screen started after login, which must be Home.
        assertEquals(HomeActivity.class.getName(), AppTestSupport.logIn("demo", "demo123").getComponent().getClassName());
        assertTrue(prefs.getBoolean("logged_in_np_parent", false));
        JSONObject parent = new JSONObject(prefs.getString("np_parent_details", "{}"));
        // associate_id in the stored details equals the session's parent_id, both "1" for the demo
        // parent.
        assertEquals("1", parent.getString("associate_id"));
        assertEquals("1", session.getString("parent_id", null));
        assertEquals("Ravi Sharma", session.getString("parent_name", null));
        assertEquals("9876543210", session.getString("parent_mobile", null));
        assertEquals("ravi.sharma@example.com", session.getString("parent_email", null));
        assertEquals("demo123", session.getString("parent_password", null));
    }

    @Test
    public void emptyFieldWrongPasswordAndOfflineAreRefused() {
        // Each empty field sets an error on that field.
        EditText user = submit("", "demo123").findViewById(R.id.etUsername);
        assertEquals("Please enter username", user.getError().toString());
        EditText pass = submit("demo", "").findViewById(R.id.etPassword);
        assertEquals("Please enter password", pass.getError().toString());
        // Both refusals happen before any request, so no dialog has been shown at all.
        assertTrue("nothing sent", ShadowDialog.getShownDialogs().isEmpty());

        // The wrong password reaches the server, whose refusal arrives as a toast; neither store
        // may hold the parent afterwards.
        submit("demo", "wrong");
        AppTestSupport.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.contains("np_parent_details") || session.contains("parent_id"));

        // Clearing the active network makes the screen refuse at once, so the offline toast is
        // checked without a wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityLogin login = submit("demo", "demo123");
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        // settle lets any queued work run, and the screen must still be open after it.
        AppTestSupport.settle();
        assertFalse(login.isFinishing());
    }
}
