// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345;

import com.usercenter2345.library1.model.User;

public interface AutoLoginCallback {
    void autoLoginFailResult(int status, String message);

    void autoLoginResultSuccess(int status, String cookie, String syncCodeV4, String fpV4, String ticketV4, User user);
}
