/*
 * Value object for one reminder row: the id the database assigned, the note text, the title and
 * the timestamp text. Fields are set only in the constructor and read through getters.
 * DatabaseHelper.deleteNote uses the id alone.
 */
package com.dorlatra.www.aljparentapp.utils;

/**
 * One reminder kept by DatabaseHelper. The timestamp is the alarm time in epoch milliseconds,
 * as text.
 */
public class Note {

    private long id;
    private String note;
    private String title;
    private String timestamp;

    public Note(long id, String note, String title, String timestamp) {
        this.id = id;
        this.note = note;
        this.title = title;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
