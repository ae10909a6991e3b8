/*
 * Keeps reminders in a single SQLite table through SQLiteOpenHelper. The helper creates the table
 * on first open, and any rise of DATABASE_VERSION drops and recreates it empty, so every stored
 * reminder is lost. Each public method opens the database, runs one statement or query, and closes
 * it, holding no connection between calls. getAllNotes returns rows as Note objects ordered by
 * alarm time.
 */
package com.dorlatra.www.aljparentapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of reminders: one table of notes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade on existing installs, which wipes the table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notes_db";

    private static final String TABLE_NOTES = "notes";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NOTE = "note";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TIMESTAMP = "timestamp";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after a delete. The timestamp is stored as
        // TEXT, which is why getAllNotes casts it before sorting.
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NOTE + " TEXT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_TIMESTAMP + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
        onCreate(db);
    }

    /**
     * Stores one reminder and returns its row id (-1 on failure).
     */
    public long insertNote(String note, String title, String timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE, note);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_TIMESTAMP, timestamp);
        // insert reports failure by returning -1 rather than throwing.
        long id = db.insert(TABLE_NOTES, null, values);
        db.close();
        return id;
    }

    /**
     * Every stored reminder, earliest alarm first.
     */
    public List<Note> getAllNotes() {
        List<Note> notes = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NOTES,
                new String[]{COLUMN_ID, COLUMN_NOTE, COLUMN_TITLE, COLUMN_TIMESTAMP},
                null, null, null, null,
                "CAST(" + COLUMN_TIMESTAMP + " AS INTEGER), " + COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
                // instead of returning -1.
                notes.add(new Note(
                        cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP))));
            }
        } finally {
            // The finally block closes the cursor even if building a Note fails; the database is
            // closed only after that.
            cursor.close();
        }
        db.close();
        return notes;
    }

    /**
     * Removes the given reminder.
     */
    public void deleteNote(Note note) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on id alone; the Note's other fields are ignored, and an unknown id deletes
        // nothing.
        db.delete(TABLE_NOTES, COLUMN_ID + " = ?", new String[]{String.valueOf(note.getId())});
        db.close();
    }
}
