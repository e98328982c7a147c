/*
 * Opens the app's web pages in BridgeWebActivity. The invite, membership and service pages read
 * their address from ConfigManager's current config and fall back to a MemberApi default. The
 * website and agreement pages use fixed addresses, and one entry opens the WeChat app instead.
 */
package com.ralneza.guradparent.util;

import android.text.TextUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.config.ConfigManager;
import com.ralneza.guradparent.config.entity.ConfigEntity;
import com.ralneza.guradparent.home.privacy.PrivacyApi;
import com.ralneza.guradparent.jsbridge.BridgeWebActivity;
import com.ralneza.guradparent.member.MemberApi;
import com.ralneza.guradparent.os.AppRuntime;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.usercenter2345.library1.UserCenterConfig;

/**
 * The pages the screens link to: the addresses from the common config, with the built-in ones
 * when the config has none.
 */
public class WebLinks {

    /** Invitation page. */
    public static void openInvitePage() {
        ConfigEntity config = ConfigManager.getConfig();
        // A missing config, or a null or empty address in it, sends the built-in default instead.
        open(config == null ? null : config.inviteUrl, MemberApi.DEF_INVITE_RULE_H5_URL);
    }

    /** Membership purchase page. */
    public static void openJoinVipPage() {
        ConfigEntity config = ConfigManager.getConfig();
        open(config == null ? null : config.vipRecharge, MemberApi.DEF_JOIN_MEMBER_H5_URL);
    }

    /** The service introduction. */
    public static void openServicePage() {
        ConfigEntity config = ConfigManager.getConfig();
        open(config == null ? null : config.introduceUrl, MemberApi.DEF_JOIN_MEMBER_H5_URL);
    }

    public static void openWebsite() {
        // The website address is a string resource, read through the app context.
        BridgeWebActivity.start(AppRuntime.getContext().getString(R.string.official_website_url));
    }

    public static void openUserAgreement() {
        BridgeWebActivity.start(PrivacyApi.USER_AGREEMENT);
    }

    public static void openYouthAgreement() {
        BridgeWebActivity.start(PrivacyApi.TEENAGER_INFO_PROTOCOL);
    }

    public static void openWeChatCustomerService() {
        // Builds an SDK API object for the user-center app id, with signature checking off, and
        // launches the app.
        WXAPIFactory.createWXAPI(AppRuntime.getContext(), UserCenterConfig.WECHAT_APP_ID, false).openWXApp();
    }

    private static void open(String url, String fallback) {
        // TextUtils.isEmpty treats null and empty text alike.
        BridgeWebActivity.start(TextUtils.isEmpty(url) ? fallback : url);
    }
}
