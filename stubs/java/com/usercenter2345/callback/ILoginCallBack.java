// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.callback;

import com.usercenter2345.library1.model.User;

public interface ILoginCallBack {
    void onLoginSuccessV4(String cookie, String fp, String syncCode, String ticket, User user, int loginType);

    void onOperatorProtocolClick(String protocolName, String protocolUrl);

    void onPrivacyClick(String privacyUrl);

    void onProtocolClick(String protocolUrl);
}
