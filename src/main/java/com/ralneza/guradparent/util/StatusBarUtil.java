/*
 * Makes the status bar transparent over the content, measures its height, and pushes views down by
 * that height. setViewPaddingForStatusBar uses getStatusBarHeight to move a top view clear of the
 * bar.
 */
package com.ralneza.guradparent.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for screens that draw under the status bar.
 */
public class StatusBarUtil {

    /**
     * Makes the status bar transparent with the content laid out under it. lightIcons picks white
     * icons; false gives dark icons (Android 6.0 and later) for light content.
     */
    public static void setStatusBarTranslucent(Activity activity, boolean lightIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar backgrounds drawn for the transparent
        // colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN places the content under the bar; LAYOUT_STABLE keeps the insets it
        // sees fixed.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!lightIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces every UI flag set earlier on the decor view.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Status bar height in pixels, 0 if the system does not tell it.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform lacks the dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves a view that sits under a transparent status bar down by its height: the top padding
     * grows, and so does a fixed height.
     */
    public static void setViewPaddingForStatusBar(View view) {
        if (view == null) {
            return;
        }
        int height = getStatusBarHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            // For example, a 168px toolbar under a 72px bar becomes 240px with 72px more top
            // padding. WRAP_CONTENT and MATCH_PARENT are negative, so for them only the padding
            // grows. Calling twice adds the height twice.
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
