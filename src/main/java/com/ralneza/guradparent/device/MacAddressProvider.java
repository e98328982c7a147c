/*
 * Returns the wlan0 hardware address as text by trying up to four sources in turn, stopping at the
 * first non-empty result. The order is the Wi-Fi manager (only below Android M), the sysfs address
 * file, the wlan0 NetworkInterface, and finally the Wi-Fi manager again on any version. Each
 * helper catches its own exceptions and yields an empty string, so a failure just moves on to the
 * next source.
 */
package com.ralneza.guradparent.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressProvider {

    /**
     * 获取 wlan0 MAC地址
     */
    public static String getMacAddress(Context context) {
        String mac;
        // Below M the Wi-Fi manager is asked first; from M on it is only the last resort.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacFromWifiManager(context);
        } else {
            mac = "";
        }

        if (TextUtils.isEmpty(mac)) {
            mac = readMacFromSysFile();
        }

        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromNetworkInterface();
        }

        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromWifiManager(context);
        }

        return mac;
    }

    private static String readMacFromSysFile() {
        String mac;
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            // readLine gives null for an empty file, and TextUtils.isEmpty treats null as empty,
            // so the next source is still tried. The line is returned as read, not reformatted
            // like the uppercase form built below.
            mac = bufferedReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            mac = "";
        }

        return mac;
    }

    private static String getMacFromNetworkInterface() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0, in any letter case, is used; the first match
                // returns even when its result is empty.
                if (networkInterface != null
                        && networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    // 获取 MAC 地址的字节数组
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    // 将字节数组转换为十六进制字符串
                    StringBuilder macAddress = new StringBuilder();
                    for (byte mac : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon. For bytes 0x02
                        // and 0xAB this builds "02:AB:", and the trailing colon is then removed,
                        // giving "02:AB".
                        macAddress.append(String.format("%02X:", mac));
                    }
                    // Guards the zero-length array, which would otherwise delete at index -1; that
                    // case returns "".
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getMacFromWifiManager(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo winfo = wifiManager.getConnectionInfo();
            // A null WifiInfo yields "" so the caller's emptiness checks still work.
            return winfo != null ? winfo.getMacAddress() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
