// Stand-in for the maker's runtime-permission SDK (com.mobile2345.epermission /
// com.mobile2345.permissionsdk, not served by any registry): it asks Android and reports what
// Android answered.
// EPermission: checks with ContextCompat; a request asks Android once for every permission not
// yet held, through the activity's result registry, and splits the requests by the answer.
package com.mobile2345.epermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mobile2345.permissionsdk.bean.c_2;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class EPermission {

    private static final AtomicInteger REQUEST_KEYS = new AtomicInteger();

    /** True when every permission is held. */
    public static boolean checkPermission(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    /** Tells the callback the permissions checked and those not held. */
    public static void checkPermission(Context context, IPermissionCheckCallback callback, String... permissions) {
        List<String> denied = denied(context, permissions);
        callback.onCheckResult(permissions, denied.toArray(new String[0]));
    }

    public static void requestPermission(FragmentActivity activity, final IPermissionCallback callback,
                                         final c_2... requests) {
        final Set<String> ask = new LinkedHashSet<>();
        for (c_2 request : requests) {
            if (request != null) {
                ask.addAll(denied(activity, request.b));
            }
        }
        if (ask.isEmpty()) {
            report(activity, callback, requests, null);
            return;
        }
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> asking = activity.getActivityResultRegistry().register(
                "epermission_" + REQUEST_KEYS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                answer -> {
                    launcher[0].unregister();
                    report(activity, callback, requests, answer);
                });
        launcher[0] = asking;
        asking.launch(ask.toArray(new String[0]));
    }

    /** A request is granted when Android granted (or had granted) each of its permissions. */
    private static void report(Context context, IPermissionCallback callback, c_2[] requests,
                               Map<String, Boolean> answer) {
        List<c_2> granted = new ArrayList<>();
        List<c_2> denied = new ArrayList<>();
        for (c_2 request : requests) {
            if (request == null) {
                continue;
            }
            boolean ok = true;
            for (String permission : denied(context, request.b)) {
                ok &= answer != null && Boolean.TRUE.equals(answer.get(permission));
            }
            (ok ? granted : denied).add(request);
        }
        if (callback != null) {
            callback.onRequestPermissionResult(granted.toArray(new c_2[0]), denied.toArray(new c_2[0]), false);
        }
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }
}
