/*
 * Builds the fields shared by requests: app version code, channel and package name, plus terminal
 * and device details read from DeviceInfo, RomUtil, HmUtil and UserAgentUtil. buildParams adds a
 * terminal object to the caller's params, encrypts the params' JSON text through SecJob, and
 * stores the result under data next to the app fields. buildCommonParams runs buildParams with an
 * empty object. buildDeviceInfo extends buildTerminalInfo's object with many more device fields,
 * and getDeviceInfoJson returns that object as text.
 */
package com.ralneza.library.http;

import android.content.Context;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.ralneza.library.device.DeviceInfo;
import com.ralneza.library.security.SecJob;
import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.HmUtil;
import com.ralneza.library.util.RomUtil;
import com.ralneza.library.util.UserAgentUtil;

import java.util.Map;

public class CommonParams {

    /**
     * Puts the three app fields as strings into the given map, replacing any entries with the same
     * keys.
     */
    public static void addCommonParams(Map<String, String> commonParams) {
        if (commonParams == null) {
            commonParams = new ArrayMap<String, String>();
        }
        commonParams.put("versionCode", String.valueOf(AppConfig.getVersionCode()));
        commonParams.put("channel", AppConfig.getChannel());
        commonParams.put("packageName", AppConfig.getPackageName());
    }

    public static JsonObject buildCommonParams(Context context) {
        return buildParams(context, new JsonObject());
    }

    /**
     * 生成请求参数
     */
    public static JsonObject buildParams(Context context, JsonObject params) {
        JsonObject commonParams = new JsonObject();
        // Here the version code is added as a JSON number, while addCommonParams stores it as a
        // string.
        commonParams.addProperty("versionCode", AppConfig.getVersionCode());
        commonParams.addProperty("channel", AppConfig.getChannel());
        commonParams.addProperty("packageName", AppConfig.getPackageName());
        // With null params the result holds only the three app fields and has no data member.
        // Otherwise the caller's params object is changed: it gains a terminal member before it is
        // serialized and encrypted.
        if (params != null) {
            params.add("terminal", buildTerminalInfo());
            commonParams.addProperty("data", SecJob.encryptData(context, params.toString(), 1));
        }
        return commonParams;
    }

    public static JsonObject buildTerminalInfo() {
        //终端参数
        JsonObject terminal = new JsonObject();
        terminal.addProperty("", DeviceInfo.getTerminalId());
        terminal.addProperty("manufacturer", DeviceInfo.getManufacturer());
        return terminal;
    }

    public static String getDeviceInfoJson() {
        return buildDeviceInfo().toString();
    }

    public static JsonObject buildDeviceInfo() {
        //设备参数
        JsonObject termParams = buildTerminalInfo();
        termParams.addProperty("imei", DeviceInfo.getImei());
        termParams.addProperty("mac", DeviceInfo.getMac());
        termParams.addProperty("imsi", DeviceInfo.getImsi());
        termParams.addProperty("adid", DeviceInfo.getAndroidId());
        termParams.addProperty("brand", DeviceInfo.getManufacturer());
        termParams.addProperty("model", DeviceInfo.getModel());
        termParams.addProperty("resolution", DeviceInfo.getResolution());
        termParams.addProperty("netinfo", DeviceInfo.getNetInfo());
        termParams.addProperty("", RomUtil.getRomName());
        termParams.addProperty("", String.valueOf(RomUtil.getRomCode()));
        termParams.addProperty("", DeviceInfo.getSystemInfo());
        termParams.addProperty("userAgent", UserAgentUtil.getUserAgent());
        termParams.addProperty("iccid", DeviceInfo.getIccid());
        // Whole seconds since the epoch, as a string, e.g. 12345 ms becomes "12".
        termParams.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        termParams.addProperty("oaid", DeviceInfo.getOaid());
        termParams.addProperty("", RomUtil.getRomInfo());
        termParams.addProperty("romVersion", RomUtil.getRomVersion());
        termParams.addProperty("targetSDKVersion", String.valueOf(DeviceInfo.getTargetSdkVersion()));
        termParams.addProperty("cpuCores", String.valueOf(DeviceInfo.getCpuCores()));
        termParams.addProperty("hmBrand", HmUtil.getHmBrand());
        termParams.addProperty("hmVersion", HmUtil.getHmVersion());

        try {
            termParams.addProperty("httpAgent", System.getProperty("http.agent"));
        } catch (Throwable ignored) {
            // 读取失败时不添加该字段
        }
        return termParams;
    }
}
