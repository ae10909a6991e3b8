/*
 * Holds one timetable slot linking a subject id and name to a day, a period id and the period's
 * time, all as strings.
 */
package com.dorlatra.www.aljparentapp.beans;

public class TimeTable {
    String strSubjectId;
    String strSubject;
    String strDay;
    String strPeriodId;
    String strPeriodTime;

    /**
     * Argument order is subject id, subject, day, period id, period time; the getters are declared
     * in a different order, so follow this signature.
     */
    public TimeTable(String strSubjectId, String strSubject, String strDay, String strPeriodId, String strPeriodTime) {
        this.strSubjectId = strSubjectId;
        this.strSubject = strSubject;
        this.strDay = strDay;
        this.strPeriodId = strPeriodId;
        this.strPeriodTime = strPeriodTime;
    }

    public String getStrSubjectId() {
        return strSubjectId;
    }

    public String getStrDay() {
        return strDay;
    }

    public String getStrPeriodId() {
        return strPeriodId;
    }

    public String getStrSubject() {
        return strSubject;
    }

    public String getStrPeriodTime() {
        return strPeriodTime;
    }

}
