/*
 * Holds a notice's title, date and description, and orders notices by their id string so
 * collections of them can be sorted.
 */
package com.dorlatra.www.aljparentapp.beans;

public class NoticeBean implements Comparable<NoticeBean> {
    /**
     * Not set by the constructor; it stays null until code assigns this public field, and
     * compareTo needs it on both beans.
     */
    public String strNoticeId;
    public String strNoticeTitle;
    public String strNoticeDate;
    public String strNoticeDescription;

    public NoticeBean(String strNoticeTitle, String strNoticeDate,
                      String strNoticeDescription) {
        this.strNoticeTitle = strNoticeTitle;
        this.strNoticeDate = strNoticeDate;
        this.strNoticeDescription = strNoticeDescription;
    }


    public String getStrNoticeId() {
        return strNoticeId;
    }

    public String getStrNoticeTitle() {
        return strNoticeTitle;
    }

    public String getStrNoticeDate() {
        return strNoticeDate;
    }

    public String getStrNoticeDescription() {
        return strNoticeDescription;
    }


    /**
     * Compares ids as Java strings, character by character, so id "10" sorts before "9"; the
     * result is reduced to -1, 0 or 1.
     */
    @Override
    public int compareTo(NoticeBean o) {
        if (strNoticeId.compareTo(o.strNoticeId) < 0) {
            return -1;
        } else if (strNoticeId.compareTo(o.strNoticeId) == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
