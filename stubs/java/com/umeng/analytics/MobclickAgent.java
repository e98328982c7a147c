// Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: collects nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { LEGACY_AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
