/*
 * Shared vocabulary of the JS bridge: visibility and back-source codes, the single handler name H5
 * uses to call native code, the request and response JSON field names, response status codes, and
 * the method names sent in each direction. BridgeWebFragment registers its handler under
 * HANDLER_NAME and wraps every native-to-H5 call in an object with FIELD_METHOD and FIELD_DATA. It
 * also sends the visibility and back-source codes as payload values.
 */
package com.ralneza.guradparent.jsbridge;

/**
 * 容器
 */
public interface BridgeConstant {

    /**
     * Sent as the "visibility" value of jsx_onVisibilityChanged, and
     * BridgeWebFragment.getVisibility returns one of these two values.
     */
    int IS_NOT_VISIBLE = 0;

    int IS_VISIBLE = 1;

    /**
     * Back sources, sent as the "type" property of jsx_backHandle so H5 can tell the system back
     * key, the title bar button and an H5-started back apart.
     */
    int BACK_FROM_SYSTEM = 1;

    int BACK_FROM_TITLE_BAR = 2;

    int BACK_FROM_H5 = 3;

    /**
     * H5，呼叫本地方法通用的Handler Name
     */
    String HANDLER_NAME = "jsCallJavaAllInOne";

    /**
     * 请求的通用字段
     */
    String FIELD_METHOD = "method";
    String FIELD_PARAMS = "params";

    /**
     * 响应的通用字段
     */
    String FIELD_CODE = "code";
    /**
     * callJsMethod always sets FIELD_METHOD but adds FIELD_DATA only when a payload object is
     * given.
     */
    String FIELD_DATA = "data";

    /**
     * 响应状态码
     */
    interface ResponseCode {
        /**
         * The negative code for bad parameters is kept apart from the HTTP-like 2xx and 4xx codes
         * below.
         */
        int CODE_INVALID_PARAMS = -100;
        int CODE_SUCCESS = 200;
        int CODE_ERROR = 400;
        int CODE_BIZ_ERROR = 401;
        int CODE_METHOD_NOT_FOUND = 404;
    }

    /**
     * Java 调用 JS
     */
    interface MethodJavaCallJs {

        // webview 开始加载 && web页面数据初始化
        String METHOD_INIT_PAGE = "jsx_initPage";
        // 页面滑动到可见
        String METHOD_ON_PAGE_EXPOSED = "jsx_onPageExposed";
        // 下拉刷新
        String METHOD_ON_PULL_REFRESH = "jsx_onPullRefresh";
        // 监听可见性变化
        String METHOD_ON_VISIBILITY_CHANGED = "jsx_onVisibilityChanged";
        // 分享回调
        String METHOD_SHARE_CALLBACK = "jsx_shareCallback";
        // 登录/登出
        String METHOD_ON_LOGIN_CHANGED = "jsx_onLoginChanged";
        // back拦截回调
        String METHOD_BACK_HANDLE = "jsx_backHandle";
    }

    /**
     * JS 调用 Java
     */
    interface MethodJsCallJava {
        /**
         * Each value pairs by name with an IBridgeHandler method, for example jsx_goBack with
         * jsxGoBack.
         */
        String METHOD_GO_BACK = "jsx_goBack";
        String METHOD_CLOSE_AND_NEW_WINDOW = "jsx_closeAndNewWindow";
        String METHOD_CLOSE_WINDOW = "jsx_closeWindow";
        String METHOD_START_COMMON_WEB_ACTIVITY = "jsx_startCommonWebActivity";
        String METHOD_FORCE_LOAD = "jsx_forceLoad";
        String METHOD_SET_ENABLE_REFRESH = "jsx_setEnableRefresh";
        String METHOD_IS_VISIBLE = "jsx_isVisible";
        String METHOD_ON_NEED_INTERCEPT_BACK = "jsx_onNeedInterceptBack";

        String METHOD_OPEN_DEEP_LINK = "jsx_openDeepLink";
        String METHOD_START_OTHER_APP = "jsx_startApp";
        String METHOD_QUERY_APP = "jsx_queryApp";
        String METHOD_GET_DEVICE_DATA = "jsx_getDeviceData";
        String METHOD_GET_APP_INFO = "jsx_getAppInfo";

        String METHOD_CAN_I_USE = "jsx_canIUse";
        String METHOD_SHARE = "jsx_share";
        String METHOD_SAVE_DATA = "jsx_saveData";
        String METHOD_GET_DATA = "jsx_getData";
        String METHOD_STATISTICS_PROP_EVENT = "jsx_statisticsPropEvent";
        String METHOD_STATISTICS = "jsx_statistics";
        String METHOD_GET_LOGIN_STATE = "jsx_getLoginState";

        String METHOD_GO_TO_LOGIN = "jsx_goToLogin";
        String METHOD_GET_USER_INFO = "jsx_getUserInfo";
        String METHOD_ENCRYPT_STRING = "jsx_encryptString";
        String METHOD_DECRYPT_STRING = "jsx_decryptString";

        String METHOD_NOTIFY_PAY_SUCCESS = "jsx_notifyPaySuccess";

    }

    /**
     * Payload keys for the URL, config and refresh settings carried inside bridge messages.
     */
    String FIELD_URL = "url";
    String FIELD_CONFIG = "config";
    String FIELD_ENABLE_REFRESH = "enableRefresh";
    String FIELD_NEED_INTERCEPT = "needIntercept";
    String FIELD_REFRESH_BALL_COLOR = "refreshBallColor";
    String FIELD_BG_REFRESH_COLOR = "bgRefreshColor";

    /**
     * 加密解密
     */
    String FIELD_KEY = "key";
    String FIELD_VALUE = "value";
    String FIELD_ENCRYPT_TEXT = "encryptText";
    String FIELD_PLAIN_TEXT = "plainText";

    /**
     * 深链
     */
    String FIELD_DEEP_LINK = "deepLink";
}
