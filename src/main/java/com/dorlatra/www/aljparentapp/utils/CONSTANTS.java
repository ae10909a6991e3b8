/*
 * Holds the request addresses the screens post to and one connectivity check. Every URL is
 * BASE_URL joined with a path, so editing BASE_URL moves them all at once. haveNetworkConnection
 * asks the system connectivity service about the active network and reports only whether it is
 * connected.
 */
package com.dorlatra.www.aljparentapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Addresses of the school server's requests, all built from BASE_URL, and the network check that
 * the screens run before each request.
 */
public class CONSTANTS {

    /**
     * The school server. The one setting that points the app at a server: SplashScreen.BASEURL is
     * this same address.
     */
    public static final String BASE_URL = "http://127.0.0.1:8089";

    /**
     * These concatenations of constants are compile-time constants, so classes that use them carry
     * their own copies; after BASE_URL changes, those classes must be rebuilt too.
     */
    public static final String URL_LOGIN = BASE_URL + "/login";
    public static final String URL_GET_STUDENT_LIST = BASE_URL + "/get_student_list";
    public static final String URL_GET_PARENT_DETAILS = BASE_URL + "/get_parent_details";
    public static final String URL_GET_BUS_LOCATION = BASE_URL + "/get_bus_location";
    public static final String URL_GET_EXAMS = BASE_URL + "/get_exams";
    public static final String URL_GET_NOTIFICATIONS = BASE_URL + "/get_notifications";
    public static final String URL_GET_STAFF = BASE_URL + "/get_staff";
    public static final String URL_ADD_PARENT_FEEDBACK = BASE_URL + "/add_parent_feedback";
    public static final String URL_GET_PARENT_FEEDBACK = BASE_URL + "/get_parent_feedback";
    public static final String URL_REPLY_PARENT_FEEDBACK = BASE_URL + "/reply_parent_feedback";
    public static final String URL_APPLY_LEAVE = BASE_URL + "/apply_leave";
    public static final String URL_GET_ATTENDANCE_REPORT = BASE_URL + "/get_attendance_report";
    public static final String URL_HOMEWORK = BASE_URL + "/homework";
    public static final String URL_GET_GALLERY = BASE_URL + "/get_gallery";
    public static final String URL_HOLIDAYS = BASE_URL + "/holidays";
    public static final String URL_NOTICE_BOARD = BASE_URL + "/notice_board";
    public static final String URL_GET_REMAINING_FEES = BASE_URL + "/get_remaining_fees";
    public static final String URL_STUDENT_REPORT_CARD = BASE_URL + "/student_report_card";
    public static final String URL_GET_SESSIONS = BASE_URL + "/get_sessions";
    public static final String URL_GET_TIMETABLE = BASE_URL + "/get_timetable";

    /**
     * True when the system's connectivity service reports a connected network.
     */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, for example in airplane
        // mode. A network that is still connecting gives false from isConnected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
