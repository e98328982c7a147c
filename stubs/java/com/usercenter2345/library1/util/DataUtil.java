// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.library1.util;

import android.content.Context;

/** Reads the values the SDK keeps in its own preferences ("Cookie", "syncCodeV4", "fpV4", "ticketV4"). */
public class DataUtil {
    public static final String PREFS = "usercenter2345";

    public static String getSharePreData(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
