/*
 * Opens the homework list from the home screen of the logged-in demo parent, then single entries
 * from it. It checks that SingleHomework shows the row's date, text and class line, and shows its
 * image view only for an entry whose server row carries a photo. The server's homework answer
 * covers every class and section of the parent's children, newest date first, which fixes which
 * row is which.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Homework list rows open SingleHomework, which shows the row and its photo only when it has one. */
@RunWith(RobolectricTestRunner.class)
public class SingleHomeworkTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    private String text(SingleHomework screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row, then builds the activity from the intent the click recorded, since Robolectric
     * only records started activities and does not launch them.
     */
    private SingleHomework open(ActivityDisplayHomework list, int row) {
        ListView lv = list.lvHomework;
        lv.getAdapter().getView(row, null, lv).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SingleHomework.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SingleHomework.class, next).setup().get();
    }

    @Test
    public void rowOpensHomeworkWithPhotoOnlyWhenItHasOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.logIn("demo", "demo123")).setup().get();
        AppTestSupport.waitFor(() -> home.prefs.getString("np_student", null) != null);
        home.findViewById(R.id.lvHomework).performClick();
        ActivityDisplayHomework list = Robolectric.buildActivity(ActivityDisplayHomework.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> list.lvHomework.getAdapter() != null);
        // Four entries are the homework rows for the demo parent's classes; the server pages by
        // 20, so all of them fit in the first page.
        assertEquals(4, list.lvHomework.getAdapter().getCount());

        // Newest first: row 0 is the maths homework of 5 A (with a photo), row 2 its English one (none).
        SingleHomework maths = open(list, 0);
        assertEquals("2026-12-14", text(maths, R.id.tvHomeworkDate));
        assertEquals("Mathematics: exercise 7.2, questions 1 to 10", text(maths, R.id.tvHomeworkDesc));
        assertEquals("Class : 5, Section : A", text(maths, R.id.tvClassNSectn));
        assertEquals(View.VISIBLE, maths.findViewById(R.id.ivHomework).getVisibility());

        SingleHomework english = open(list, 2);
        assertEquals("2026-12-11", text(english, R.id.tvHomeworkDate));
        assertEquals("English: write a paragraph on winter mornings", text(english, R.id.tvHomeworkDesc));
        // The server sends an empty photo string for a homework without one, and the screen has to
        // turn that into a hidden image view.
        assertEquals(View.GONE, english.findViewById(R.id.ivHomework).getVisibility());
    }
}
