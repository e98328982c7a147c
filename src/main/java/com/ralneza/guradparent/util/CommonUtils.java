/*
 * Static helpers for the rest of the app. They collapse the notification shade through reflection,
 * mask account names for display, and render an installed app's icon into a bitmap, optionally
 * scaled. They also validate e-mail and digit-only phone strings and check or open the
 * notification-listener settings. maskAccount builds on isPhoneNumber and isEmail, and
 * openNotificationSettingsIfDisabled builds on isNotificationListenerEnabled. The system-facing
 * helpers wrap their calls in try blocks and report failure as null or false.
 */
package com.ralneza.guradparent.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.util.ActivityUtils;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static final String TAG = "h";

    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        if (context == null) {
            context = AppRuntime.getContext();
        }
        // The service is looked up by its raw name, and the result is used as the receiver of the
        // reflected method.
        Object statusBarManager = context.getSystemService("statusbar");
        int version = Build.VERSION.SDK_INT;//获取android版本
        // Reflection failures, such as a missing class or method or a refused invoke, are caught
        // and printed, so the call then does nothing.
        try {
            Class<?> statusBarManagerCls = Class.forName("android.app.StatusBarManager");

            Method collapse;

            // The method name depends on the API level: collapse up to Jelly Bean (API 16),
            // collapsePanels after that.
            if (version <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManagerCls.getMethod("collapse");
            } else {
                collapse = statusBarManagerCls.getMethod("collapsePanels");//17及以后的版本
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String maskAccount(String account) {
        String finalResult;
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        if(isPhoneNumber(account)) {
            // These indexes hold because isPhoneNumber has already required exactly 11 digits: the
            // first 3 and last 4 are kept and the middle 4 are masked.
            String front = account.substring(0, 3);
            String back =account.substring(account.length() - 4, account.length());
            return front+"****"+back;
        }
        if (isEmail(account)) {
            StringBuilder result = new StringBuilder();
            String[] tokens = account.split("@");
            // Text split into any number of parts other than two is returned unmasked.
            if (tokens.length != 2) {
                return account;
            }
            String subString = tokens[0].length() < 3 ? tokens[0] : tokens[0].substring(0, 3) + "***";
            result.append(subString).append("@").append(tokens[1]);
            return result.toString();
        } else if (!TextUtils.isEmpty(account) && account.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {//是不是qq登录
            StringBuilder result = new StringBuilder();
            String[] tokens = account.split("_");
            if (tokens.length != 2) {
                return account;
            }
            // The text after the underscore keeps its first 3 characters plus ***, and when longer
            // than 6 characters it also keeps its last one. So 12345678 becomes 123***8, 12345
            // becomes 123***, and 123 stays as is.
            String subString = tokens[1].length() > 3 ? tokens[1].substring(0, 3) + "***" : tokens[1];
            String subEnd = tokens[1].length() > 6 ? tokens[1].substring(tokens[1].length() - 1, tokens[1].length()) : "";
            result.append(tokens[0]).append("_").append(subString).append(subEnd);
            finalResult = result.toString();
        } else {
            finalResult = account;
        }
        return finalResult;
    }

    /**
     * Returns null when packageName is null or the icon cannot be loaded or drawn. Otherwise the
     * icon is drawn at its intrinsic size into a new bitmap.
     */
    public static Bitmap getAppIconBitmap(Context context, String packageName) {
        if (context == null) {
            context = AppRuntime.getContext();
        }
        PackageManager pManager = context.getPackageManager();
        Bitmap bitmap = null;
        try {
            if (packageName != null) {
                Drawable appIcon = pManager.getApplicationIcon(packageName);
                int width = appIcon.getIntrinsicWidth();
                int height = appIcon.getIntrinsicHeight();
                // A non-opaque icon needs ARGB_8888 to keep its transparency, while an opaque one
                // fits RGB_565 at half the bytes per pixel.
                Bitmap.Config config = appIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(width, height, config);

                Canvas canvas = new Canvas(bitmap);
                appIcon.setBounds(0, 0, width, height);
                appIcon.draw(canvas);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws the icon at its intrinsic size, then scales it to scaleW by scaleH through a Matrix. A
     * 96x96 icon scaled to 48x48 uses factors 0.5 and 0.5. Returns null if loading or drawing
     * fails.
     */
    public static Bitmap getScaledAppIcon(@NonNull String str, int scaleW, int scaleH) {
        Bitmap bitmap = null;
        Bitmap bit = null;
        PackageManager pManager = AppRuntime.getContext().getPackageManager();
        try {
            Drawable appIcon = pManager.getApplicationIcon(str);
            if (appIcon != null) {
                int width = appIcon.getIntrinsicWidth();
                int height = appIcon.getIntrinsicHeight();
                Bitmap.Config config = appIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bit = Bitmap.createBitmap(width, height, config);

                Canvas canvas = new Canvas(bit);
                appIcon.setBounds(0, 0, width, height);
                appIcon.draw(canvas);

                Matrix matrix = new Matrix();
                float scaleWidth = ((float) scaleW / width);
                float scaleHeight = ((float) scaleH / height);
                matrix.postScale(scaleWidth, scaleHeight);
                // The last argument turns on bilinear filtering for the scaled copy.
                bitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The unscaled intermediate bitmap is released on both the success path and the
            // failure path.
            if (bit != null && !bit.isRecycled()) {
                bit.recycle();
            }
        }

        return bitmap;
    }

    public static boolean isEmail(String account) {
        if (TextUtils.isEmpty(account))
            return false;
        // Uses the platform's built-in e-mail pattern, and matches() requires the whole string to
        // match.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    public static boolean isMobileNumber(String mobiles) {
        // Only 11-character strings reach the regex. The regex further requires a listed
        // three-digit prefix followed by exactly 8 digits.
        if (TextUtils.isEmpty(mobiles) || mobiles.length() != 11)
            return false;
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static boolean isNotificationSettingAvailable() {
        // The settings screen is looked up only on API 18 and later; older versions report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        ActivityInfo info = null;
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category,
            // which are the ones startActivity could launch with this intent.
            info = intent.resolveActivityInfo(AppRuntime.getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable ignored) {
        }
        return info != null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotificationListenerEnabled() {
        try {
            // True only when this app's package is among the enabled notification listeners; any
            // error counts as not enabled.
            return NotificationManagerCompat.getEnabledListenerPackages(AppRuntime.getContext()).contains(AppRuntime.getContext().getPackageName());
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isAllDigits(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // The star would accept empty input, which is why empty strings are rejected first.
        // matches() then requires every character to be 0-9.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static boolean isPhoneNumber(String mobile) {
        // Looser than isMobileNumber: any 11 ASCII digits pass, with no prefix check.
        return (!TextUtils.isEmpty(mobile) && mobile.length() == 11 && isAllDigits(mobile));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean openNotificationSettingsIfDisabled(Activity activity) {
        boolean invoked;
        if (ActivityUtils.isFinishing(activity)) {
            return false;
        }
        try {
            if (!isNotificationListenerEnabled()) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                try {
                    activity.startActivity(intent);
                    invoked = true;
                } catch (Throwable ignored) {
                    invoked = false;
                }
                return invoked;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
