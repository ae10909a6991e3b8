/*
 * Robolectric tests of the student screens, run against the SchoolServer that setUp restarts from
 * its seed before each test. The helpers log in, press the Student tile, wait for DashBoard's
 * list, and move between screens by taking the intent each activity started and building the
 * expected class from it. tap sends real touch events, so the lists' own click handling runs.
 * Tests read screen text by view id and, where a screen posts, check the rows the server recorded.
 * DashBoard.listOfStudent and StudentInfo.tvTabNewMessage1 are static, so the tests edit or read
 * them directly.
 */
package com.dorlatra.www.aljparentapp;

import static com.dorlatra.www.aljparentapp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.adaptor.NoticeBoardAdaptor;
import com.dorlatra.www.aljparentapp.beans.StudentBean;
import com.dorlatra.www.aljparentapp.databasehandle.DatabaseHandler;
import com.dorlatra.www.aljparentapp.holder.NoticeHolder;
import com.dorlatra.www.aljparentapp.renew.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home's Student tile: the children, one child's details and drawer, and DashBoard's menu. */
@RunWith(RobolectricTestRunner.class)
public class StudentDetailsTest {

    @Before
    public void setUp() {
        // A fresh server per test keeps rows posted by one test, such as a leave application, out
        // of another's counts.
        AppTestSupport.startServer();
    }

    /** Logs in as the demo parent, taps the Student tile and waits for the two children. */
    private DashBoard dashBoard() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppTestSupport.logIn("demo", "demo123")).setup().get();
        home.findViewById(R.id.llStudent).performClick();
        // open takes Home's started intent, so DashBoard is built with Home's extras.
        DashBoard dash = (DashBoard) open(home, DashBoard.class);
        RecyclerView rv = dash.findViewById(R.id.rvListOfStudent);
        // The seeded demo parent has two children, so the list is complete once two rows are on
        // screen.
        waitFor(() -> rv.getChildCount() == 2);
        return dash;
    }

    /** Builds the screen the activity started last, checking it is of the expected class. */
    private Activity open(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each start can be opened only
        // once. If nothing was started it returns null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A finger tap (down, up) on row number position of the list. */
    private void tap(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out; a row off screen
        // gives null here.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The tap lands at the row's centre in the list's coordinates: a row spanning left 0 to
        // right 480 and top 100 to bottom 200 is hit at (240, 150).
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only 50 ms pass between down and up, so the gesture counts as a tap, not a long press.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view also reaches views outside the content area, such as a
     * Snackbar's text.
     */
    private String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** DashBoard → second child → StudentInfo of that child. */
    private StudentInfo secondChild() {
        DashBoard dash = dashBoard();
        tap(dash.findViewById(R.id.rvListOfStudent), 1);
        Intent next = shadowOf(dash).getNextStartedActivity();
        // childNumber is the zero-based row index, so the second row sends 1.
        assertEquals(1, next.getIntExtra("childNumber", -1));
        return Robolectric.buildActivity(StudentInfo.class, next).setup().get();
    }

    @Test
    public void studentTileListsChildrenAndOpensOneWithMessagesNoticesAndTimetable() {
        RecyclerView children = dashBoard().findViewById(R.id.rvListOfStudent);
        // The expected texts come from the seed file, in the order the server lists the children.
        assertEquals("Aarav", text(children.getChildAt(0), R.id.tvStudentName));
        assertEquals("Standard : 7 Div : B", text(children.getChildAt(1), R.id.tvStudentStd));
        // A child without a photo, bound into Aarav's row, shows the placeholder, not Aarav.
        ImageView photo = children.getChildAt(0).findViewById(R.id.ivStudentProfileImage);
        // Waiting until Picasso has set its own drawable means the later check sees a replaced
        // photo, not the row's first state.
        waitFor(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        StudentBean noPhoto = new StudentBean("1", "", "9", "9", "Ira", "", "", "5", "5", "A", "A", "Green Valley Public School");
        // The list entry is replaced in place and notified with a payload, so the same row is
        // bound again without being rebuilt. That is the case where an earlier photo could stay
        // visible.
        DashBoard.listOfStudent.set(0, noPhoto);
        children.getAdapter().notifyItemChanged(0, "photo");
        waitFor(() -> "Ira".equals(text(children.getChildAt(0), R.id.tvStudentName)));
        // getCreatedFromResId tells which drawable resource is now showing.
        assertEquals(R.drawable.ic_account_circle_white_48dp, shadowOf(photo.getDrawable()).getCreatedFromResId());

        StudentInfo info = secondChild();
        assertEquals("Diya", text(info, R.id.tvStudentName));
        assertEquals("Standard: 7 Div. B", text(info, R.id.tvStudentStd));
        assertEquals("Green Valley Public School", text(info, R.id.tvStudentSchoolName));
        RecyclerView messages = info.findViewById(R.id.rvMessages);
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals("Diya will retake the Social Studies test on Monday.",
                text(messages.getChildAt(0), R.id.tvMessageDescription));
        assertEquals("2026-12-03", text(messages.getChildAt(1), R.id.tvMessageDate));
        // Bound again on its own (as when scrolled back to), the row still shows its date.
        messages.getAdapter().notifyItemChanged(1);
        // notifyItemChanged is applied on the next layout; once no updates are pending, the row
        // has been bound again.
        waitFor(() -> !messages.hasPendingAdapterUpdates());
        assertEquals(View.VISIBLE, messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvMessageDate).getVisibility());
        // Three notices, none seen yet.
        waitFor(() -> "3".equals(StudentInfo.tvTabNewMessage1.getText().toString()));
        TableLayout week = info.findViewById(R.id.tlTimeTable);
        waitFor(() -> week.getChildCount() == 5); // the title row and four periods
        // Cell 2 of the first period row holds a subject; the screen writes subjects with two
        // leading spaces.
        assertEquals("  Science", ((TextView) ((TableRow) week.getChildAt(1)).getChildAt(2)).getText().toString());

        // Seeing the Notice Board tab saves the count: reopened, the badge stays at 0.
        ViewPager pager = info.findViewById(R.id.viewpager);
        // A new-message broadcast for the other child does not change whose count is saved.
        info.sendBroadcast(new Intent("updateMessageActivity").putExtra("childId", "1"));
        AppTestSupport.settle();
        // Going to tab 0 first makes the move to tab 1 a real page change, because setCurrentItem
        // on the page already shown reports no selection.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // The second child's saved count is read; -1 would mean nothing was saved.
        assertEquals(3, info.getSharedPreferences(SplashScreen.userSession, 0).getInt("N-2", -1));
        // secondChild logs in and walks from Home again, so this is a newly built screen.
        StudentInfo again = secondChild();
        RecyclerView notices = again.findViewById(R.id.rvNoticeBoard);
        waitFor(() -> notices.getAdapter().getItemCount() == 3);
        assertEquals("0", StudentInfo.tvTabNewMessage1.getText().toString());
        // The last row bound again, as when scrolled back to, still shows its date.
        NoticeBoardAdaptor adaptor = (NoticeBoardAdaptor) notices.getAdapter();
        // One holder bound twice to position 2 acts like a recycled row bound again; 0 is the view
        // type.
        NoticeHolder row = adaptor.createViewHolder(notices, 0);
        adaptor.bindViewHolder(row, 2);
        adaptor.bindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.tvMessageDate.getVisibility());
    }

    /**
     * The week screen opened again with an answer of real slots only: Tuesday at 9 and 10 with
     * other days between them; the first of these screens is left before its answer arrives.
     */
    @Test
    public void weekTimetableOpenedAgainShowsEachDaysSlotsAndOutlivesALeftScreen() throws Exception {
        DashBoard dash = dashBoard();
        tap(dash.findViewById(R.id.rvListOfStudent), 1);
        Intent next = shadowOf(dash).getNextStartedActivity();
        StudentInfo first = Robolectric.buildActivity(StudentInfo.class, next).setup().get();
        // The first screen's week comes from the seeded server: a title row and four periods.
        waitFor(() -> ((TableLayout) first.findViewById(R.id.tlTimeTable)).getChildCount() == 5);
        // The stand-in sends every period on every listed day, so this answer comes from here.
        AppTestSupport.server().stop();
        // Four slots at two times, 9 and 10, spread over three days.
        String answer = "{\"error\":false,\"result\":["
                + "{\"day\":\"Tuesday\",\"subject_id\":\"1\",\"subject\":\"English\",\"period_id\":\"1\",\"period_time\":\"9\"},"
                + "{\"day\":\"Wednesday\",\"subject_id\":\"2\",\"subject\":\"Hindi\",\"period_id\":\"1\",\"period_time\":\"9\"},"
                + "{\"day\":\"Monday\",\"subject_id\":\"3\",\"subject\":\"Science\",\"period_id\":\"2\",\"period_time\":\"10\"},"
                + "{\"day\":\"Tuesday\",\"subject_id\":\"4\",\"subject\":\"Mathematics\",\"period_id\":\"2\",\"period_time\":\"10\"}]}";
        // The future holds every answer back until the first of the screens below has been
        // destroyed, so its answer reaches a screen that is gone.
        CompletableFuture<Void> left = new CompletableFuture<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        http.createContext("/timeTable", ex -> {
            // join blocks the server's handler thread; once the future is complete, later requests
            // pass straight through.
            left.join();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            // This screen sends its request and is torn down while the answer is still held.
            Robolectric.buildActivity(StudentInfo.class, next).setup().pause().stop().destroy();
            left.complete(null);
            // settle delivers the held answer to the destroyed screen; the test goes on only if
            // that does not crash.
            AppTestSupport.settle();

            // A third screen for the same child now gets its answer at once.
            StudentInfo again = Robolectric.buildActivity(StudentInfo.class, next).setup().get();
            TableLayout week = again.findViewById(R.id.tlTimeTable);
            waitFor(() -> week.getChildCount() == 3); // the title row and the two times
            // Row 1 holds the 9 o'clock slots, so row 2 is 10 o'clock. Its Monday and Tuesday
            // subjects fill cells 2 and 3, with cell 1 giving the time.
            TableRow ten = (TableRow) week.getChildAt(2);
            assertEquals("10", ((TextView) ten.getChildAt(1)).getText().toString());
            assertEquals("  Science", ((TextView) ten.getChildAt(2)).getText().toString());
            assertEquals("  Mathematics", ((TextView) ten.getChildAt(3)).getText().toString());
        } finally {
            // stop(0) releases the port without waiting for open exchanges.
            http.stop(0);
        }
    }

    @Test
    public void drawerShowsAttendanceResultsWithMarksAndPhotoFolders() {
        StudentInfo info = secondChild();
        NavigationView nav = info.findViewById(R.id.navigation_view);

        // performIdentifierAction runs the drawer item's handler as if the user had chosen it.
        nav.getMenu().performIdentifierAction(R.id.nav_attendance, 0);
        ListView days = open(info, Attendance.class).findViewById(R.id.lvAttendance);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        String all = "";
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for every index, so rows not on
            // screen are read too.
            View row = days.getAdapter().getView(i, null, days);
            all += text(row, R.id.tvAttendanceDate) + " " + text(row, R.id.tvAttendanceStatus) + ";";
        }
        // The joined text is the failure message; each entry reads "date status;".
        assertTrue(all, all.startsWith("2026-11-02 Present;") && all.contains("2026-11-20 Absent;"));

        nav.getMenu().performIdentifierAction(R.id.nav_results, 0);
        Activity results = open(info, Results.class);
        RecyclerView exams = results.findViewById(R.id.recyclerViewMessages);
        // Two exams are seeded; the tap opens the second.
        waitFor(() -> exams.getChildCount() == 2);
        tap(exams, 1);
        Activity marks = open(results, DisplayMark.class);
        assertEquals("Half Yearly", text(marks, R.id.examNameTv));
        ViewGroup lines = marks.findViewById(R.id.examResultLL);
        assertEquals("Mathematics - 64/100", ((TextView) lines.getChildAt(0)).getText().toString());
        // 353 × 100 / 500 = 70.6 is shown as 70, so the fraction is dropped, not rounded up.
        assertEquals("Percentage = 70 %", text(marks, R.id.tvDisplayPercentage)); // 353 of 500

        nav.getMenu().performIdentifierAction(R.id.nav_photo, 0);
        Gallery gallery = (Gallery) open(info, Gallery.class);
        RecyclerView photos = gallery.findViewById(R.id.rvGallery);
        // Three folders at first. Tapping one replaces the list in the same activity with that
        // folder's two photos and sets the title to the folder's name.
        waitFor(() -> photos.getChildCount() == 3);
        assertEquals("Sports Meet", text(photos.getChildAt(1), R.id.tvFolderName));
        tap(photos, 1);
        waitFor(() -> photos.getChildCount() == 2);
        assertEquals("Sports Meet", gallery.getTitle().toString());
    }

    @Test
    public void menuSendsLeaveApplicationOnlyForAChildPickedOnTheFormShowsTeachersAndOpensPayment() {
        DashBoard dash = dashBoard();
        // clickMenuItem runs the options-menu handler for that item.
        shadowOf(dash).clickMenuItem(R.id.menuLeaveApplication);
        Activity form = open(dash, ParentApplication.class);
        ((Spinner) form.findViewById(R.id.spinnerStudentName)).setSelection(2);
        // The spinner's selection reaches the form's selected field through the looper, so the
        // test waits for it to catch up before filling the rest.
        waitFor(() -> ((ParentApplication) form).selected == 2);
        ((EditText) form.findViewById(R.id.etApplicationSubject)).setText("Sick leave");
        ((EditText) form.findViewById(R.id.etApplicationMatter)).setText("Diya has fever today.");
        form.findViewById(R.id.btnSendApplication).performClick();
        // The form finishes only after a successful send.
        waitFor(form::isFinishing);
        assertEquals("Application Sent.", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = AppTestSupport.server().rows("application");
        assertEquals(1, sent.size());
        // The record the server kept holds the picked child's id and the entered subject.
        assertEquals("2", sent.get(0).get("student_id"));
        assertEquals("Sick leave", sent.get(0).get("subject"));

        // Reopened, the form shows the hint again and sends nothing until a child is picked.
        shadowOf(dash).clickMenuItem(R.id.menuLeaveApplication);
        Activity again = open(dash, ParentApplication.class);
        ((EditText) again.findViewById(R.id.etApplicationSubject)).setText("Sick leave");
        ((EditText) again.findViewById(R.id.etApplicationMatter)).setText("Still unwell.");
        again.findViewById(R.id.btnSendApplication).performClick();
        // settle gives a wrongly sent request time to arrive, so the row count below would catch
        // it.
        AppTestSupport.settle();
        assertEquals("Please select at least one child.", text(again, android.support.design.R.id.snackbar_text));
        assertEquals(1, AppTestSupport.server().rows("application").size());

        shadowOf(dash).clickMenuItem(R.id.menuTeachers);
        RecyclerView teachers = open(dash, TeacherList.class).findViewById(R.id.rvListOfTeacher);
        // The adapter holds six teachers, but only laid-out rows are children, so the test waits
        // for both conditions.
        waitFor(() -> teachers.getAdapter().getItemCount() == 6 && teachers.getChildCount() > 0);
        assertEquals("Anita", text(teachers.getChildAt(0), R.id.tvTeacherName));
        assertEquals("anita.desai@example.com", text(teachers.getChildAt(0), R.id.tvTeacherEmail));

        shadowOf(dash).clickMenuItem(R.id.menuFeesPayment);
        // open checks only that the payment screen of the expected class was started.
        open(dash, ActivityStudentForPayment.class);
    }

    /** A child the server does not know (e.g. removed since the list was fetched), without photo. */
    @Test
    public void unknownChildShowsNoMessagesAndTheServersRefusal() {
        dashBoard();
        StudentBean gone = new StudentBean("1", "", "99", "9", "Gone", "", "", "5", "5", "A", "A",
                "Green Valley Public School");
        // The unknown child is added both to the local database and to the static list. It lands
        // at index 2 after the two seeded children, matching childNumber 2 below.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addChild(gone);
        DashBoard.listOfStudent.add(gone);
        // The intent is built directly instead of tapping a row, since the list shown on screen
        // does not hold this child.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInfo.class)
                .putExtra("childNumber", 2);
        StudentInfo info = Robolectric.buildActivity(StudentInfo.class, intent).setup().get();
        assertEquals("Gone", text(info, R.id.tvStudentName));
        View empty = info.findViewById(R.id.tvEmptyMessage);
        // The empty-message view becomes visible once the server's answer for this child has been
        // handled.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.rvMessages)).getChildCount());

        ((NavigationView) info.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_attendance, 0);
        open(info, Attendance.class);
        // The toast shows the server's refusal for a child it does not know.
        waitFor(() -> "Unknown student".equals(ShadowToast.getTextOfLatestToast()));
    }
}
