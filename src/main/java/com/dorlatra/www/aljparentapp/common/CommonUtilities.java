/*
 * Network check kept for older callers. It only forwards to CONSTANTS.haveNetworkConnection.
 */
package com.dorlatra.www.aljparentapp.common;

import android.content.Context;

import com.dorlatra.www.aljparentapp.utils.CONSTANTS;

public class CommonUtilities {

    /**
     * True when a network is connected; the same check as CONSTANTS.haveNetworkConnection.
     */
    public static boolean checkInternetConnection(Context context) {
        return CONSTANTS.haveNetworkConnection(context);
    }
}
