/*
 * Shares a web page through the Umeng social SDK to WeChat, WeChat Moments or QQ. shareWeb first
 * re-registers the platform settings and builds a UMWeb from the optional title, thumbnail and
 * description. It then maps the caller's string key to an SDK platform and starts a ShareAction
 * only when that key is known.
 */
package com.ralneza.guradparent.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralneza.library.util.ActivityUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * String keys that callers pass to shareWeb; the type also tags that parameter.
     */
    public @interface SharePlatform {

        String WEIXIN = "WX";
        String WEIXIN_CIRCLE = "WX_CIRCLE";
        String QQ = "QQ";
    }

    /**
     * Matches the key exactly and case-sensitively; any other value, including null, yields null.
     */
    private static SHARE_MEDIA toSharePlatform(String platform) {
        SHARE_MEDIA media = null;
        if (TextUtils.equals(SharePlatform.WEIXIN, platform)) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(SharePlatform.WEIXIN_CIRCLE, platform)) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (TextUtils.equals(SharePlatform.QQ, platform)) {
            media = SHARE_MEDIA.QQ;
        }
        return media;
    }

    /**
     * Registers the WeChat app credentials and the file provider authority with PlatformConfig;
     * shareWeb calls it before every share.
     */
    public static void configPlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.ralneza.guardparent.fileprovider");
    }

    /**
     * 分享网页链接到指定平台，未知平台不分享
     */
    public static void shareWeb(Activity activity, @ShareHelper.SharePlatform String platform, String url,
                              String thumbUrl, String title, String desc, UMShareListener listener) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        configPlatforms();
        UMWeb web = new UMWeb(url);
        if (!TextUtils.isEmpty(title)) {
            web.setTitle(title);
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            UMImage thumb = new UMImage(activity, thumbUrl);
            // Only a thumbnail URL ending in .png in any letter case, such as a.PNG, switches the
            // compress format; other URLs keep UMImage's default.
            if (thumbUrl.toLowerCase().endsWith(".png")) {
                thumb.compressFormat = Bitmap.CompressFormat.PNG;
            }
            thumb.compressStyle = UMImage.CompressStyle.SCALE;
            web.setThumb(thumb);
        }
        if (!TextUtils.isEmpty(desc)) {
            web.setDescription(desc);
        }

        // For an unknown key nothing is shared and the listener is never called.
        SHARE_MEDIA media = toSharePlatform(platform);
        if (media != null) {
            new ShareAction(activity)
                    .setPlatform(media)
                    .withMedia(web)
                    .setCallback(listener)
                    .share();
        }
    }

}
