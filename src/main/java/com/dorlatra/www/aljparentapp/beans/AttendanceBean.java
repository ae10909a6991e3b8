/*
 * Holds one attendance entry, deriving its month from the date at construction.
 */
package com.dorlatra.www.aljparentapp.beans;

public class AttendanceBean {

    public String date;
    public String present;
    public String month;

    public AttendanceBean(String date, String present) {
        this.date = date;
        this.present = present;
        // Takes the second hyphen-separated field, such as the middle of a year-month-day string;
        // a null date, or one without a hyphen, makes the constructor throw.
        month = date.split("-")[1];
    }

    public String getDate() {
        return date;
    }

    public String getPresent() {
        return present;
    }

    public String getMonth() {
        return month;
    }
}
