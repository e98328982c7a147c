/*
 * Converts between dp and pixels, adding 0.5 before truncating to round: 10 dp at density 2.75 is
 * 27.5, which gives 28 px.
 */
package com.ralneza.library.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * Uses the system display metrics, so it works before any context exists.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the context's metrics, which can differ from the system ones.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
