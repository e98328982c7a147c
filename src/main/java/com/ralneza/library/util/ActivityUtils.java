/*
 * Backs ContextUtil.isValid; null and finishing or destroyed activities give true.
 */
package com.ralneza.library.util;

import android.app.Activity;
import android.content.Context;

/**
 * Tells whether an activity can no longer be used: null, finishing or destroyed.
 */
public class ActivityUtils {

    public static boolean isFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Any non-activity context, such as the application context, counts as usable.
        return false;
    }
}
