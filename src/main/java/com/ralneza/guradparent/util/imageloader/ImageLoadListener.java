package com.ralneza.guradparent.util.imageloader;

import android.graphics.drawable.Drawable;

/**
 * 图片加载的回调
 */
public interface ImageLoadListener {

    /**
     * 加载成功
     */
    void onLoadSuccess(Drawable resource);

    /**
     * 加载失败
     */
    void onLoadFail();
}
