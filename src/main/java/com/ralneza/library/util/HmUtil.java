/*
 * Detects HarmonyOS by reading the OS brand from a system class through reflection; any failure,
 * including that class being absent, means not HarmonyOS. The check runs again on every call and
 * is not cached.
 */
package com.ralneza.library.util;

/**
 * HarmonyOS facts; empty on other systems.
 */
public class HmUtil {

    public static boolean isHarmonyOs() {
        try {
            Object brand = Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHmBrand() {
        return isHarmonyOs() ? "harmony" : "";
    }

    public static String getHmVersion() {
        return isHarmonyOs() ? RomUtil.getSystemProperty("hw_sc.build.platform.version") : "";
    }
}
