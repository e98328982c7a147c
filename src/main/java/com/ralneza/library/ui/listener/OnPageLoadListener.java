/*
 * Callbacks a web page container makes to its host during a load: progress and title, errors, a
 * close view, deep links and extra request headers.
 */
package com.ralneza.library.ui.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * What a web page container reports while it loads a page.
 */
public interface OnPageLoadListener {
    void onReceivedError();

    void showCloseView();

    void onReceivedTitle(WebView webView, String title);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * The returned boolean is the host's verdict on the given intent.
     */
    boolean isDeeplinkWhite(Intent intent);

    void onPageDeepLinkJump(String url);

    void onDeepLinkAppUninstall(String url);

    /**
     * Asked per url, so each page can get its own headers.
     */
    Map<String, String> getHeaderMap(String url);
}
