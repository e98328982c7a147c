// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.callback;

public interface UserLoginOutRequestCallBack {
    void onFail(int code, String message);

    void onResult(boolean success);
}
