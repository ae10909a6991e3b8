/*
 * Drives the report-card screen against the in-memory school server. setUp logs the demo parent in
 * through HomeActivity and waits until a student is stored under np_student. The test then picks
 * exams from the screen's dialog and checks the details text, the rows and the error message that
 * the server's report card produces. It also counts Volley network threads before and after
 * further loads, so a screen that built a fresh request queue for each request would fail the last
 * assertion.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The school server stand-in, reached through CONSTANTS: the report card it computes. */
@RunWith(RobolectricTestRunner.class)
public class ReportCardTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        Robolectric.buildActivity(HomeActivity.class, AppTestSupport.logIn("demo", "demo123")).setup();
        AppTestSupport.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("np_student", null) != null);
    }

    /** Live Volley network threads: each request queue starts its own. */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void reportCardAddsUpTheMarksAndAnExamWithoutMarksGetsOnlyTheServersMessage() {
        ActivityReportCard card = Robolectric.buildActivity(ActivityReportCard.class).setup().get();
        ListView exams = card.examDialog.findViewById(R.id.classList);
        AppTestSupport.waitFor(() -> exams.getAdapter() != null);

        exams.getAdapter().getView(0, null, exams).performClick();
        TextView details = card.findViewById(R.id.tvExamDetails);
        AppTestSupport.waitFor(() -> details.getText().length() > 0);
        // The server adds this exam's marks to 198 of 250, so 198*100/250 = 79.2. That is
        // formatted as "79.20", and 79.2 falls in the 70-to-80 band that grade() calls B+.
        assertEquals("Marks: 198/250, Grade :B+(79.20%)", details.getText().toString());

        ListView rows = card.findViewById(R.id.lvExams);
        assertEquals(5, rows.getCount());
        // Taken once the first report card has loaded; the final assertion compares against it, so
        // a queue started by the later clicks or by the fees reload would raise the count.
        long threads = volleyThreads();

        // A message replaces the results shown before it, and results hide an old message.
        exams.getAdapter().getView(3, null, exams).performClick();
        TextView error = card.findViewById(R.id.tvErrorMsg);
        // Row 3 is an exam with no marks for this student, for which the server answers status 1
        // with "No marks for <exam name> yet" and an empty data array.
        AppTestSupport.waitFor(() -> error.getText().toString().startsWith("No marks"));
        assertEquals("", details.getText().toString());
        assertEquals(0, rows.getCount());
        exams.getAdapter().getView(0, null, exams).performClick();
        AppTestSupport.waitFor(() -> details.getText().length() > 0);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, rows.getCount());

        // More exams picked, and the fees screen reloaded on return, start no new request threads.
        ActivityController<ActivityRemainingFees> fees = Robolectric.buildActivity(ActivityRemainingFees.class).setup();
        ListView feeRows = fees.get().findViewById(R.id.lvExams);
        AppTestSupport.waitFor(() -> feeRows.getAdapter() != null);
        // Walks the fees screen through leaving and coming back, which per the comment above
        // reloads its list, before the threads are counted again.
        fees.pause().stop().restart().start().resume();
        AppTestSupport.settle();
        assertEquals(threads, volleyThreads());
    }
}
