/*
 * BridgeWebView with only the Context constructor, so it is created from code rather than inflated
 * from XML.
 */
package com.ralneza.guradparent.jsbridge;

import android.content.Context;

import com.github.lzyzsd.jsbridge2.BridgeWebView;

/**
 * 应用内网页使用的 WebView：带 JSBridge 通道
 */
public class MyBridgeWebView extends BridgeWebView {

    public MyBridgeWebView(Context context) {
        super(context);
    }
}
