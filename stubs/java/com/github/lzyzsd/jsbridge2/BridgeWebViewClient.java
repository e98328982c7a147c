// Stand-in for com.github.lzyzsd.jsbridge2.BridgeWebViewClient of the JS bridge library (not
// served by any registry): the WebViewClient that gives each loaded page the bridge. A client
// that a BridgeWebView is given must be (or extend) this one and call super in onPageStarted and
// onPageFinished.
package com.github.lzyzsd.jsbridge2;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageFinished();
    }
}
