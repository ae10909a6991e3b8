/*
 * Exposes the server base address and the session preferences name as constants for the older
 * screens, with no logic of its own.
 */
package com.dorlatra.www.aljparentapp;

import com.dorlatra.www.aljparentapp.utils.CONSTANTS;

/**
 * What the older screens read: the school server's address (no trailing slash, callers append
 * "/path") and the name of the preferences file that holds their session. renew.ActivitySplash is
 * the app's splash screen.
 */
public class SplashScreen {

    public static final String BASEURL = CONSTANTS.BASE_URL;

    public static final String userSession = "userSession";
}
