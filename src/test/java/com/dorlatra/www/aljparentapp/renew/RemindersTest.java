/*
 * Checks reminders from setting to notification. setReminder fills ActivitySetReminder's topic and
 * notes, picks the time and, when given, the date, then saves. Each save must schedule one alarm
 * at the picked minute and add a row to ActivityReminders, which must still hold the rows when
 * opened again, and delete a row at once on its Delete view. The scheduled alarm must be a
 * broadcast to AlarmReceiver, which posts a notification that opens the list. Missing topic, notes
 * or time must save nothing and schedule nothing.
 */
package com.dorlatra.www.aljparentapp.renew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.AppTestSupport;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Reminders: set on ActivitySetReminder, listed and deleted on ActivityReminders, alarm notifies. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Alarms and notifications are read through this application's system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills the set-reminder screen and saves. With at null it picks no date and 23:59; else it
     * picks at's date, before the time or after it, and at's time.
     */
    private ActivitySetReminder setReminder(Intent intent, String topic, String notes, Calendar at, boolean dateFirst) {
        ActivitySetReminder set = Robolectric.buildActivity(ActivitySetReminder.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.etTopic)).setText(topic);
        ((EditText) set.findViewById(R.id.etNotes)).setText(notes);
        // dateFirst lets the date be picked before or after the time; both orders must give the
        // same trigger, so neither choice overwrites the other.
        if (at != null && dateFirst) {
            pickDate(set, at);
        }
        set.findViewById(R.id.llTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // With no date given, 23:59 is picked so the due moment is as late in the day as the time
        // picker allows.
        picker.updateTime(at == null ? 23 : at.get(Calendar.HOUR_OF_DAY), at == null ? 59 : at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (at != null && !dateFirst) {
            pickDate(set, at);
        }
        // Lets the pickers' callbacks run before Save reads the chosen values.
        AppTestSupport.settle();
        set.findViewById(R.id.btnSave).performClick();
        return set;
    }

    private void pickDate(ActivitySetReminder set, Calendar at) {
        set.findViewById(R.id.llDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, the same as the date picker takes, so no shift is needed.
        picker.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A moment days from now at hour:minute, to the minute. */
    private Calendar daysAhead(int days, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    /** The rows the list shows, as drawn by its adapter; an empty list has no adapter. */
    private View row(ActivityReminders screen, int i) {
        ListView list = screen.findViewById(R.id.lvHolidays);
        return list.getAdapter().getView(i, null, list);
    }

    private int rows(ActivityReminders screen) {
        ListView list = screen.findViewById(R.id.lvHolidays);
        // The empty list has no adapter, so a null adapter counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void remindersForPickedDatesAreAllScheduledListedSurviveReopeningAndCanBeDeleted() {
        ActivityController<ActivityReminders> list = Robolectric.buildActivity(ActivityReminders.class).setup();
        // The empty message is read from the decor view, since it sits on the screen and not in a
        // row.
        assertEquals("No reminder found .", text(list.get().getWindow().getDecorView(), R.id.tvErrorMsg));
        list.get().findViewById(R.id.tvAddReminder).performClick();
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        // The list is paused and stopped while the set screens run, as when it is covered.
        list.pause().stop();

        Calendar pta = daysAhead(10, 7, 30), trip = daysAhead(20, 18, 45);
        // The same intent builds both set screens.
        ActivitySetReminder set = setReminder(add, "PTA meeting", "Bring the report card", pta, true);
        assertEquals("Reminder set successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        setReminder(add, "School trip", "Pack lunch", trip, false);

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One alarm per saved reminder, in the order they were saved.
        assertEquals(2, alarms.size());
        assertEquals(pta.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
        assertEquals(trip.getTimeInMillis(), alarms.get(1).getTriggerAtMs());

        list.restart().resume();  // back on the list
        assertEquals(2, rows(list.get()));
        assertEquals("PTA meeting", text(row(list.get(), 0), R.id.tvTitle));
        // Rows show the date in MM/dd/yyyy form.
        assertEquals(DateFormat.format("MM/dd/yyyy", pta).toString(), text(row(list.get(), 0), R.id.tvTime));
        assertEquals(DateFormat.format("MM/dd/yyyy", trip).toString(), text(row(list.get(), 1), R.id.tvTime));

        // A new instance must read the saved reminders back.
        ActivityReminders again = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        assertEquals(2, rows(again));
        View first = row(again, 0);
        assertEquals("Bring the report card", text(first, R.id.tvDesc));
        // Delete removes the row at once; the reopened list below shows the removal was stored.
        first.findViewById(R.id.tvDelete).performClick();
        assertEquals(1, rows(again));

        ActivityReminders reopened = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        assertEquals(1, rows(reopened));
        assertEquals("School trip", text(row(reopened, 0), R.id.tvTitle));
    }

    @Test
    public void scheduledAlarmTargetsReceiverWhichPostsNotification() {
        // No date picked: today's 23:59, or tomorrow's once it has passed.
        Calendar due = Calendar.getInstance();
        setReminder(null, "Fees", "Pay the term fees", null, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        if (due.get(Calendar.HOUR_OF_DAY) == 23 && due.get(Calendar.MINUTE) == 59) {
            due.add(Calendar.DATE, 1);
        }
        assertEquals(DateFormat.format("MM/dd/yyyy", due).toString(), DateFormat.format("MM/dd/yyyy", at).toString());
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));
        // The alarm's pending intent must be a broadcast aimed at AlarmReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcast());

        // Fired as the system would: the broadcast reaches the receiver declared in the manifest.
        alarms.fireAlarm(alarm);
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for exactly one notification, posted by the receiver.
        AppTestSupport.waitFor(() -> notices.getAllNotifications().size() == 1);
        List<Notification> posted = notices.getAllNotifications();
        assertEquals("Reminder", shadowOf(posted.get(0)).getContentTitle().toString());
        // Tapping the notification opens the reminders list.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityReminders.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void missingTopicNotesOrTimeSavesNothing() {
        ActivitySetReminder set = Robolectric.buildActivity(ActivitySetReminder.class).setup().get();
        EditText topic = set.findViewById(R.id.etTopic);
        EditText notes = set.findViewById(R.id.etNotes);
        View save = set.findViewById(R.id.btnSave);
        // Save checks topic, then notes, then time, one at a time; each fill moves the refusal to
        // the next field.
        save.performClick();
        assertEquals("Please enter topic", topic.getError().toString());
        topic.setText("Sports day");
        save.performClick();
        assertEquals("Please enter note", notes.getError().toString());
        notes.setText("Wear whites");
        save.performClick();
        assertEquals("Please set time", ShadowToast.getTextOfLatestToast());

        // After the refusals no alarm is scheduled and a new list shows no rows.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertEquals(0, rows(Robolectric.buildActivity(ActivityReminders.class).setup().get()));
    }
}
