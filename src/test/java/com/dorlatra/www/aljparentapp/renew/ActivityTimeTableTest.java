/*
 * Checks Home's time table tile against the test server: the tile must start the timetable screen,
 * whose tabs are the six school days in order. Monday's fragment must list the selected child's
 * periods, and keep its day and rows when the activity is recreated. A day fragment added and
 * removed right after the server stops must still show its error text once the failed request
 * returns. The waits are needed because children, fragments and adapters all arrive
 * asynchronously.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home's Time Table tile: one tab per school day, Monday's periods of the selected child's class. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTimeTableTest {

    @Before
    public void setUp() {
        // All data here comes over the network, so the server must be running before any screen is
        // built.
        AppTestSupport.startServer();
    }

    @Test
    public void showsSchoolDaysAndMondayPeriodsOfSelectedChild() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.logIn("demo", "demo123")).setup().get();
        // Home writes the selected child to prefs only after its children load, and the timetable
        // reads that child, so opening it earlier would find none.
        AppTestSupport.waitFor(() -> home.prefs.getString("np_student", null) != null);
        home.findViewById(R.id.llTimeTable).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTimeTable.class.getName(), next.getComponent().getClassName());

        ActivityController<ActivityTimeTable> controller = Robolectric.buildActivity(ActivityTimeTable.class, next).setup();
        ActivityTimeTable table = controller.get();
        TabLayout tabs = table.findViewById(R.id.tabLayout);
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        assertEquals(days.length, tabs.getTabCount());
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], tabs.getTabAt(i).getText().toString());
        }

        // The first child (class 5, section A) has four Regular periods on Monday.
        AppTestSupport.waitFor(() -> !table.getSupportFragmentManager().getFragments().isEmpty());
        DayTimetableFragment monday = (DayTimetableFragment) table.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Monday", monday.day);
        ListView list = monday.lvTimeTable;
        // The list's adapter is set only when the day's request answers.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Mathematics (Period 1)", ((TextView) row.findViewById(R.id.tvClassSub)).getText().toString());
        assertEquals("Anita Desai", ((TextView) row.findViewById(R.id.tvTeacherName)).getText().toString());
        assertEquals("5 [A]", ((TextView) row.findViewById(R.id.tvClassDet)).getText().toString());

        // Re-created by the system, as on rotation, the tab keeps its day and its periods.
        controller.recreate();
        DayTimetableFragment again = (DayTimetableFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        AppTestSupport.waitFor(() -> again.lvTimeTable.getAdapter() != null);
        assertEquals("Monday", again.day);
        assertEquals(4, again.lvTimeTable.getAdapter().getCount());

        // A day left before its request failed: the failure reaches a fragment with no activity.
        AppTestSupport.server().stop();
        // Adding and removing at once, with commitNow, leaves the fragment detached before its
        // request fails. After settle the failure must still make the error text visible on that
        // fragment's view.
        DayTimetableFragment left = new DayTimetableFragment("Monday");
        controller.get().getSupportFragmentManager().beginTransaction().add(left, "left").commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, left.tvErrorMsg.getVisibility());
    }
}
