/*
 * Shows one URL in a WebView, registers the single JS-to-Java handler and pushes native events to
 * H5. Arguments from newInstance are read in onCreate, views and the bridge are wired in
 * onCreateView, and the page loads in onViewCreated. Lifecycle and visibility callbacks all funnel
 * into onVisibilityChanged, which reports visibility, fires the throttled init/exposed pair and
 * resumes the WebView; onPause pauses it. Back presses go through goBack, login events arrive
 * through EventBus, and every native-to-H5 message goes out through callJsMethod.
 */
package com.ralneza.guradparent.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.widget.TitleBarWithClose;
import com.ralneza.guradparent.ui.widget.WebLayout;
import com.ralneza.guradparent.ui.widget.WebRefreshHeader;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.guradparent.util.StatusBarUtil;
import com.ralneza.guradparent.util.UrlUtil;
import com.ralneza.library.log.LogUtil;
import com.ralneza.library.ui.fragment.BaseFragment;
import com.ralneza.library.ui.listener.OnPageLoadListener;
import com.ralneza.library.util.NetworkUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基于JsBridge的BaseWebView
 */

public class BridgeWebFragment extends BaseFragment {

    private static final String TAG = "BridgeWebFragment";

    /**
     * Minimum gap between two init/exposed pairs. It also suppresses an exposure that comes right
     * after loadUrl starts a load.
     */
    private static final long EXPOSE_INTERVAL_MS = 500;

    private static final String ARG_URL = "url";
    /**
     * Uses the same key as the Activity extra, so one WebConfig parcel is stored under one name in
     * both places.
     */
    private static final String ARG_WEB_CONFIG = BridgeWebActivity.EXTRA_WEB_CONFIG;

    private Handler handler;
    private BridgeWebController webController;
    private WebConfig webConfig;

    private String url;
    /**
     * Time of the last load start or exposure notification. A value of 0 forces the next exposure
     * to fire.
     */
    private long lastExposeTime = 0;

    /**
     * 构造函数
     */
    public static BridgeWebFragment newInstance(String url, WebConfig webConfig) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        // A missing config stays missing, so initData reads null and the config-dependent branches
        // fall back to their defaults.
        if (webConfig != null) {
            bundle.putParcelable(ARG_WEB_CONFIG, webConfig);
        }

        BridgeWebFragment fragment = new BridgeWebFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 完成下拉刷新
     */
    private void finishRefreshIfNeeded() {
        // Only acts while the layout is actually refreshing.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 初始化JsBridge及页面加载监听
     */
    private void setupWebView() {
        // Without a WebView, no bridge handler or page listeners are attached.
        if (webView == null) {
            return;
        }

        // NOTE：建立CallBack通道以接收H5端的JsBridge请求
        webController = new BridgeWebController(this);
        // The controller holds bridge-side state, such as the back-interception flag that
        // handleBackPressed reads. The handler receives both the controller and the host Activity.
        WebBridgeHandler bridgeHandler = new WebBridgeHandler(webController, getActivity());

        // All H5 calls arrive under HANDLER_NAME and are wrapped by BridgeResponse before they
        // reach the handler.
        webView.registerHandler(BridgeConstant.HANDLER_NAME, new BridgeResponse(bridgeHandler));

        // 限制长按弹窗
        if (webConfig != null && !webConfig.forbidSysLongClick) {
            webView.setLongClickable(false);
        } else {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        // Page events from WebLayout feed the overridable hooks onPageError, onPageLoadStarted and
        // onPageLoadFinished. The deep-link check here always accepts, the other deep-link
        // callbacks do nothing, and no extra headers are supplied.
        webLayout.setOnPageLoadListener(new OnPageLoadListener() {

            @Override
            public void onReceivedError() {
                onPageError();
            }

            @Override
            public void showCloseView() {
                if (titleBar != null) {
                    titleBar.showCloseButton();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (webConfig != null && webConfig.autoTitle && titleBar != null) {
                    if (!TextUtils.isEmpty(title)) {
                        // NOTE: 去掉协议前缀后再比较
                        String originUrl = webView.getOriginalUrl();
                        // Both the original URL and the title pass through UrlUtil.stripHttpScheme
                        // before they are compared, so a title equal to the page's URL is not
                        // shown. An empty original URL lets any non-empty title through.
                        if (TextUtils.isEmpty(originUrl) || !UrlUtil.stripHttpScheme(originUrl).equals(UrlUtil.stripHttpScheme(title))) {
                            titleBar.setTitle(title);
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(String url) {
                onPageLoadStarted();
            }

            @Override
            public void onPageFinished(String url) {
                onPageLoadFinished();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                return true;
            }

            @Override
            public void onPageDeepLinkJump(String url) {
            }

            @Override
            public void onDeepLinkAppUninstall(String url) {
            }

            @Override
            public Map<String, String> getHeaderMap(String url) {
                return null;
            }
        });
    }

    /**
     * 构建页面Header字段
     */
    private Map<String, String> buildHeaders() {
        if (webConfig == null) {
            // A null map makes loadUrl use the single-argument load with no extra headers.
            return null;
        }
        // webConfig.header holds a JSON string that is converted into the header map.
        return JsonUtil.fromJsonToMap(webConfig.header);
    }

    /**
     * 响应系统返回按钮
     */
    private boolean handleBackPressed(int source) {
        // Only a visible fragment with a WebView handles back itself. Otherwise false is returned,
        // and goBack then finishes the Activity.
        if (isVisible() && webView != null) {
            // JSX_BACK_HANDLE回调H5时，不再调用WebView.goBack()，交于业务Fe处理
            if (webController != null && webController.isNeedIntercept()) {
                JsonObject result = new JsonObject();
                // type carries the BACK_FROM_* source, for example 1 for the system back key.
                result.addProperty("type", source);
                callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_BACK_HANDLE, result);
                return true;
            }

            // 若有上一页后退并弹到上一页
            if (webLayout.goBackIfPossible()) {
                return true;
            }
        }
        return false;
    }

    private void notifyLoginChanged() {
        // A hidden or dead fragment skips the notification, so H5 only learns of login changes
        // while it is shown.
        if (!isVisible() || !isFragmentAlive()) {
            return;
        }

        JsonObject jsonObject = new JsonObject();

        boolean isLogin = AccountStore.hasLoginData();
        jsonObject.addProperty("isLogin", isLogin);

        if (isLogin) {
            // passId is added only when the user is logged in.
            jsonObject.addProperty("passId", AccountStore.getPassId());
        }

        callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_LOGIN_CHANGED, jsonObject);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        // Pull-to-refresh starts fully disabled until setRefreshEnabled(true) is called.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterTranslationContent(false);

        if (getActivity() != null) {
            // The header needs an Activity. Without one, the layout keeps its default header and
            // setRefreshHeaderColor does nothing.
            refreshHeader = new WebRefreshHeader(getActivity());
            refreshLayout.setRefreshHeader(refreshHeader);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Zeroing the timestamp makes the next notifyPageExposed fire regardless of the
                // 500 ms gap.
                lastExposeTime = 0;
                refreshPage();
            }
        });
    }

    /**
     * 初始化入参
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(ARG_URL, "");
            webConfig = bundle.getParcelable(ARG_WEB_CONFIG);

            LogUtil.debug(TAG, "initData: " + url + ", " + webConfig);
        }

        // Main-looper handler used for the delayed visibility recheck; it is cleared and dropped
        // in releaseWebView.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 标题栏返回按钮点击事件监听
     */
    private void onTitleClick(View view) {
        goBack(BridgeConstant.BACK_FROM_TITLE_BAR);
    }

    /**
     * 加载URL
     */
    protected void loadUrl() {
        if (webView == null) {
            return;
        }

        String webUrl = webView.getUrl();
        LogUtil.debug(TAG, "loadUrl, url = " + webUrl + ", mUrl = " + url);

        // When the WebView already shows this URL, nothing is reloaded and H5 is only told that
        // the page was exposed.
        if (TextUtils.equals(url, webUrl)) {
            notifyPageExposed();
            return;
        }

        Map<String, String> headersMap = buildHeaders();
        LogUtil.debug(TAG, "loadUrl: " + url + ", " + headersMap);
        if (headersMap == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headersMap);
        }

        // Marks the load start, so an exposure within the next 500 ms is ignored, for instance one
        // coming from onResume right after loading.
        lastExposeTime = System.currentTimeMillis();
    }

    /**
     * 记录并通知H5页面可见性变化
     */
    protected void notifyVisibilityChanged(int visibility) {
        // Stored before sending, so getVisibility reflects the last state pushed to H5.
        this.visibility = visibility;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("visibility", visibility);
        callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_VISIBILITY_CHANGED, jsonObject);
    }

    /**
     * 强制重新加载页面
     */
    public void forceReload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * 返回上一页
     */
    public void goBack(int source) {
        // 处理在H5中的拦截
        if (handleBackPressed(source)) {
            return;
        }

        // 当前页面已无上一页并退出当前页面
        Activity activity = getActivity();
        // With no H5 interception and no history left, the host Activity is closed.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 释放WebView
     */
    protected void releaseWebView() {
        try {
            if (webLayout != null) {
                webLayout.releaseWebView();
            }

            if (handler != null) {
                // NOTE: 清空所有Callback和Message
                handler.removeCallbacksAndMessages(null);
                // Set to null so applyVisibility posts no further delayed checks after release.
                handler = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last value sent through notifyVisibilityChanged, or the IS_VISIBLE set in
     * onCreateView. It starts at 0, which is IS_NOT_VISIBLE.
     */
    private int visibility;

    /**
     * 当前页面是否可见
     */
    public int getVisibility() {
        return visibility;
    }

    /**
     * 监听并处理页面可见状态变化
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        // Hint changes go through the same on-screen rect check that onHiddenChanged uses.
        applyVisibility(isVisible);
    }

    protected void applyVisibility(final boolean isVisible) {
        // NOTE: WebView当前不可见时，延迟100ms再计算一次可见区域
        if (isWebViewVisible()) {
            // When the WebView already has an on-screen rect, the requested state is reported at
            // once.
            onVisibilityChanged(isVisible);
        } else {
            // If the handler is null, as after releaseWebView, nothing is reported at all.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay, a WebView that is still off screen is reported as not
                        // visible, even if true was requested.
                        if (isWebViewVisible()) {
                            onVisibilityChanged(isVisible);
                        } else {
                            onVisibilityChanged(false);
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * 页面下拉刷新
     */
    protected void refreshPage() {
        // When offline, H5 is not called, but the refresh spinner is still stopped below.
        if (NetworkUtil.isNetworkAvailable(AppRuntime.getContext())) {
            // NOTE: 先调用init页面再通知刷新
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_INIT_PAGE, null);
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_PULL_REFRESH, null);
        }
        finishRefreshIfNeeded();
    }

    /**
     * 通知H5再次滑入到屏幕内
     */
    protected void notifyPageExposed() {
        // 页面曝光时，间隔过短时忽略触发H5动作
        long interval = Math.abs(System.currentTimeMillis() - lastExposeTime);
        if (interval > EXPOSE_INTERVAL_MS) {
            // NOTE: 先调用init页面再通知曝光
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_INIT_PAGE, null);
            callJsMethod(BridgeConstant.MethodJavaCallJs.METHOD_ON_PAGE_EXPOSED, null);
            lastExposeTime = System.currentTimeMillis();
        }
    }

    /**
     * 设置H5可刷新
     */
    public void setRefreshEnabled(boolean enableRefresh) {
        if (refreshLayout != null) {
            // All three toggles change together, so the gesture, the layout and the header offset
            // stay in agreement.
            refreshLayout.setEnableRefresh(enableRefresh);
            refreshLayout.setEnabled(enableRefresh);
            refreshLayout.setEnableHeaderTranslationContent(enableRefresh);
        }
    }

    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            notifyVisibilityChanged(BridgeConstant.IS_VISIBLE);
            // Becoming visible also re-runs the throttled init/exposed pair.
            notifyPageExposed();

            if (webLayout != null) {
                // WebView可见时，恢复WebView
                webLayout.resumeWebView();
            }

        } else {
            // The hidden state only sends a notification; pausing the WebView happens in onPause.
            notifyVisibilityChanged(BridgeConstant.IS_NOT_VISIBLE);
        }
    }

    /**
     * 修改下拉刷新控件tintColor
     */
    public void setRefreshHeaderColor(int color) {
        if (refreshHeader != null) {
            refreshHeader.setColor(color);
        }
    }

    /**
     * 修改下拉刷新控件容器背景色
     */
    public void setRefreshBackgroundColor(int color) {
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(color);
        }
    }

    /**
     * Wraps the payload as a JSON object with method and data fields and calls the H5 handler
     * named by the method itself. For example, notifyVisibilityChanged(1) sends method
     * jsx_onVisibilityChanged with data {visibility: 1}. The data field is omitted when the
     * payload is null, nothing is sent when there is no WebView, and the H5 reply is only logged.
     */
    public void callJsMethod(String method, JsonObject jsonObject) {
        if (webView == null) {
            return;
        }

        JsonObject result = new JsonObject();
        result.addProperty(BridgeConstant.FIELD_METHOD, method);
        if (jsonObject != null) {
            result.add(BridgeConstant.FIELD_DATA, jsonObject);
        }
        String data = JsonUtil.toJson(result);

        LogUtil.info(TAG, this.getClass().getSimpleName() + " callJsMethod, method: " + method + ", data: " + data);
        webView.callHandler(method, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtil.info(TAG, getClass().getSimpleName() + " callHandler: " + data);
            }
        });
    }

    private View rootView;
    private TitleBarWithClose titleBar;
    private SmartRefreshLayout refreshLayout;
    private WebRefreshHeader refreshHeader;

    private WebLayout webLayout;
    private MyBridgeWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bridge_web, container, false);

        initViews();

        // Visibility starts at IS_VISIBLE when the user-visible hint is already set, before any
        // notification has been sent.
        if (getUserVisibleHint()) {
            visibility = BridgeConstant.IS_VISIBLE;
        }

        // The guard stops a second onCreateView from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before the WebView is released, so login events stop arriving before
        // the page is torn down.
        EventBus.getDefault().unregister(this);

        releaseWebView();

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // hidden=true maps to not visible, and the same delayed rect check applies.
        applyVisibility(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webLayout != null) {
            // 页面不可见时，暂停WebView
            webLayout.pauseWebView();
        }

        // H5 is told it is hidden on every pause, even if it was already hidden.
        notifyVisibilityChanged(BridgeConstant.IS_NOT_VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignInEvent(SignInResultEvent event) {
        if (event == null) {
            return;
        }

        // Both sign-in and sign-out send the current stored login state rather than anything from
        // the event.
        notifyLoginChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedSignOutEvent(SignOutResultEvent event) {
        if (event == null) {
            return;
        }

        notifyLoginChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visibility is reported only when the fragment is added, not hidden and has its view
        // attached and shown.
        if (isVisible()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after initViews has created the WebView and the bridge, so the first load already
        // has the handler registered.
        loadUrl();
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        titleBar = rootView.findViewById(R.id.title_bar);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);

        webLayout = rootView.findViewById(R.id.web_layout);
        // webView comes from WebLayout, so setupWebView and every later call depend on WebLayout
        // supplying it.
        webView = webLayout.getWebView();

        setupWebView();

        initRefreshLayout();

        // With no config, or with showTitleBar false, the bar is hidden and back can then only
        // come from the system key or from H5.
        if (webConfig != null && webConfig.showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(webConfig.title);
            titleBar.setOnTitleClickListener(view -> onTitleClick(view));

        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (WebConfig.isImmersiveStatusBar(webConfig)) {
            // In immersive mode the title bar is padded so it sits below the status bar drawn over
            // the page.
            StatusBarUtil.setViewPaddingForStatusBar(titleBar);
        }
    }

    public boolean isWebViewVisible() {
        if (webView != null) {
            // getGlobalVisibleRect returns false when no part of the WebView is on screen.
            return webView.getGlobalVisibleRect(new Rect());
        } else {
            return false;
        }
    }

    /**
     * 页面加载错误
     */
    protected void onPageError() {

    }

    /**
     * 页面加载完成
     */
    protected void onPageLoadFinished() {

    }

    /**
     * 页面开始加载
     */
    protected void onPageLoadStarted() {

    }
}
