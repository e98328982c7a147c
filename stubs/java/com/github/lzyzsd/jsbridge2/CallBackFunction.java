// Stand-in for com.github.lzyzsd.jsbridge2.CallBackFunction of the JS bridge library (not served
// by any registry): receives the answer to one bridge message.
package com.github.lzyzsd.jsbridge2;

public interface CallBackFunction {
    void onCallBack(String data);
}
