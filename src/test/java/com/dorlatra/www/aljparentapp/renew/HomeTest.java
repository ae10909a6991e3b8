/*
 * Exercises Home after the demo parent logs in. setUp grants the camera permission, logs in, waits
 * for the first child in the header and for the stored child's id, then opens the profile sheet
 * and waits until it shows the parent's name. The tests then switch children, open App info and
 * log out, edit the profile, change the password, tap Update while offline, and open the bus map.
 * Two preference stores are checked: the default one for login state and the selected child, and
 * the session store for the parent's stored profile fields.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home after login: children, profile sheet and its edit screen, App info, Logout, bus tile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The default preferences hold the login flag, the parent details and the selected child as
     * JSON.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The session store under SplashScreen.userSession holds the parent's id, name, mobile, email
     * and password as separate strings.
     */
    private final SharedPreferences session = app.getSharedPreferences(SplashScreen.userSession, Context.MODE_PRIVATE);
    private ActivityController<HomeActivity> controller;
    private ShadowActivity shadow;
    private TextView header;
    private Dialog sheet;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Granted: otherwise Home's permission request is a started activity too.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(HomeActivity.class, AppTestSupport.logIn("demo", "demo123")).setup();
        shadow = shadowOf(controller.get());
        header = controller.get().findViewById(R.id.tvStudentNamePopup);
        // startsWith is used since the header shows more than the child's number and name.
        AppTestSupport.waitFor(() -> header.getText().toString().startsWith("7. Aarav"));
        // The first child, id "1", is selected by default once the children load.
        assertEquals("1", new JSONObject(prefs.getString("np_student", "{}")).getString("id"));
        shadow.clickMenuItem(R.id.menu_profile);
        // Right after the menu click the profile sheet is the latest dialog; sheetText reads its
        // views through this field.
        sheet = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> "Ravi Sharma".equals(sheetText(R.id.tvTeacherName)));
    }

    private String sheetText(int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /** Taps Update on the profile sheet and starts the screen it asks for. */
    private ActivityEditProfile openEditProfile() {
        // Update starts the edit screen by intent; the intent is checked and then used to build
        // that screen.
        sheet.findViewById(R.id.tvUpdate).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ActivityEditProfile.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityEditProfile.class, next).setup().get();
    }

    private static void type(ActivityEditProfile edit, int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    @Test
    public void otherChildProfileAppInfoAndLogout() throws Exception {
        assertEquals("9876543210", sheetText(R.id.tvMobile));
        header.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.classList);
        // Row 1 is the second child; clicking its name view selects it, updating both the header
        // and the stored child.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvStudentName).performClick();
        assertTrue(header.getText().toString().startsWith("3. Diya"));
        assertEquals("2", new JSONObject(prefs.getString("np_student", "{}")).getString("id"));

        // App info starts a VIEW intent rather than an app screen.
        shadow.clickMenuItem(R.id.menu_app_info);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://youtu.be/zUWV92ycuyQ", view.getDataString());

        // Logout must start the login screen, finish Home and remove the login flag, the parent
        // details and the selected child.
        shadow.clickMenuItem(R.id.menu_logout);
        assertEquals(ActivityLogin.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Default true, so a missing key also counts as logged out.
        assertFalse(prefs.getBoolean("logged_in_np_parent", true));
        assertNull(prefs.getString("np_parent_details", null));
        assertNull(prefs.getString("np_student", null));
    }

    @Test
    public void updatedProfileShowsWhenHomeComesBack() {
        ActivityEditProfile edit = openEditProfile();
        type(edit, R.id.etParentMobile, "9000000001");
        type(edit, R.id.etParentEmailId, "ravi@new.example.com");
        edit.findViewById(R.id.btnUpdateProfile).performClick();
        // The edit screen writes the new mobile to the session store after the update is done, so
        // the wait orders the checks after the request.
        AppTestSupport.waitFor(() -> "9000000001".equals(session.getString("parent_mobile", null)));

        // A full pause-to-resume cycle, as when coming back from the edit screen; the same sheet
        // dialog must then show the new mobile and email.
        controller.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(() -> "9000000001".equals(sheetText(R.id.tvMobile)));
        assertEquals("ravi@new.example.com", sheetText(R.id.tvEmail));
    }

    @Test
    public void passwordChangeChecksOldPasswordAndChangesLogin() {
        ActivityEditProfile edit = openEditProfile();
        edit.findViewById(R.id.tbShowAndHidePassword).performClick();
        EditText current = edit.findViewById(R.id.etParentCurrentPassword);
        // Masking with TYPE_MASK_CLASS keeps only the class bits of the input type, which must be
        // the text class after the toggle.
        assertEquals(InputType.TYPE_CLASS_TEXT, current.getInputType() & InputType.TYPE_MASK_CLASS);
        // A current password that differs from the stored one is refused on the phone: no request
        // is sent and the stored password is unchanged.
        type(edit, R.id.etParentCurrentPassword, "demo999");
        type(edit, R.id.etParentNewPassword, "fresh456");
        type(edit, R.id.etParentConfirmPassword, "fresh456");
        edit.findViewById(R.id.btnChangePassword).performClick();
        AppTestSupport.settle();
        assertEquals("refused, not sent", "demo123", session.getString("parent_password", null));

        // The server checks the old password too: a stale one kept on the phone is refused there.
        session.edit().putString("parent_password", "demo999").commit();
        edit.findViewById(R.id.btnChangePassword).performClick();
        AppTestSupport.settle();
        assertEquals("refused by the server", "demo999", session.getString("parent_password", null));
        // Restores the real password so the last attempt passes both checks.
        session.edit().putString("parent_password", "demo123").commit();

        type(edit, R.id.etParentCurrentPassword, "demo123");
        edit.findViewById(R.id.btnChangePassword).performClick();
        AppTestSupport.waitFor(() -> "fresh456".equals(session.getString("parent_password", null)));
        // After the change the old password must fail at login and the new one must open Home.
        LoginTest.submit("demo", "demo123");
        AppTestSupport.waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), AppTestSupport.logIn("demo", "fresh456").getComponent().getClassName());
    }

    @Test
    public void updateBeforeTheProfileHasLoadedAsksToTryAgain() {
        // With the server stopped before Home is built, the profile never loads.
        AppTestSupport.server().stop();
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.settle();
        // Update with no loaded profile only toasts and starts no screen.
        offline.tvUpdate.performClick();
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void busTileOpensMapOnceWithTheBusMarked() throws Exception {
        controller.get().findViewById(R.id.lvTrackBus).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-cell array keeps what
        // the lambda polled for the checks below.
        AppTestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(ActivityTrackBus.class.getName(), next[0].getComponent().getClassName());
        // The location extra is a JSON string; its lat is compared as text.
        assertEquals("18.5204", new JSONObject(next[0].getStringExtra("location")).getString("lat"));
        AppTestSupport.settle();
        // After settle no second start may follow, so the tile opens the map once.
        assertNull("opened once", shadow.getNextStartedActivity());

        ActivityTrackBus bus = Robolectric.buildActivity(ActivityTrackBus.class, next[0]).setup().get();
        AppTestSupport.settle();
        SupportMapFragment map = (SupportMapFragment) bus.getSupportFragmentManager().findFragmentById(R.id.map);
        // The first marker must sit at the location sent in the intent, to within 1e-9 degrees.
        LatLng at = map.getMap().markers.get(0).getPosition();
        assertEquals(18.5204, at.latitude, 1e-9);
        assertEquals(73.8567, at.longitude, 1e-9);
    }
}
