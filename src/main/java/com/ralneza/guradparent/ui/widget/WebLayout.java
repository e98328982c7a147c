/*
 * Hosts one MyBridgeWebView that fills this frame and forwards its page events to a single
 * OnPageLoadListener. The chrome client reports titles; PageClient reports page start, page
 * finish, errors and link handling. pauseWebView, resumeWebView and releaseWebView drive the
 * view's lifecycle, and goBackIfPossible steps back through the page history. After releaseWebView
 * the view is gone, and the null checks turn the other methods into no-ops.
 */
package com.ralneza.guradparent.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge2.BridgeWebViewClient;
import com.ralneza.guradparent.jsbridge.MyBridgeWebView;
import com.ralneza.library.http.HostUrls;
import com.ralneza.library.ui.listener.OnPageLoadListener;

/**
 * 网页容器：持有 MyBridgeWebView，把页面加载过程报告给 OnPageLoadListener
 */
public class WebLayout extends FrameLayout {

    /**
     * Null after releaseWebView, so getWebView then returns null.
     */
    private MyBridgeWebView webView;
    /**
     * May be null. Every forward checks it, so events before setOnPageLoadListener are dropped.
     */
    private OnPageLoadListener listener;

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new MyBridgeWebView(context);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient(webView));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(view, title);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MyBridgeWebView getWebView() {
        return webView;
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.listener = listener;
    }

    public boolean goBackIfPossible() {
        // True means one history step was taken. False means there is no history or the view was
        // released.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void releaseWebView() {
        if (webView != null) {
            // Detached before destroy so the layout never holds a destroyed view; setting the
            // field to null makes later calls no-ops.
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private class PageClient extends BridgeWebViewClient {

        PageClient(MyBridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                // Once the history has a previous page, the listener is told to show its close
                // control; nothing here hides it again.
                if (view.canGoBack()) {
                    listener.showCloseView();
                }
                listener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images or scripts are ignored; only a failure of
            // the main page is reported.
            if (listener != null && request.isForMainFrame()) {
                listener.onReceivedError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Unlike onReceivedError, HTTP errors from every frame and subresource are forwarded.
            if (listener != null) {
                listener.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // false lets the WebView load http and https addresses itself. Without a listener,
            // every other scheme is also left to the WebView.
            if (HostUrls.isHttpUrl(url) || listener == null) {
                return false;
            }
            // 非网页地址按深度链接交给系统
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!listener.isDeeplinkWhite(intent)) {
                // true stops the WebView from loading it, so a scheme the listener does not allow
                // is simply dropped.
                return true;
            }
            try {
                getContext().startActivity(intent);
                listener.onPageDeepLinkJump(url);
            } catch (ActivityNotFoundException e) {
                listener.onDeepLinkAppUninstall(url);
            }
            return true;
        }
    }
}
