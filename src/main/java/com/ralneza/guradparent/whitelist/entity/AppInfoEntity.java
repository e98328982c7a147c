/*
 * Plain record for one app entry with icon URL, name, package name and allowed flag; two entries
 * count as the same app when their package names match.
 */
package com.ralneza.guradparent.whitelist.entity;

import android.text.TextUtils;

import com.ralneza.library.annotation.Keep;

/**
 * app信息
 */
@Keep
public class AppInfoEntity {
    /**
     * 图标
     */
    public String iconUrl;
    /**
     * 名称
     */
    public String appName;
    /**
     * 包名 唯一标识
     */
    public String pkgName;
    /**
     * 是否允许使用
     */
    public boolean allowed;

    /**
     * The base default of -1 means there is no local icon resource; DemoAppInfoEntity overrides
     * this and isDemoApp.
     */
    public int getIconResId() {
        return -1;
    }

    public boolean isDemoApp() {
        return false;
    }

    /**
     * A null argument gives false even when both are null; otherwise only pkgName is compared, so
     * two entries whose pkgName is null count as equal.
     */
    public static boolean equals(AppInfoEntity obj1, AppInfoEntity obj2) {
        if (obj1 == null || obj2 == null) {
            return false;
        }
        return TextUtils.equals(obj1.pkgName, obj2.pkgName);
    }

    @Override
    public String toString() {
        return "AppInfoEntity{" +
                "iconUrl='" + iconUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", allowed='" + allowed + '\'' +
                '}';
    }
}
