/*
 * Shows or hides the soft keyboard through the system InputMethodManager. Nothing happens when the
 * context or the view is null.
 */
package com.ralneza.guradparent.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtil {

    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = getManager(context);
        if (manager != null && view != null) {
            // SHOW_IMPLICIT marks the request as not asked for directly by the user.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * view is the focused view; null (nothing focused) does nothing.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = getManager(context);
        if (manager != null && view != null) {
            // The keyboard is hidden from the window that the view belongs to.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getManager(Context context) {
        // A null context gives null, which both callers treat as nothing to do.
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
