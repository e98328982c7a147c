/*
 * AppInfoEntity variant that reports itself as a demo entry and returns its own local iconResId.
 */
package com.ralneza.guradparent.whitelist.entity;

import com.ralneza.library.annotation.Keep;

/**
 * 示例数据
 */
@Keep
public class DemoAppInfoEntity extends AppInfoEntity {
    /**
     * 图标
     */
    public int iconResId;

    @Override
    public boolean isDemoApp() {
        return true;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }
}
