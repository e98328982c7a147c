// Stand-in for com.github.lzyzsd.jsbridge2.BridgeHandler of the JS bridge library (not served by
// any registry): handles the page's messages sent to the name it is registered under, and answers
// through the callback.
package com.github.lzyzsd.jsbridge2;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
