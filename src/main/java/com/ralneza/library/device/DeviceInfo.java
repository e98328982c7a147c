/*
 * Supplies device and app facts for request parameters. Each is read on demand, and only the
 * install id is stored. The context comes from AppConfig and may be null; the context-based
 * getters then give "" or 0. The install id is a random UUID kept in preferences, and
 * getTerminalId reuses it.
 */
package com.ralneza.library.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.PrefsUtil;

import java.util.UUID;

/**
 * Device facts for request parameters. Hardware and SIM identifiers (IMEI, IMSI, ICCID, MAC) and
 * vendor advertising ids are closed to ordinary apps, so they are empty.
 */
public class DeviceInfo {
    private static final String KEY_UUID = "device_uuid";

    private static Context context() {
        return AppConfig.getContext();
    }

    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getIccid() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static String getAndroidId() {
        Context context = context();
        // A missing context and a null ANDROID_ID both give "".
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getUuid() {
        // synchronized so two first callers cannot each make and store a different id. Once
        // stored, later calls read the same value until the app data is cleared.
        String uuid = PrefsUtil.getString(null, KEY_UUID, "");
        if (uuid.isEmpty()) {
            // A random UUID in its 36-character text form of 8-4-4-4-12 hex digits.
            uuid = UUID.randomUUID().toString();
            PrefsUtil.putString(null, KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * This install stands for the terminal.
     */
    public static String getTerminalId() {
        return getUuid();
    }

    public static String getUid() {
        // The Linux user id the app runs under, shared by all its processes, e.g. "10123".
        return String.valueOf(Process.myUid());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemInfo() {
        // The user-visible version string, such as "13", not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getResolution() {
        Context context = context();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Gives e.g. "1080x2400" from the current display metrics, so the order of the two numbers
        // follows the orientation.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "" when offline.
     */
    public static String getNetInfo() {
        Context context = context();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives "".
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    public static int getTargetSdkVersion() {
        Context context = context();
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }

    public static int getCpuCores() {
        // The processors available to the VM at this moment.
        return Runtime.getRuntime().availableProcessors();
    }
}
