/*
 * Turns an alarm broadcast into one reminder notification. onReceive gets the notification
 * service, on Android O and later makes sure the "reminders" channel exists, builds a notification
 * whose tap opens ActivityReminders, and posts it. With no notification service it does nothing.
 */
package com.dorlatra.www.aljparentapp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorlatra.www.aljparentapp.renew.ActivityReminders;

/**
 * Receives the alarm set on ActivitySetReminder and shows the reminder notification. The alarm's
 * intent carries no extras, so the text is fixed.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";
    /**
     * Because this id never changes, a new alarm replaces a reminder notification still showing
     * instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from O on. Creating one whose id already exists leaves the
            // existing channel in place, so doing this on every broadcast adds no duplicates.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Tapping the notification opens the list of reminders.
        Intent open = new Intent(context, ActivityReminders.class);
        // With request code 0 and the same target, every alarm yields an equal PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, 0);

        // setAutoCancel removes the notification from the shade once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Reminder")
                .setContentText("You have a reminder")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
