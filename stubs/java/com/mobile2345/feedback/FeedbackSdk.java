// Stand-in for the maker's feedback SDK (not served by any registry): a plain one. init keeps the
// application's context; openFeedback shows FeedbackActivity, the stand-in's feedback screen,
// once init has run.
package com.mobile2345.feedback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FeedbackSdk {

    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void openFeedback(Context context) {
        if (appContext == null) {
            Log.w("FeedbackSdk", "init not called, no feedback screen");
            return;
        }
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
