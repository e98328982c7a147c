/*
 * The inverse of ActivityUtils.isFinishing, so any non-activity context is valid.
 */
package com.ralneza.library.util;

import android.content.Context;

public class ContextUtil {

    /**
     * False for null and for an activity that is finishing or destroyed.
     */
    public static boolean isValid(Context context) {
        return context != null && !ActivityUtils.isFinishing(context);
    }
}
