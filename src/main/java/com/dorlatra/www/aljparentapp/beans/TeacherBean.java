/*
 * Holds a teacher's id, code, three name parts, email, mobile and subject as public strings with
 * matching getters.
 */
package com.dorlatra.www.aljparentapp.beans;

public class TeacherBean {
    /**
     * Public fields let callers set values the constructor skips, and the getters read these same
     * fields.
     */
    public String strTeacherId;
    public String strTeacherCode;
    public String strTeacherFirstName;
    public String strTeacherMiddleName;
    public String strTeacherLastName;
    public String strTeacherEmail;
    /**
     * Neither mobile nor subject is a constructor argument, so both stay null until code assigns
     * the public field directly.
     */
    public String strTeacherMobile;
    public String strTeacherSubject;

    public TeacherBean(String strTeacherId, String strTeacherCode, String strTeacherFirstName,
                       String strTeacherMiddleName, String strTeacherLastName,
                       String strTeacherEmail) {
        this.strTeacherId = strTeacherId;
        this.strTeacherCode = strTeacherCode;
        this.strTeacherFirstName = strTeacherFirstName;
        this.strTeacherMiddleName = strTeacherMiddleName;
        this.strTeacherLastName = strTeacherLastName;
        this.strTeacherEmail = strTeacherEmail;
    }

    public String getStrTeacherId() {
        return strTeacherId;
    }

    public String getStrTeacherCode() {
        return strTeacherCode;
    }

    public String getStrTeacherFirstName() {
        return strTeacherFirstName;
    }

    public String getStrTeacherMiddleName() {
        return strTeacherMiddleName;
    }

    public String getStrTeacherLastName() {
        return strTeacherLastName;
    }

    public String getStrTeacherEmail() {
        return strTeacherEmail;
    }

    /**
     * Returns null for a freshly constructed bean; only direct field assignment gives it a value.
     */
    public String getStrTeacherMobile() {
        return strTeacherMobile;
    }

    public String getStrTeacherSubject() {
        return strTeacherSubject;
    }
}
