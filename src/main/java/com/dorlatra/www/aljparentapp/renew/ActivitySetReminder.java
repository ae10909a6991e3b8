/*
 * Lets the user pick a date and a time, enter a topic and notes, save them as a note row through
 * DatabaseHelper, and schedule a one-shot wake-up alarm broadcast to AlarmReceiver for that
 * moment. calendar holds the reminder's day (the moment of onCreate until a date is picked),
 * calSet holds the full alarm moment and exists only once a time is picked, and date records
 * whether a date was picked. Saving needs a topic, notes and a time; the note's row id then
 * becomes the alarm's request code and the screen closes.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.AlarmReceiver;
import com.dorlatra.www.aljparentapp.utils.DatabaseHelper;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;

import java.util.Calendar;

public class ActivitySetReminder extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences prefs;
    Toolbar toolbar;
    Calendar calendar;
    RegularTextView tvDate, tvTime;
    LinearLayout llDate, llTime;
    Button btnApply;
    EditText etTopic, etNotes;
    /**
     * Stays null until a time is picked; the save button refuses to continue while it is null.
     */
    Calendar calSet;

    TimePickerDialog timePickerDialog;
    private DatabaseHelper db;

    /**
     * Stays null until a date is picked; the time listener uses this to decide whether a past time
     * rolls over to the next day.
     */
    String date;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_reminder);
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            calendar = Calendar.getInstance();
            tvDate = (RegularTextView) findViewById(R.id.tvDate);
            llDate = (LinearLayout) findViewById(R.id.llDate);
            tvTime = (RegularTextView) findViewById(R.id.tvTime);
            llTime = (LinearLayout) findViewById(R.id.llTime);
            btnApply = (Button) findViewById(R.id.btnSave);
            etTopic = (EditText) findViewById(R.id.etTopic);
            etNotes = (EditText) findViewById(R.id.etNotes);

            Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
            btnApply.setTypeface(font);
            etTopic.setTypeface(font);
            etNotes.setTypeface(font);

            btnApply.setOnClickListener(this);
            llTime.setOnClickListener(this);
            llDate.setOnClickListener(showDatePicker);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            db = new DatabaseHelper(this);
            // Calendar.MONTH counts from 0, so 1 is added for the label; month index 0 shows as 1.
            tvDate.setText(String.valueOf(calendar.get(Calendar.DATE)) + "/" +
                    String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" +
                    String.valueOf(calendar.get(Calendar.YEAR)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivitySetReminder.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }


    View.OnClickListener showDatePicker = new View.OnClickListener() {
        @Override
        public void onClick(final View vv) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(ActivitySetReminder.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // This listener is set only on llDate, so the check passes for every pick made
                    // here.
                    if (vv.getId() == R.id.llDate) {
                        tvDate.setText(String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));
                        date = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
                        // The picked day becomes the reminder's day, whether the time is picked
                        // before or after it.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        if (calSet != null) {
                            calSet.set(year, monthOfYear, dayOfMonth);
                            tvTime.setText("Alarm is set@ " + calSet.getTime());
                        }
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTime:
                openTimePickerDialog(false);
                break;
            case R.id.btnSave:
                // The checks run in order topic, notes, time, and only the first one that fails is
                // reported.
                if (etTopic.getText().toString().isEmpty()) {
                    etTopic.setError("Please enter topic");
                    etTopic.requestFocus();
                } else if (etNotes.getText().toString().isEmpty()) {
                    etNotes.setError("Please enter note");
                    etNotes.requestFocus();
                } else if (calSet == null)
                    Toast.makeText(ActivitySetReminder.this, "Please set time", Toast.LENGTH_SHORT).show();
                else {
                    System.out.println("saving timestampppp " + String.valueOf(calSet.getTimeInMillis()));
                    // The note's row id is the alarm's request code, so each reminder keeps its own alarm.
                    setAlarm(calSet, (int) db.insertNote(etNotes.getText().toString(), etTopic.getText().toString(), String.valueOf(calSet.getTimeInMillis())));
                }
                break;
        }
    }


    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // The alarm starts from the picked date, or else from the moment captured in onCreate.
            calSet = (Calendar) calendar.clone();
            calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calSet.set(Calendar.MINUTE, minute);
            calSet.set(Calendar.SECOND, 0);
            calSet.set(Calendar.MILLISECOND, 0);

            // with no date picked, a time already passed today moves to tomorrow
            if (date == null && calSet.compareTo(Calendar.getInstance()) <= 0) {
                // For example, at 18:30 with no date picked, choosing 09:00 gives 09:00 on the
                // next day; choosing the current minute also moves, because seconds are zeroed and
                // that moment is already past.
                calSet.add(Calendar.DATE, 1);
            }

            // If a date was picked, a past time stays as it is, and AlarmManager fires an alarm
            // set in the past at once.
            tvTime.setText("Alarm is set@ " + calSet.getTime());
        }
    };

    private void openTimePickerDialog(boolean is24r) {
        // This local Calendar hides the field, so the dialog always opens at the current hour and
        // minute.
        Calendar calendar = Calendar.getInstance();

        timePickerDialog = new TimePickerDialog(
                ActivitySetReminder.this,
                onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                is24r);
        timePickerDialog.show();
    }


    private void setAlarm(Calendar targetCal, int requestCode) {
        try {
            System.out.println("setting alarm ata " + targetCal.getTimeInMillis());
            Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
            // The intent has no extras, so AlarmReceiver gets no topic or notes from it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), requestCode, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The note row was already inserted before this call, so if scheduling throws, the row
            // remains and the screen stays open.
            alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
            Toast.makeText(ActivitySetReminder.this, "Reminder set successfully", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
