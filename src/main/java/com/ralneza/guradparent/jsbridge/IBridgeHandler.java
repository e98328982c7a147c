/*
 * Contract for native handling of every H5-to-Java call. Each method receives the data string sent
 * with the request and a CallBackFunction through which the reply goes back to H5. Methods
 * correspond by name to the MethodJsCallJava constants in BridgeConstant, for example
 * jsx_getAppInfo to jsxGetAppInfo. Navigation, app and device queries, storage, statistics, login,
 * encryption and payment notices all share this single two-argument shape.
 */
package com.ralneza.guradparent.jsbridge;

import com.github.lzyzsd.jsbridge2.CallBackFunction;

/**
 * H5通过JSBridge进行Java方法调用时的Java处理
 */
public interface IBridgeHandler {

    void jsxGoBack(String data, CallBackFunction function);

    void jsxCloseAndNewWindow(String data, CallBackFunction function);

    void jsxCloseWindow(String data, CallBackFunction function);

    void jsxStartCommonWebActivity(String data, CallBackFunction function);

    void jsxForceLoad(String data, CallBackFunction function);

    void jsxSetEnableRefresh(String data, CallBackFunction function);

    void jsxIsVisible(String data, CallBackFunction function);

    void jsxOnNeedInterceptBack(String data, CallBackFunction function);

    void jsxOpenDeepLink(String data, CallBackFunction function);

    void jsxStartApp(String data, CallBackFunction function);

    void jsxQueryApp(String data, CallBackFunction function);

    void jsxGetDeviceData(String data, CallBackFunction function);

    void jsxGetAppInfo(String data, CallBackFunction function);

    void jsxCanIUse(String data, CallBackFunction function);

    void jsxShare(String data, CallBackFunction function);

    void jsxSaveData(String data, CallBackFunction function);

    void jsxGetData(String data, CallBackFunction function);

    void jsxStatisticsPropEvent(String data, CallBackFunction function);

    void jsxStatistics(String data, CallBackFunction function);

    void jsxGetLoginState(String data, CallBackFunction function);

    void jsxGoToLogin(String data, CallBackFunction function);

    void jsxGetUserInfo(String data, CallBackFunction function);

    void jsxEncryptString(String data, CallBackFunction function);

    void jsxDecryptString(String data, CallBackFunction function);

    /**
     * This is the last of the name pairs, matching METHOD_NOTIFY_PAY_SUCCESS.
     */
    void jsxNotifyPaySuccess(String data, CallBackFunction function);
}
