/*
 * Carries one student's identifying, naming, class, school, fee and message-count data, all as
 * strings. Several constructors fill different subsets of these fields and leave the rest null,
 * while the no-argument constructor plus the setters let a caller fill the bean field by field.
 * Every field has a getter and a setter, so which values are present depends on how the bean was
 * built and what was set afterwards.
 */
package com.dorlatra.www.aljparentapp.beans;

import java.io.Serializable;

/**
 * Serializable so a whole student can be written with Java serialization; every field is a String,
 * which is itself serializable, so no field blocks it.
 */
public class StudentBean implements Serializable {
    /**
     * Fields are package-private, so code in the same package can read and change them without the
     * setters.
     */
    String strSchoolId;
    /**
     * Kept as given; the bean does not check whether it is a well-formed URL.
     */
    String strStudentProfileImageUrl;
    String strStudentId;
    String strStudentCode;
    String strStudentFirstName;
    String strStudentMiddleName;
    String strStudentLastName;
    String strStudentClassId;
    String strStudentClassName;
    String strStudentDivisionId;
    /**
     * Holds the division's display value, while strStudentDivisionId holds its id; constructors
     * take the id first.
     */
    String strStudentDivision;
    String strStudentSchoolName;
    /**
     * Set only by the 13- and 16-argument constructors or setSchool_logo; otherwise null.
     */
    String school_logo;
    /**
     * Both amounts are strings, so any arithmetic needs parsing by the caller; they are set only
     * by the 14- and 16-argument constructors or their setters.
     */
    String strPaid,strTotalFees;
    /**
     * A count kept as a string; only the 16-argument constructor and setMsgCount set it.
     */
    String msgCount;

    /**
     * Leaves every field null so callers can fill the bean through setters.
     */
    public StudentBean() {
    }

    /**
     * Fills all fields; school_logo and msgCount come last, after strPaid and strTotalFees, unlike
     * the field declarations where the logo comes first. Because all sixteen parameters are
     * strings, passing them out of order still compiles.
     */
    public StudentBean(String strSchoolId, String strStudentProfileImageUrl, String strStudentId, String strStudentCode, String strStudentFirstName, String strStudentMiddleName, String strStudentLastName, String strStudentClassId, String strStudentClassName, String strStudentDivisionId, String strStudentDivision, String strStudentSchoolName, String strPaid, String strTotalFees, String school_logo, String msgCount) {
        this.strSchoolId = strSchoolId;
        this.strStudentProfileImageUrl = strStudentProfileImageUrl;
        this.strStudentId = strStudentId;
        this.strStudentCode = strStudentCode;
        this.strStudentFirstName = strStudentFirstName;
        this.strStudentMiddleName = strStudentMiddleName;
        this.strStudentLastName = strStudentLastName;
        this.strStudentClassId = strStudentClassId;
        this.strStudentClassName = strStudentClassName;
        this.strStudentDivisionId = strStudentDivisionId;
        this.strStudentDivision = strStudentDivision;
        this.strStudentSchoolName = strStudentSchoolName;
        this.strPaid = strPaid;
        this.strTotalFees = strTotalFees;
        this.school_logo = school_logo;
        this.msgCount = msgCount;
    }

    /**
     * Same as the full constructor without its last two arguments; school_logo and msgCount stay
     * null.
     */
    public StudentBean(String strSchoolId, String strStudentProfileImageUrl, String strStudentId, String strStudentCode, String strStudentFirstName, String strStudentMiddleName, String strStudentLastName, String strStudentClassId, String strStudentClassName, String strStudentDivisionId, String strStudentDivision, String strStudentSchoolName, String strPaid, String strTotalFees) {
        this.strSchoolId = strSchoolId;
        this.strStudentProfileImageUrl = strStudentProfileImageUrl;
        this.strStudentId = strStudentId;
        this.strStudentCode = strStudentCode;
        this.strStudentFirstName = strStudentFirstName;
        this.strStudentMiddleName = strStudentMiddleName;
        this.strStudentLastName = strStudentLastName;
        this.strStudentClassId = strStudentClassId;
        this.strStudentClassName = strStudentClassName;
        this.strStudentDivisionId = strStudentDivisionId;
        this.strStudentDivision = strStudentDivision;
        this.strStudentSchoolName = strStudentSchoolName;
        this.strPaid = strPaid;
        this.strTotalFees = strTotalFees;
    }

    /**
     * Sets only the twelve identity, class and school fields; paid, total fees, logo and message
     * count stay null.
     */
    public StudentBean(String strSchoolId, String strStudentProfileImageUrl, String strStudentId, String strStudentCode,
                       String strStudentFirstName, String strStudentMiddleName, String strStudentLastName,
                       String strStudentClassId, String strStudentClassName, String strStudentDivisionId,
                       String strStudentDivision, String strStudentSchoolName) {
        this.strSchoolId = strSchoolId;
        this.strStudentProfileImageUrl = strStudentProfileImageUrl;
        this.strStudentId = strStudentId;
        this.strStudentCode = strStudentCode;
        this.strStudentFirstName = strStudentFirstName;
        this.strStudentMiddleName = strStudentMiddleName;
        this.strStudentLastName = strStudentLastName;
        this.strStudentClassId = strStudentClassId;
        this.strStudentClassName = strStudentClassName;
        this.strStudentDivisionId = strStudentDivisionId;
        this.strStudentDivision = strStudentDivision;
        this.strStudentSchoolName = strStudentSchoolName;
    }

    /**
     * The twelve-argument form plus school_logo as a thirteenth argument; fees and message count
     * stay null. Overloads are chosen purely by how many strings are passed, so a thirteenth
     * argument is always taken as the logo.
     */
    public StudentBean(String strSchoolId, String strStudentProfileImageUrl, String strStudentId, 
                       String strStudentCode, String strStudentFirstName, String strStudentMiddleName,
                       String strStudentLastName, String strStudentClassId, String strStudentClassName, 
                       String strStudentDivisionId, String strStudentDivision, String strStudentSchoolName, 
                       String school_logo) {
        this.strSchoolId = strSchoolId;
        this.strStudentProfileImageUrl = strStudentProfileImageUrl;
        this.strStudentId = strStudentId;
        this.strStudentCode = strStudentCode;
        this.strStudentFirstName = strStudentFirstName;
        this.strStudentMiddleName = strStudentMiddleName;
        this.strStudentLastName = strStudentLastName;
        this.strStudentClassId = strStudentClassId;
        this.strStudentClassName = strStudentClassName;
        this.strStudentDivisionId = strStudentDivisionId;
        this.strStudentDivision = strStudentDivision;
        this.strStudentSchoolName = strStudentSchoolName;
        this.school_logo = school_logo;
    }

    public String getStrSchoolId() {
        return strSchoolId;
    }

    /**
     * Setters overwrite without checks; null or empty strings are stored as given.
     */
    public void setStrSchoolId(String strSchoolId) {
        this.strSchoolId = strSchoolId;
    }

    public String getStrStudentProfileImageUrl() {
        return strStudentProfileImageUrl;
    }

    public void setStrStudentProfileImageUrl(String strStudentProfileImageUrl) {
        this.strStudentProfileImageUrl = strStudentProfileImageUrl;
    }

    /**
     * Returns null unless the 16-argument constructor or setMsgCount supplied a value.
     */
    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public String getStrStudentId() {
        return strStudentId;
    }

    public void setStrStudentId(String strStudentId) {
        this.strStudentId = strStudentId;
    }

    public String getStrStudentCode() {
        return strStudentCode;
    }

    public void setStrStudentCode(String strStudentCode) {
        this.strStudentCode = strStudentCode;
    }

    public String getStrStudentFirstName() {
        return strStudentFirstName;
    }

    public void setStrStudentFirstName(String strStudentFirstName) {
        this.strStudentFirstName = strStudentFirstName;
    }

    public String getStrStudentMiddleName() {
        return strStudentMiddleName;
    }

    public void setStrStudentMiddleName(String strStudentMiddleName) {
        this.strStudentMiddleName = strStudentMiddleName;
    }

    public String getStrStudentLastName() {
        return strStudentLastName;
    }

    public void setStrStudentLastName(String strStudentLastName) {
        this.strStudentLastName = strStudentLastName;
    }

    public String getStrStudentClassId() {
        return strStudentClassId;
    }

    public void setStrStudentClassId(String strStudentClassId) {
        this.strStudentClassId = strStudentClassId;
    }

    public String getStrStudentClassName() {
        return strStudentClassName;
    }

    public void setStrStudentClassName(String strStudentClassName) {
        this.strStudentClassName = strStudentClassName;
    }

    public String getStrStudentDivisionId() {
        return strStudentDivisionId;
    }

    public void setStrStudentDivisionId(String strStudentDivisionId) {
        this.strStudentDivisionId = strStudentDivisionId;
    }

    public String getStrStudentDivision() {
        return strStudentDivision;
    }

    public void setStrStudentDivision(String strStudentDivision) {
        this.strStudentDivision = strStudentDivision;
    }

    public String getStrStudentSchoolName() {
        return strStudentSchoolName;
    }

    public void setStrStudentSchoolName(String strStudentSchoolName) {
        this.strStudentSchoolName = strStudentSchoolName;
    }

    /**
     * Null when the bean came from the 12-argument, 13-argument or no-argument constructor and
     * setStrPaid was not called.
     */
    public String getStrPaid() {
        return strPaid;
    }

    public void setStrPaid(String strPaid) {
        this.strPaid = strPaid;
    }

    /**
     * Same null cases as getStrPaid; compare the two values only after parsing them.
     */
    public String getStrTotalFees() {
        return strTotalFees;
    }

    public void setStrTotalFees(String strTotalFees) {
        this.strTotalFees = strTotalFees;
    }

    /**
     * Null for beans built through the 12-argument, 14-argument or no-argument constructor unless
     * setSchool_logo ran.
     */
    public String getSchool_logo() {
        return school_logo;
    }

    public void setSchool_logo(String school_logo) {
        this.school_logo = school_logo;
    }
}
