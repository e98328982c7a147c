// Stand-in for the maker's runtime-permission SDK (com.mobile2345.epermission /
// com.mobile2345.permissionsdk, not served by any registry): it asks Android and reports what
// Android answered.
// PermissionLog: the SDK's debug log.
package com.mobile2345.epermission.log;

import android.util.Log;

public class PermissionLog {
    private static final String TAG = "EPermission";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
