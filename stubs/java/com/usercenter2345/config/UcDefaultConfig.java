// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.config;

import com.usercenter2345.library1.model.UcLoginType;

import java.util.List;

/**
 * The SDK's settings. The stand-in shows no screens and asks no server, so it keeps none of them.
 */
public class UcDefaultConfig {

    public UcDefaultConfig setUserCenterInfo(String appId, String b, String c, String a) {
        return this;
    }

    public UcDefaultConfig setUserInfoV4(String cookie, String syncCodeV4, String fpV4, String ticketV4) {
        return this;
    }

    public UcDefaultConfig setUiOptions(UiOption uiOption) {
        return this;
    }

    public UcDefaultConfig setAppChannel(String channel) {
        return this;
    }

    public UcDefaultConfig setLogEnable(boolean enable) {
        return this;
    }

    public UcDefaultConfig setFastVerifyEnable(boolean enable) {
        return this;
    }

    public UcDefaultConfig setNeedRequestPermission(boolean need) {
        return this;
    }

    public UcDefaultConfig setLoginType(List<UcLoginType> types) {
        return this;
    }

    public UcDefaultConfig setAutoRequest(boolean autoRequest) {
        return this;
    }

    public static class UiOption {
        public UiOption setButtonTextColor(int color) {
            return this;
        }

        public UiOption setNeedLoginBackIcon(boolean need) {
            return this;
        }

        public UiOption setTitleAlignLeft(boolean left) {
            return this;
        }
    }
}
