// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.callback;

import com.usercenter2345.library1.model.User;

public interface UserInfoRequestCallBack {
    void onSuccess(User user);

    void onFail(int code, String message);
}
