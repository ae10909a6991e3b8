/*
 * Keeps a SQLite copy of each child's details in a single table keyed by child id. addChild writes
 * one StudentBean per call, replacing any row with the same id and turning an empty photo into
 * null. getRowChild reads one child back by id through COLUMNS, whose order must match
 * StudentBean's constructor. Each method opens and closes the database itself, so callers hold no
 * connection between calls.
 */
package com.dorlatra.www.aljparentapp.databasehandle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlatra.www.aljparentapp.beans.StudentBean;

/**
 * The local store of the logged-in parent's children, one row per child id. DashBoard writes it,
 * StudentInfo reads its header from it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table with every stored
     * child; the rows return on the next DashBoard fetch.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "children_db";

    private static final String TABLE_CHILD = "child";
    private static final String KEY_ID = "id";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String KEY_PHOTO = "photo";
    /**
     * Holds getStrStudentCode, which DashBoard fills from the server's rollno.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_FIRST_NAME = "fname";
    private static final String KEY_MIDDLE_NAME = "mname";
    private static final String KEY_LAST_NAME = "lname";
    private static final String KEY_CLASS_ID = "class_id";
    private static final String KEY_CLASS_NAME = "class_name";
    /**
     * The division columns hold StudentBean's division fields, which DashBoard fills from the
     * server's section_id and section.
     */
    private static final String KEY_DIVISION_ID = "division_id";
    private static final String KEY_DIVISION = "division";
    private static final String KEY_SCHOOL_NAME = "school_name";

    /**
     * In the order of StudentBean's 12-argument constructor, so getRowChild reads them by index.
     */
    private static final String[] COLUMNS = {KEY_SCHOOL_ID, KEY_PHOTO, KEY_ID, KEY_CODE,
            KEY_FIRST_NAME, KEY_MIDDLE_NAME, KEY_LAST_NAME, KEY_CLASS_ID, KEY_CLASS_NAME,
            KEY_DIVISION_ID, KEY_DIVISION, KEY_SCHOOL_NAME};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this once, when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so it is what addChild's CONFLICT_REPLACE matches on; every
        // column, ids included, is stored as TEXT.
        db.execSQL("CREATE TABLE " + TABLE_CHILD + " ("
                + KEY_ID + " TEXT PRIMARY KEY, "
                + KEY_SCHOOL_ID + " TEXT, "
                + KEY_PHOTO + " TEXT, "
                + KEY_CODE + " TEXT, "
                + KEY_FIRST_NAME + " TEXT, "
                + KEY_MIDDLE_NAME + " TEXT, "
                + KEY_LAST_NAME + " TEXT, "
                + KEY_CLASS_ID + " TEXT, "
                + KEY_CLASS_NAME + " TEXT, "
                + KEY_DIVISION_ID + " TEXT, "
                + KEY_DIVISION + " TEXT, "
                + KEY_SCHOOL_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILD);
        onCreate(db);
    }

    /**
     * Stores one child; a row with the same child id is replaced.
     */
    public void addChild(StudentBean studentBean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, studentBean.getStrStudentId());
        values.put(KEY_SCHOOL_ID, studentBean.getStrSchoolId());
        // The server sends "" for no photo; Picasso refuses "" but shows the placeholder for null.
        String photo = studentBean.getStrStudentProfileImageUrl();
        values.put(KEY_PHOTO, photo == null || photo.isEmpty() ? null : photo);
        values.put(KEY_CODE, studentBean.getStrStudentCode());
        values.put(KEY_FIRST_NAME, studentBean.getStrStudentFirstName());
        values.put(KEY_MIDDLE_NAME, studentBean.getStrStudentMiddleName());
        values.put(KEY_LAST_NAME, studentBean.getStrStudentLastName());
        values.put(KEY_CLASS_ID, studentBean.getStrStudentClassId());
        values.put(KEY_CLASS_NAME, studentBean.getStrStudentClassName());
        values.put(KEY_DIVISION_ID, studentBean.getStrStudentDivisionId());
        values.put(KEY_DIVISION, studentBean.getStrStudentDivision());
        values.put(KEY_SCHOOL_NAME, studentBean.getStrStudentSchoolName());
        // REPLACE deletes the old row with the same id and inserts the new one. Two addChild calls
        // for id 7 leave one row holding the second call's values.
        db.insertWithOnConflict(TABLE_CHILD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Closed after every insert, and DashBoard calls this once for each child.
        db.close();
    }

    /**
     * The stored child with this id; an empty bean (all fields null) when there is none.
     */
    public StudentBean getRowChild(String childId) {
        // Returned as it is when no row matches, so callers get an empty bean and never null.
        StudentBean studentBean = new StudentBean();
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as a query argument, and the cursor's columns come back in COLUMNS
        // order.
        Cursor cursor = db.query(TABLE_CHILD, COLUMNS, KEY_ID + " = ?", new String[]{childId},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Index i is COLUMNS[i]. Reordering COLUMNS without the constructor scrambles the
                // fields; index 2, for example, must stay the id.
                studentBean = new StudentBean(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building the bean throws.
            cursor.close();
        }
        db.close();
        return studentBean;
    }
}
