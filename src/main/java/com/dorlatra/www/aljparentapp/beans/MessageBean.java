/*
 * Carries one teacher message: its date, the teacher's name and subject name, and the message
 * text, all as strings.
 */
package com.dorlatra.www.aljparentapp.beans;

public class MessageBean {

    /**
     * Fields are public as well as readable through getters, so any code holding the bean can
     * overwrite them after construction.
     */
    public String strMessageDate;
    public String strTeacherName ;
    public String strTeacherSubName;
    public String strMessageDescription ;

    public MessageBean(String strMessageDate, String strTeacherName, String strTeacherSubName, String strMessageDescription) {
        this.strMessageDate = strMessageDate;
        this.strTeacherName = strTeacherName;
        this.strTeacherSubName = strTeacherSubName;
        this.strMessageDescription = strMessageDescription;
    }

    public String getStrMessageDate() {
        return strMessageDate;
    }

    public String getStrTeacherName() {
        return strTeacherName;
    }

    public String getStrTeacherSubName() {
        return strTeacherSubName;
    }

    public String getStrMessageDescription() {
        return strMessageDescription;
    }
}
