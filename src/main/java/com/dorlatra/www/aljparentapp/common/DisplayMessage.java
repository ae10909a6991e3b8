/*
 * Thin wrappers around Toast.makeText for the older screens; both methods show exactly the same
 * toast.
 */
package com.dorlatra.www.aljparentapp.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the older screens; the boolean chooses a long toast (true) or a short one.
 */
public class DisplayMessage {

    /**
     * No warning styling: it only forwards to DisaplayToast with the same arguments.
     */
    public static void DisplayWarningToast(Context context, String message, boolean isLong) {
        DisaplayToast(context, message, isLong);
    }

    public static void DisaplayToast(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
