// Stand-in for the share SDK (com.umeng.socialize, not served by any registry): shares go to
// Android's own share intent. SHARE_MEDIA: the platform a share is meant for.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's own enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ
}
