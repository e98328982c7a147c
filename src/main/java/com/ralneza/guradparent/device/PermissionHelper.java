/*
 * Wraps EPermission checks and requests and reports the outcome to a callback through
 * onPermissionsGranted or onPermissionsDenied, passing null as the first argument in every call
 * shown. Checks take any Context, while requests need a FragmentActivity that is not finishing.
 * The permission groups are plain String arrays, and requestStoragePermission wraps one into a
 * request object and goes through requestPermission.
 */
package com.ralneza.guradparent.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.library.util.ActivityUtils;
import com.mobile2345.epermission.EPermission;
import com.mobile2345.epermission.callback.a_2;
import com.mobile2345.permissionsdk.bean.c_2;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback;

import java.util.Arrays;

public class PermissionHelper {

    /**
     * requestPermission recognizes a denial by this exact array instance, so a request meant to
     * match must assign this field itself, not a copy.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] PHONE_STATE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * A finishing activity, or a null callback, gets no answer at all. Null permissions with a
     * callback are reported as granted without any check, and denied names reach the callback as a
     * list.
     */
    private static void checkPermissions(final Activity context, String[] permissions,
                                         final a_2 callback) {
        if (ActivityUtils.isFinishing(context)) {
            return;
        }
        if (callback != null && permissions != null) {
            EPermission.checkPermission(context, new IPermissionCheckCallback() {
                @Override
                public void onCheckResult(String[] permissions, String[] deniedPermissions) {
                    if (deniedPermissions != null && deniedPermissions.length > 0) {
                        callback.onPermissionsDenied(null, Arrays.asList(deniedPermissions));
                    } else {
                        callback.onPermissionsGranted(null);
                    }
                }
            }, permissions);
        } else if (callback != null) {
            callback.onPermissionsGranted(null);
        }
    }

    //判断权限
    public static boolean hasPermissions(Context context, String... pmsArray) {
        // A null context or a null or empty list is reported as granted (true) rather than
        // checked.
        if (context == null || pmsArray == null || pmsArray.length == 0) {
            return true;
        }

        return EPermission.checkPermission(context, pmsArray);
    }

    public static void requestStoragePermission(FragmentActivity context, a_2 callback) {

        if (context == null || callback == null) {
            return;
        }

        // The storage array goes into field b as the same instance, which the reference match in
        // requestPermission relies on; field a is left unassigned here.
        c_2 permissionRequest = new c_2();
        permissionRequest.b = STORAGE_PERMISSIONS;
        permissionRequest.c = true;
        permissionRequest.d = false;
        requestPermission(context, permissionRequest, callback);
    }

    /**
     * Like hasPermissions, a null context returns true without any check.
     */
    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return true;
        }
        return hasPermissions(context, STORAGE_PERMISSIONS);
    }

    /**
     * 使用代码申请权限
     */
    public static void requestPermission(final FragmentActivity context, final c_2 permissionRequest,
                                          final a_2 callback) {
        // Returns without calling back when the activity is finishing or either argument is null,
        // so callers cannot count on always hearing back.
        if (ActivityUtils.isFinishing(context)) {
            return;
        }
        if (callback == null || permissionRequest == null) {
            return;
        }
        EPermission.requestPermission(context, new IPermissionCallback() {
            @Override
            public void onRequestPermissionResult(c_2[] grantedPermissions,
                                                  c_2[] deniedPermissions,
                                                  boolean isSettingsTipsShown) {
                // Only denied entries are examined; granted entries and isSettingsTipsShown do not
                // affect the result.
                boolean denied = false;
                if (deniedPermissions != null && deniedPermissions.length > 0) {
                    for (c_2 perm : deniedPermissions) {
                        String[] permissions = perm.b;
                        // An entry matches by its b array reference or, failing that, by an equal
                        // nonempty a string. For example, a storage request matches an entry whose
                        // b is STORAGE_PERMISSIONS itself.
                        if (permissions != null && permissions == permissionRequest.b) {
                            denied = true;
                            break;
                        } else if (!TextUtils.isEmpty(perm.a) && perm.a.equals(permissionRequest.a)) {
                            denied = true;
                            break;
                        }
                    }
                }
                // A denial passes null for both arguments, so callers learn no names. With no
                // matching entry, granted is reported even if other entries were denied.
                if (denied) {
                    callback.onPermissionsDenied(null, null);
                } else {
                    callback.onPermissionsGranted(null);
                }
            }
        }, permissionRequest);
    }

    /**
     * A null context returns true, as in hasStoragePermission.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return true;
        }
        return hasPermissions(context, LOCATION_PERMISSIONS);
    }
}
