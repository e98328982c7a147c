// Stand-in for com.github.lzyzsd.jsbridge2.BridgeWebView of the JS bridge library (not served by
// any registry): a WebView with a small two-way message bridge.
// - Each finished page gets a script defining window.WebViewJavascriptBridge with
//   registerHandler(name, fn(data, respond)) and callHandler(name, data, fn(answer)).
// - The page's callHandler reaches the Java handler registered under that name with its data;
//   the handler's answer goes back to the page's callback.
// - Java's callHandler reaches the page's handler of that name; its answer comes back to the
//   CallBackFunction. Messages to a page that has no bridge yet wait until it has one.
// Messages are JSON: {handlerName, data, callbackId} or {responseId, responseData}; the page sends
// them through the Java object "JsBridgeNative" (its send method).
package com.github.lzyzsd.jsbridge2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String NATIVE_OBJECT = "JsBridgeNative";

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){" + NATIVE_OBJECT + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_cb_'+(++uid);callbacks[m.callbackId]=cb;}send(m);},"
            + "_dispatch:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb){cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h){return;}"
            + "h(m.data,function(r){if(m.callbackId){send({responseId:m.callbackId,responseData:r});}});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /** Messages for the page, held while it has no bridge; null once it has one. */
    private List<String> waitingMessages = new ArrayList<>();
    private long lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeChannel(), NATIVE_OBJECT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Sends data to the page's handler of that name; its answer reaches callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++lastCallbackId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        sendToPage(message.toString());
    }

    void onPageStarted() {
        if (waitingMessages == null) {
            waitingMessages = new ArrayList<>();
        }
    }

    void onPageFinished() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<String> waiting = waitingMessages;
        waitingMessages = null;
        if (waiting != null) {
            for (String message : waiting) {
                sendToPage(message);
            }
        }
    }

    private void sendToPage(final String message) {
        runOnMain(() -> {
            if (waitingMessages != null) {
                waitingMessages.add(message);
            } else {
                evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._dispatch(" + message + ");", null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** A message from the page: an answer to a Java call, or a call of a Java handler. */
    private void receive(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(stringOf(message.opt("responseData")));
            }
            return;
        }
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        final String callbackId = message.optString("callbackId", null);
        if (handler == null) {
            return;
        }
        handler.handler(stringOf(message.opt("data")), answer -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", answer);
            } catch (JSONException e) {
                return;
            }
            sendToPage(response.toString());
        });
    }

    /** Strings stay as they are; other JSON values become their JSON text; absent is null. */
    private static String stringOf(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    /** The object the page calls; its calls come on a background thread and are run on the main one. */
    public class NativeChannel {
        @JavascriptInterface
        public void send(final String message) {
            runOnMain(() -> receive(message));
        }
    }
}
