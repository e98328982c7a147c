package com.ralneza.library.http;

import android.text.TextUtils;

import com.mobile2345.env.EnvSwitcher;

public class HostUrls {

    public static final String ENV_EMPTY = "";

    private final static String HTTP_PREFIX = "http://";
    private final static String HTTPS_PREFIX = "https://";
    private final static String ENV_SUFFIX = "";

    public static String getHost() {
        String envValue = EnvSwitcher.getProjectEnv(ENV_SUFFIX);
        if (EnvSwitcher.isOnline(envValue)) {
            return "api.example";
        }
        return "".concat(envValue).concat("");
    }

    public static String buildUrlWithEnv(boolean containsPrefix, boolean useHttps) {
        String projectEnv = EnvSwitcher.getProjectEnv(ENV_SUFFIX);
        boolean online = EnvSwitcher.isOnline(projectEnv);
        String envSuf = ENV_EMPTY;
        String protocol = (useHttps ? HTTPS_PREFIX : HTTP_PREFIX);
        if (online) {
            envSuf = "";
        } else {
            envSuf = "";
        }

        // When containsPrefix is false the scheme is dropped and only the host part is returned.
        protocol = containsPrefix ? protocol : ENV_EMPTY;
        return protocol.concat(envSuf);
    }

    public static String buildUrl(boolean containsPrefix) {

        // Always asks for https.
        return buildUrlForEnv(containsPrefix, true);
    }

    public static String buildUrlForEnv(boolean containsPrefix, boolean useHttps) {
        String projectEnv = EnvSwitcher.getProjectEnv(ENV_SUFFIX);
        String envSuf = ENV_EMPTY;
        String protocol = (useHttps ? HTTPS_PREFIX : HTTP_PREFIX);
        if (EnvSwitcher.isOnline(projectEnv)) {
            envSuf = "";
        } else if (TextUtils.equals(projectEnv, ENV_EMPTY)) {
            envSuf = "";
        } else {
            envSuf = "".concat(projectEnv).concat("");
        }
        protocol = containsPrefix ? protocol : ENV_EMPTY;
        return protocol.concat(envSuf);
    }

    public static boolean isHttpUrl(String imgUrl) {
        // Null or empty input gives false.
        return !TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http") || imgUrl.startsWith("https"));
    }

    public static String getBaseUrl() {
        // Always uses http.
        return getBaseUrlWithScheme(false);
    }

    public static String getBaseUrlWithScheme(boolean https) {
        String projectEnv = EnvSwitcher.getProjectEnv(ENV_SUFFIX);
        String envSuf;
        String protocol;
        if (EnvSwitcher.isOnline(projectEnv)) {
            envSuf = "";
        } else if (TextUtils.equals(projectEnv, ENV_EMPTY)) {
            envSuf = "";
        } else {
            envSuf = "".concat(projectEnv).concat("");
        }
        protocol = (https ? HTTPS_PREFIX : HTTP_PREFIX);
        return protocol.concat(envSuf);
    }

    /**
     * 获取用户中心host
     */
    public static String getPassportHost() {
        String envValue = EnvSwitcher.getProjectEnv("usercenterSDK");
        if (EnvSwitcher.isOnline(envValue)) {
            return "passport.example";
        }
        // Inserts the environment value as given, e.g. "test" gives a host starting with
        // "passport.test".
        return "passport." + envValue + "";
    }
}
