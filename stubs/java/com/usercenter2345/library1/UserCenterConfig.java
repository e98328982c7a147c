// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.library1;

public class UserCenterConfig {
    /** The stand-in offers no WeChat sign-in, so it registers no WeChat app. */
    public static final String WECHAT_APP_ID = "";
}
