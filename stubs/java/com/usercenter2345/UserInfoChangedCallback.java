// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345;

public interface UserInfoChangedCallback {
    void onAvatarChanged();

    void onNicknameChanged(String nickname);

    void onPasswordChanged();

    void onPhoneChanged(String phone);

    void onEmailChanged(String email);
}
