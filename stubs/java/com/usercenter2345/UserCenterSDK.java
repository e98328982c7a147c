// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves. Sign-in is
// not rebuilt: there are no screens and no server. toLoginActivity signs in the phone number that
// the system property "usercenter.phone" (or the environment variable USERCENTER_PHONE) names; with
// neither set the login is cancelled. The account screens report success at once.
package com.usercenter2345;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.callback.ILoginStatusFailureCallBack;
import com.usercenter2345.callback.UserInfoRequestCallBack;
import com.usercenter2345.callback.UserLoginOutRequestCallBack;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.model.UcLoginType;
import com.usercenter2345.library1.model.User;
import com.usercenter2345.library1.util.DataUtil;

public class UserCenterSDK {

    public static final String PHONE_PROPERTY = "usercenter.phone";
    private static final String PHONE_ENV = "USERCENTER_PHONE";
    /** The avatar that the change-avatar stand-in sets: the system's default app icon. */
    private static final String AVATAR = "android.resource://android/" + android.R.drawable.sym_def_app_icon;

    private static final UserCenterSDK INSTANCE = new UserCenterSDK();

    private Context context;
    private ILoginStatusFailureCallBack statusFailureCallBack;
    private UserAccountCancelCallback accountCallback;
    private AutoLoginCallback autoLoginCallback;
    private UserInfoChangedCallback userInfoChangedCallback;

    public static UserCenterSDK getInstance() {
        return INSTANCE;
    }

    private static String settingPhone() {
        String phone = System.getProperty(PHONE_PROPERTY);
        return TextUtils.isEmpty(phone) ? System.getenv(PHONE_ENV) : phone;
    }

    /** A stable positive id for a phone number. */
    private static int stableId(String salt, String phone) {
        return ((salt + phone).hashCode() & 0x7fffffff) % 900000000 + 100000000;
    }

    private SharedPreferences prefs() {
        return context.getApplicationContext().getSharedPreferences(DataUtil.PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null when no session is stored. */
    private User currentUser() {
        SharedPreferences prefs = prefs();
        if (TextUtils.isEmpty(prefs.getString("session", ""))) {
            return null;
        }
        return new User(prefs.getInt("passid", 0), prefs.getString("uid", ""), prefs.getString("phone", ""),
                prefs.getLong("regTime", 0L), prefs.getString("avatar", ""));
    }

    public void init(Application application, UcDefaultConfig config, UcInitCallBack callBack) {
        context = application;
        callBack.initResult(0, "success");
    }

    public void setSaveUserProtocolStatus(boolean first, boolean second) {
    }

    public void setLoginStatusFailureCallBack(ILoginStatusFailureCallBack callBack) {
        statusFailureCallBack = callBack;
    }

    public void setAccountCallback(UserAccountCancelCallback callback) {
        accountCallback = callback;
    }

    public void setAutoLoginCallback(AutoLoginCallback callback) {
        autoLoginCallback = callback;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    public void toLoginActivity(Context context, boolean first, boolean second, ILoginCallBack callBack) {
        this.context = context;
        String phone = settingPhone();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        int passid = stableId("passid", phone);
        String cookie = "uc" + passid + "." + Long.toHexString(System.nanoTime());
        prefs().edit().putString("session", cookie).putString("phone", phone).putInt("passid", passid)
                .putString("uid", String.valueOf(stableId("uid", phone)))
                .putLong("regTime", prefs().getLong("regTime", System.currentTimeMillis())).apply();
        callBack.onLoginSuccessV4(cookie, "fp" + passid, "sync" + passid, "ticket" + passid, currentUser(),
                UcLoginType.PHONE.ordinal());
    }

    /** Keeps the credentials that the app hands back, where DataUtil reads them. */
    public void updateAccountV4(Context context, String fpV4, String syncCodeV4, String ticketV4, String cookie) {
        this.context = context;
        prefs().edit().putString("Cookie", cookie).putString("syncCodeV4", syncCodeV4).putString("fpV4", fpV4)
                .putString("ticketV4", ticketV4).apply();
    }

    /** Succeeds when the cookie is the one that the last sign-in gave out. */
    public void autoLogin(Context context, String cookie, String syncCodeV4, String fpV4, String ticketV4) {
        this.context = context;
        if (autoLoginCallback == null) {
            return;
        }
        if (!TextUtils.isEmpty(cookie) && cookie.equals(prefs().getString("session", ""))) {
            autoLoginCallback.autoLoginResultSuccess(0, cookie, syncCodeV4, fpV4, ticketV4, currentUser());
        } else {
            autoLoginCallback.autoLoginFailResult(1, "login expired");
        }
    }

    /** A session that the SDK no longer holds counts as expired. */
    public void requestUserInfoV4(UserInfoRequestCallBack callBack) {
        User user = currentUser();
        if (user != null) {
            callBack.onSuccess(user);
            return;
        }
        callBack.onFail(1, "login expired");
        if (statusFailureCallBack != null) {
            statusFailureCallBack.onStatusFailure(1, "login expired");
        }
    }

    public void finishLoginActivity() {
    }

    public void onBusinessLoginResult(boolean autoLogin, boolean success) {
    }

    public void loginOut(UserLoginOutRequestCallBack callBack) {
        signOut();
        callBack.onResult(true);
    }

    public void signOut() {
        if (context != null) {
            prefs().edit().clear().apply();
        }
    }

    public void toCancelAccountActivity() {
        signOut();
        if (accountCallback != null) {
            accountCallback.onAccountCancel();
        }
    }

    /** Binds the phone number that the setting names now; with none set, nothing changes. */
    public void toBindPhoneActivity(Activity activity) {
        String phone = settingPhone();
        if (TextUtils.isEmpty(phone) || currentUser() == null) {
            return;
        }
        prefs().edit().putString("phone", phone).apply();
        if (userInfoChangedCallback != null) {
            userInfoChangedCallback.onPhoneChanged(phone);
        }
    }

    public void toChangeAvatar(Activity activity, String extra) {
        if (currentUser() == null) {
            return;
        }
        prefs().edit().putString("avatar", AVATAR).apply();
        if (userInfoChangedCallback != null) {
            userInfoChangedCallback.onAvatarChanged();
        }
    }

    public void toChangePasswordActivity() {
        if (currentUser() != null && userInfoChangedCallback != null) {
            userInfoChangedCallback.onPasswordChanged();
        }
    }
}
