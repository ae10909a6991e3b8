/*
 * Holds one syllabus entry: a teacher subject name, a subject name and a file URL, read through
 * getters.
 */
package com.dorlatra.www.aljparentapp.beans;

public class SyllabusBean {
    String strTeacherSubName;
    String strSubjectName;
    String StrFileUrl;

    /**
     * The first argument, named strTeacherName, is stored in strTeacherSubName and returned by
     * getStrTeacherSubName.
     */
    public SyllabusBean(String strTeacherName, String strSubjectName, String StrFileUrl) {
        this.strTeacherSubName = strTeacherName;
        this.strSubjectName = strSubjectName;
        this.StrFileUrl = StrFileUrl;
    }

    public String getStrTeacherSubName() {
        return strTeacherSubName;
    }

    public String getStrSubjectName() {
        return strSubjectName;
    }

    public String getStrFileUrl() {
        return StrFileUrl;
    }

}
