package com.dorlatra.www.aljparentapp.pushnotification;

/**
 * Shared keys for push notifications. Senders and receivers must use the same strings for their
 * intents and preferences.
 */
public class Config {

    // flag to check in simulator or main function is running
    static final boolean SECOND_SIMULATOR = false;

    // Server user register url
    static final String YOUR_SERVER_URL =
            "YOUR_SERVER_URL/FOLDER_NAMES_WHERE_SERVER_FILES_PLACED/";

    // Google project id
    static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM Android Example";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidexample.gcm.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    static final String DISPLAY_REGISTRATION_MESSAGE_ACTION =
            "com.androidexample.gcm.DISPLAY_REGISTRATION_MESSAGE";

    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";

    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String UPDATE_MESSAGE_ACTIVITY = "updateMessageActivity";
    public static final String UPDATE_NOTICE_ACTIVITY = "updateNoticeActivity";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Name of the SharedPreferences file shared by the push code. Renaming it loses the stored
     * values.
     */
    public static final String SHARED_PREF = "ah_firebase";
}
