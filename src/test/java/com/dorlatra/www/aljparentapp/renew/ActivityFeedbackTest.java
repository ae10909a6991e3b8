/*
 * Drives the feedback flow end to end against the local test server. A logged-in parent opens the
 * feedback list from Home, goes to the add screen, is refused while no teacher is picked, then
 * sends a feedback and sees it on the reloaded list. A second parent then logs in, and that
 * parent's list must hold its own item but not the first parent's. The rows helper reads each
 * row's title and replies text through the list's adapter, so the checks see what the list would
 * draw.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Feedback a parent adds shows in that parent's list only. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    /**
     * Every screen here loads its data over the network, so each test needs the server running
     * first.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** Title -> replies text of each row, once the list has loaded. */
    private Map<String, String> rows(ActivityFeedback screen) {
        // The adapter is set only once the load finishes, so reading it earlier would see null.
        // Rows with the same title collapse into one map entry, and the last such row wins.
        AppTestSupport.waitFor(() -> screen.lvFeedByAdmin.getAdapter() != null);
        ListAdapter adapter = screen.lvFeedByAdmin.getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so no
            // row view is reused between positions.
            View row = adapter.getView(i, null, screen.lvFeedByAdmin);
            rows.put(((TextView) row.findViewById(R.id.tvFeedTitle)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tvReplies)).getText().toString());
        }
        return rows;
    }

    @Test
    public void addedFeedbackIsListedForItsParentOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.logIn("demo", "demo123")).setup().get();
        home.findViewById(R.id.llFeedback).performClick();
        ActivityController<ActivityFeedback> controller = Robolectric.buildActivity(ActivityFeedback.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ActivityFeedback list = controller.get();
        // Letting the first load finish while the list is in front makes the later reload on
        // restart a separate load that the test can observe.
        rows(list); // the first load, before the parent leaves for the add screen

        list.fabAddFeedback.performClick();
        ActivityAddFeedback add = Robolectric.buildActivity(ActivityAddFeedback.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Pauses and stops the list, as Android does when the add screen covers it;
        // restart().resume() below brings it back.
        controller.pause().stop();
        AppTestSupport.waitFor(() -> add.lvTeacher.getAdapter() != null);
        add.btnNewFeed.performClick();
        assertEquals("Please select teacher", ShadowToast.getTextOfLatestToast());

        add.llTeacher.performClick();
        // Picks the first teacher by clicking the name view inside row 0 of the teacher list.
        add.lvTeacher.getAdapter().getView(0, null, add.lvTeacher).findViewById(R.id.tvStudentName).performClick();
        add.etMessage.setText("Bus timing");
        add.etFeedBody.setText("The bus reaches our stop ten minutes early.");
        add.btnNewFeed.performClick();
        // The add screen finishes only after the send is done, so waiting on isFinishing orders
        // the toast check after the reply.
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("Feedback sent successfully", ShadowToast.getTextOfLatestToast());

        // Back on the list, it reloads and shows the new feedback.
        controller.restart().resume();
        // rows is read again on every poll, so the wait ends as soon as the reloaded list holds
        // the new title.
        AppTestSupport.waitFor(() -> rows(list).containsKey("Bus timing"));
        assertEquals("0 Replies", rows(list).get("Bus timing"));

        // Logging in again replaces the stored session, and a list built with no intent reads that
        // session.
        AppTestSupport.logIn("second", "second123");
        ActivityFeedback other = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        Map<String, String> seen = rows(other);
        // A row the server holds for the second parent proves the list did load, so the missing
        // title means filtering rather than an empty list.
        assertEquals("1 Replies", seen.get("Lab safety"));
        assertFalse(seen.containsKey("Bus timing"));
    }
}
