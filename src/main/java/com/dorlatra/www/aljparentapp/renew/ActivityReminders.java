/*
 * Lists reminder notes kept in the local database behind DatabaseHelper, with an entry that opens
 * ActivitySetReminder to add one. Both onCreate and onRestart reload every note into notesList and
 * bind a HolidaysAdapter over that same list. Each row shows the title, the note text and a date
 * built from the note's millisecond timestamp. A row's delete control removes the note from the
 * database and from the list. No network is used, so the progress bar is hidden at once.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.BoldTextView;
import com.dorlatra.www.aljparentapp.utils.DatabaseHelper;
import com.dorlatra.www.aljparentapp.utils.Note;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.dorlatra.www.aljparentapp.utils.SemiBoldTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityReminders extends AppCompatActivity {
    ListView lvNotes;
    ProgressBar pbLoading;
    RegularTextView tvErrorMsg, tvAppName;
    BoldTextView tvAddReminder;
    HolidaysAdapter holidaysAdapter;
    Toolbar t1;
    private DatabaseHelper db;
    /**
     * Shared with the adapter by reference, so removals made by the delete handler show after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private List<Note> notesList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_reminders);
            pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
            lvNotes = (ListView) findViewById(R.id.lvHolidays);
            tvErrorMsg = (RegularTextView) findViewById(R.id.tvErrorMsg);
            tvAddReminder = (BoldTextView) findViewById(R.id.tvAddReminder);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            tvAppName = (RegularTextView) findViewById(R.id.tvAppName);
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvAppName.setText("Reminders");
            tvAddReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ActivityReminders.this, ActivitySetReminder.class);
                    startActivity(i);
                }
            });
            pbLoading.setVisibility(View.GONE);
            // Kept as a field because onRestart and each row's delete handler reuse this helper.
            db = new DatabaseHelper(this);
            notesList.addAll(db.getAllNotes());

            System.out.println("ssssssss " + notesList.size());
            // An empty table shows the message and binds no adapter.
            if (notesList.size() == 0) {
                tvErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText("No reminder found .");
            } else {
                holidaysAdapter = new HolidaysAdapter(ActivityReminders.this, notesList);
                lvNotes.setAdapter(holidaysAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivityReminders.this, "Unable to process try again later",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Clearing first stops a reload from doubling entries: with 2 notes stored and one added
        // in ActivitySetReminder, the list returns with 3 rows, not 5.
        notesList.clear();
        notesList.addAll(db.getAllNotes());

        System.out.println("ssssssss " + notesList.size());
        if (notesList.size() == 0) {
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText("No reminder found .");
        } else {
            // Hides an earlier "No reminder found ." message once notes exist again.
            tvErrorMsg.setVisibility(View.GONE);
            holidaysAdapter = new HolidaysAdapter(ActivityReminders.this, notesList);
            lvNotes.setAdapter(holidaysAdapter);
        }
    }

    /**
     * Adapter over notesList; getItem returns null and getItemId returns 0, so rows are reached
     * only by position.
     */
    private class HolidaysAdapter extends BaseAdapter {
        Activity context;
        List<Note> adptArr;
        LayoutInflater inflater;


        public HolidaysAdapter(FragmentActivity activity, List<Note> dataArr) {
            adptArr = dataArr;
            context = activity;

        }

        @Override
        public int getCount() {
            return adptArr.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_note_item, viewGroup, false);
            try {
                RegularTextView tvTitle = (RegularTextView) view.findViewById(R.id.tvTitle);
                RegularTextView tvDesc = (RegularTextView) view.findViewById(R.id.tvDesc);
                RegularTextView tvTime = (RegularTextView) view.findViewById(R.id.tvTime);
                SemiBoldTextView tvDelete = (SemiBoldTextView) view.findViewById(R.id.tvDelete);
                tvTitle.setText(adptArr.get(i).getTitle());
                tvDesc.setText(adptArr.get(i).getNote());
                System.out.println("tomestams areeee " + adptArr.get(i).getTimestamp());
                String longV = adptArr.get(i).getTimestamp();
                // The timestamp is stored as a string of epoch milliseconds; a non-numeric value
                // throws NumberFormatException, and the catch leaves that row with title and text
                // but no date.
                long millisecond = Long.parseLong(longV);
                // Formats in the device's time zone as month/day/year.
                String dateString = DateFormat.format("MM/dd/yyyy", new Date(millisecond)).toString();
                tvTime.setText(dateString);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The database row is deleted using the Note object before the list entry
                        // is removed by position; notifyDataSetChanged then rebuilds every row, so
                        // each new delete listener captures the updated positions.
                        db.deleteNote(notesList.get(i));
                        notesList.remove(i);
                        holidaysAdapter.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }


}
