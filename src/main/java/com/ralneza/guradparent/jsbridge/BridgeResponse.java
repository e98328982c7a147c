/*
 * Parses one bridge message from the web page and routes it to the matching IBridgeHandler method.
 * The JSON text is read for its method and params fields. The params text and the callback go to
 * the handler, which then owns the reply. If the text does not parse, or it has no method, the
 * page gets an invalid-params code. An unrecognised method gets a method-not-found code. The two
 * static builders make every reply string, with a code field and, for buildDataResponse, a data
 * field.
 */
package com.ralneza.guradparent.jsbridge;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge2.BridgeHandler;
import com.github.lzyzsd.jsbridge2.CallBackFunction;
import com.google.gson.JsonObject;
import com.ralneza.guradparent.jsbridge.BridgeConstant.MethodJsCallJava;
import com.ralneza.guradparent.jsbridge.BridgeConstant.ResponseCode;
import com.ralneza.guradparent.util.JsonUtil;

import org.json.JSONObject;

/**
 * H5统一入口 jsCallJavaAllInOne：按 method 分发到 IBridgeHandler，并构建应答
 */
public class BridgeResponse implements BridgeHandler {

    /**
     * Receives every recognised method; the same instance serves all calls that reach this bridge
     * handler.
     */
    private final IBridgeHandler handler;

    public BridgeResponse(IBridgeHandler handler) {
        this.handler = handler;
    }

    /**
     * Produces a JSON string holding only the code field, e.g.
     * buildResponse(ResponseCode.CODE_METHOD_NOT_FOUND) gives an object with that one number under
     * FIELD_CODE.
     */
    public static String buildResponse(int code) {
        JsonObject result = new JsonObject();
        result.addProperty(BridgeConstant.FIELD_CODE, code);
        return JsonUtil.toJson(result);
    }

    /**
     * Gson stores a null data as JSON null, so the reply still has the data key.
     */
    public static String buildDataResponse(int code, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty(BridgeConstant.FIELD_CODE, code);
        result.add(BridgeConstant.FIELD_DATA, data);
        return JsonUtil.toJson(result);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        String method;
        String params;
        try {
            // Null or malformed text throws here. The catch takes any exception, so both end as a
            // null method.
            JSONObject json = new JSONObject(data);
            method = json.optString(BridgeConstant.FIELD_METHOD);
            // optString returns the empty string for a missing key, and the text form of a nested
            // object or array, so params may be "" or JSON text that the handler must parse
            // itself.
            params = json.optString(BridgeConstant.FIELD_PARAMS);
        } catch (Exception e) {
            method = null;
            params = null;
        }
        // Covers a parse failure (null) and a missing or empty method field (""), so neither
        // reaches the switch.
        if (TextUtils.isEmpty(method)) {
            function.onCallBack(buildResponse(ResponseCode.CODE_INVALID_PARAMS));
            return;
        }
        // Each case passes the callback along and does not reply itself, so the chosen handler
        // method must call onCallBack for the page to get an answer.
        switch (method) {
            case MethodJsCallJava.METHOD_GO_BACK: handler.jsxGoBack(params, function); break;
            case MethodJsCallJava.METHOD_CLOSE_AND_NEW_WINDOW: handler.jsxCloseAndNewWindow(params, function); break;
            case MethodJsCallJava.METHOD_CLOSE_WINDOW: handler.jsxCloseWindow(params, function); break;
            case MethodJsCallJava.METHOD_START_COMMON_WEB_ACTIVITY: handler.jsxStartCommonWebActivity(params, function); break;
            case MethodJsCallJava.METHOD_FORCE_LOAD: handler.jsxForceLoad(params, function); break;
            case MethodJsCallJava.METHOD_SET_ENABLE_REFRESH: handler.jsxSetEnableRefresh(params, function); break;
            case MethodJsCallJava.METHOD_IS_VISIBLE: handler.jsxIsVisible(params, function); break;
            case MethodJsCallJava.METHOD_ON_NEED_INTERCEPT_BACK: handler.jsxOnNeedInterceptBack(params, function); break;
            case MethodJsCallJava.METHOD_OPEN_DEEP_LINK: handler.jsxOpenDeepLink(params, function); break;
            case MethodJsCallJava.METHOD_START_OTHER_APP: handler.jsxStartApp(params, function); break;
            case MethodJsCallJava.METHOD_QUERY_APP: handler.jsxQueryApp(params, function); break;
            case MethodJsCallJava.METHOD_GET_DEVICE_DATA: handler.jsxGetDeviceData(params, function); break;
            case MethodJsCallJava.METHOD_GET_APP_INFO: handler.jsxGetAppInfo(params, function); break;
            case MethodJsCallJava.METHOD_CAN_I_USE: handler.jsxCanIUse(params, function); break;
            case MethodJsCallJava.METHOD_SHARE: handler.jsxShare(params, function); break;
            case MethodJsCallJava.METHOD_SAVE_DATA: handler.jsxSaveData(params, function); break;
            case MethodJsCallJava.METHOD_GET_DATA: handler.jsxGetData(params, function); break;
            case MethodJsCallJava.METHOD_STATISTICS_PROP_EVENT: handler.jsxStatisticsPropEvent(params, function); break;
            case MethodJsCallJava.METHOD_STATISTICS: handler.jsxStatistics(params, function); break;
            case MethodJsCallJava.METHOD_GET_LOGIN_STATE: handler.jsxGetLoginState(params, function); break;
            case MethodJsCallJava.METHOD_GO_TO_LOGIN: handler.jsxGoToLogin(params, function); break;
            case MethodJsCallJava.METHOD_GET_USER_INFO: handler.jsxGetUserInfo(params, function); break;
            case MethodJsCallJava.METHOD_ENCRYPT_STRING: handler.jsxEncryptString(params, function); break;
            case MethodJsCallJava.METHOD_DECRYPT_STRING: handler.jsxDecryptString(params, function); break;
            case MethodJsCallJava.METHOD_NOTIFY_PAY_SUCCESS: handler.jsxNotifyPaySuccess(params, function); break;
            // A method string outside the list still gets a reply, so the page's callback is never
            // left waiting.
            default: function.onCallBack(buildResponse(ResponseCode.CODE_METHOD_NOT_FOUND)); break;
        }
    }
}
