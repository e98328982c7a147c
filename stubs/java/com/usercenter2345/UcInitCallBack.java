// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345;

public interface UcInitCallBack {
    void initResult(int code, String message);

    void permissionRefused();
}
