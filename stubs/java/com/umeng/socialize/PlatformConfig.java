// Stand-in for the share SDK (com.umeng.socialize, not served by any registry): shares go to
// Android's own share intent. PlatformConfig: the platforms' app keys, which Android's share intent
// does not need; the calls do nothing here.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
