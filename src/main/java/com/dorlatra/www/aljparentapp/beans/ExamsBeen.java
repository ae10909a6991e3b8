/*
 * Holds one exam result row: exam and subject names with obtained and total marks, all kept as
 * unparsed strings with no setters.
 */
package com.dorlatra.www.aljparentapp.beans;

public class ExamsBeen {

    private String examName, subjectName, totalMarks, marks;

    /**
     * Argument order is totalMarks before marks; swapping them still compiles, since both are
     * String.
     */
    public ExamsBeen(String examName, String subjectName, String totalMarks, String marks) {
        this.examName = examName;
        this.subjectName = subjectName;
        this.totalMarks = totalMarks;
        this.marks = marks;
    }

    public String getExamName() {
        return examName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getMarks() {
        return marks;
    }
}
