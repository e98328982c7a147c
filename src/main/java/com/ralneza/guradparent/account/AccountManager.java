/*
 * Wraps the user-center SDK in a lazily created singleton. It configures and initialises the SDK
 * once, starts either the login page or an auto login from credentials saved in shared
 * preferences, and opens the SDK's account screens. Several public entry points call ensureInit
 * first, so the SDK is set up on first use. If setup throws, the flag stays false and a later call
 * tries again. Logins the SDK accepts are handed to LoginResultHandler, which reports back through
 * notifyBusinessLoginResult. Sign-in, sign-out and avatar outcomes reach the rest of the app as
 * EventBus events, while AccountStore holds the local user data that logout and session failure
 * clear.
 */
package com.ralneza.guradparent.account;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.ralneza.guradparent.account.api.LoginRequests;
import com.ralneza.guradparent.account.event.GetAvatarEvent;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.WebLinks;
import com.ralneza.guradparent.util.AppConstants;
import com.ralneza.library.log.LogUtil;
import com.ralneza.library.toast.ToastUtil;
import com.usercenter2345.AutoLoginCallback;
import com.usercenter2345.UcInitCallBack;
import com.usercenter2345.UserAccountCancelCallback;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.UserInfoChangedCallback;
import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.callback.ILoginStatusFailureCallBack;
import com.usercenter2345.callback.UserInfoRequestCallBack;
import com.usercenter2345.callback.UserLoginOutRequestCallBack;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.model.UcLoginType;
import com.usercenter2345.library1.model.User;
import com.usercenter2345.library1.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class AccountManager {

    private static final String TAG = "AccountManager";
    private static AccountManager instance;
    /**
     * Becomes true only after initSdk completes without throwing, so a failed setup leaves it
     * false and the next guarded call runs initSdk again.
     */
    private boolean initialized = false;

    private AccountManager() {
    }

    /**
     * Runs when the SDK reports the account was cancelled. It asks the server to destroy the
     * account and logs out straight away without waiting for that request, whose result and errors
     * are ignored.
     */
    private void handleAccountCancel() {
        LoginRequests.destroyAccount(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object object) {
            }
        });
        logout();
    }

    /**
     * Checks instance again inside the class lock, so two threads that both pass the first null
     * check still construct the manager only once.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the SDK configuration with phone as the only login type, one-tap verification off,
     * auto request on, and the V4 credentials (cookie, sync code, fp, ticket) last saved in shared
     * preferences.
     */
    private void initSdk() {
        UcDefaultConfig.UiOption uiOption = new UcDefaultConfig.UiOption()
                .setButtonTextColor(Color.WHITE)
                .setNeedLoginBackIcon(true)
                .setTitleAlignLeft(false);
        String cookie = DataUtil.getSharePreData(AppRuntime.getContext(), "Cookie");
        List<UcLoginType> types = new ArrayList<>();
        types.add(UcLoginType.PHONE);
        String syncCodeV4 = DataUtil.getSharePreData(AppRuntime.getContext(), "syncCodeV4");
        String fpV4 = DataUtil.getSharePreData(AppRuntime.getContext(), "fpV4");
        String ticketV4 = DataUtil.getSharePreData(AppRuntime.getContext(), "ticketV4");
        UcDefaultConfig ucDefaultConfig = new UcDefaultConfig()
                .setUserCenterInfo("YOUR_UC_APP_ID", AppConstants.USER_CENTER_SECRET_B, AppConstants.USER_CENTER_SECRET_C, AppConstants.USER_CENTER_SECRET_A)
                .setUserInfoV4(cookie, syncCodeV4, fpV4, ticketV4)
                .setUiOptions(uiOption)
                .setAppChannel(com.ralneza.library.util.AppConfig.getChannel())
                .setLogEnable(false)
                //关闭一键登录
                .setFastVerifyEnable(false)
                .setNeedRequestPermission(false)
                .setLoginType(types)
                //自动检测环境自动登录（环境适合且以登录会自动登录）
                .setAutoRequest(true);
        UserCenterSDK.getInstance().setSaveUserProtocolStatus(false,false);
        // The context from AppRuntime is cast to Application, so any other context type makes this
        // cast throw, which ensureInit catches and which leaves initialized false.
        UserCenterSDK.getInstance().init((Application) AppRuntime.getContext(), ucDefaultConfig, new UcInitCallBack() {
            @Override
            public void initResult(int i, String s) {
                LogUtil.debug(TAG, "UserCenterSDK initResult code:" + i + " ,message:" + s);
            }

            @Override
            public void permissionRefused() {
            }
        });
        // 登录状态失效回调
        UserCenterSDK.getInstance().setLoginStatusFailureCallBack(new ILoginStatusFailureCallBack() {
            @Override
            public void onStatusFailure(int code, String message) {
                // A session the SDK reports as no longer valid clears local user data and posts a
                // successful sign-out directly, so no server log-out request and no toast happen
                // on this path.
                AccountStore.clearUserInfo();
                SignOutResultEvent event = new SignOutResultEvent();
                event.success = true;
                EventBus.getDefault().post(event);
            }
        });
        // Default cancel handler used when the cancel screen is opened through openCancelAccount;
        // cancelAccountWithCallback registers its own handler through the same setter.
        UserCenterSDK.getInstance().setAccountCallback(new UserAccountCancelCallback() {
            @Override
            public void onAccountCancel() {
                AccountManager.this.handleAccountCancel();
            }
        });

    }

    public void autoLogin() {
        // 自动登录并自动获取用户信息
        if (!initialized) {
            ensureInit();
        }
        LogUtil.debug(TAG, "autoLogin: ");
        // Does nothing without saved login data. Otherwise the result callback is registered
        // before autoLogin is started, so the handler is in place before the SDK can answer.
        if (AccountStore.hasLoginData()) {

            UserCenterSDK.getInstance().setAutoLoginCallback(new AutoLoginCallback() {
                @Override
                public void autoLoginFailResult(int status, String s) {
                    // A failed auto login logs out and posts a failed sign-in marked as automatic,
                    // letting listeners tell it apart from a manual attempt.
                    AccountManager.this.logout();
                    SignInResultEvent event = new SignInResultEvent();
                    event.success = false;
                    event.isAutoLogin = true;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void autoLoginResultSuccess(int status, String cookie, String syncCodeV4,String fpV4,String ticketV4,User user) {
                    // Status 0 stores the refreshed credentials in the SDK and hands the user to
                    // LoginResultHandler for the server exchange. Status 1 is treated like a
                    // failure. Any other status does nothing at all.
                    if (status == 0) {
                        UserCenterSDK.getInstance().updateAccountV4(AppRuntime.getContext(), fpV4, syncCodeV4, ticketV4, cookie);
                        LoginResultHandler.handleAutoLoginResult(user, true);
                    } else if (1 == status) {
                        AccountManager.this.logout();
                        SignInResultEvent event = new SignInResultEvent();
                        event.success = false;
                        event.isAutoLogin = true;
                        EventBus.getDefault().post(event);
                    }
                }
            });
            String cookie = DataUtil.getSharePreData(AppRuntime.getContext(), "Cookie");
            String syncCodeV4 = DataUtil.getSharePreData(AppRuntime.getContext(), "syncCodeV4");
            String fpV4 = DataUtil.getSharePreData(AppRuntime.getContext(), "fpV4");
            String ticketV4 = DataUtil.getSharePreData(AppRuntime.getContext(), "ticketV4");
            UserCenterSDK.getInstance().autoLogin(AppRuntime.getContext(),cookie,syncCodeV4,fpV4,ticketV4);
        }
    }
    public void finishLoginActivity() {
        UserCenterSDK.getInstance().finishLoginActivity();
    }

    /**
     * Only a non-null user with a non-empty avatar URL has any effect: the URL is cached in
     * AccountStore and broadcast as a GetAvatarEvent. Failures are ignored.
     */
    public void requestUserInfo() {
        if (!initialized) {
            ensureInit();
        }
        UserCenterSDK.getInstance().requestUserInfoV4(new UserInfoRequestCallBack() {

            @Override
            public void onSuccess(User user) {
                if (user!= null && !TextUtils.isEmpty(user.getAvatar())) {
                    AccountStore.putString("useravatarurl2345", user.getAvatar());
                    GetAvatarEvent event = new GetAvatarEvent();
                    event.getSuccess = true;
                    event.url = user.getAvatar();
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFail(int i, String s) {
            }
        });
    }

    /**
     * Opens the cancel screen only when login data exists. Unlike the other open methods, it does
     * not call ensureInit, so the SDK must already be set up.
     */
    public void openCancelAccount() {
        if (AccountStore.hasLoginData()) {
            UserCenterSDK.getInstance().toCancelAccountActivity();
        }
    }

    //手动跳转注销账户页面并返回结果
    public void cancelAccountWithCallback(final ICallback<String> successCallback) {
        if (AccountStore.hasLoginData()) {
            // This handler replaces the one set in initSdk. It runs handleAccountCancel before
            // reporting "success", and a null successCallback is allowed.
            UserCenterSDK.getInstance().setAccountCallback(new UserAccountCancelCallback() {
                @Override
                public void onAccountCancel() {
                    AccountManager.this.handleAccountCancel();
                    if (successCallback != null) {
                        successCallback.onSuccess("success");
                    }
                }
            });
            UserCenterSDK.getInstance().toCancelAccountActivity();
        }
    }

    public void openBindPhone(Activity context) {
        if (!initialized) {
            ensureInit();
        }
        UserCenterSDK.getInstance().toBindPhoneActivity(context);
    }

    public void openChangeAvatar(Activity context) {
        if (!initialized) {
            ensureInit();
        }
        UserCenterSDK.getInstance().toChangeAvatar(context, "");
    }

    public void openChangePassword() {
        if (!initialized) {
            ensureInit();
        }
        UserCenterSDK.getInstance().toChangePasswordActivity();
    }
    /**
     * Catches every Throwable from initSdk, including the Application cast, so callers carry on
     * with an uninitialised SDK instead of crashing.
     */
    public void ensureInit() {
        if (initialized) {
            return;
        }
        try {
            initSdk();
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call ensureInit itself. An avatar change triggers a fresh requestUserInfo, a
     * password change logs out, and a new phone number is saved locally; nickname and email
     * changes are ignored.
     */
    public void initUserInfoListener() {
        LogUtil.debug(TAG, "initDelay: ");
        UserCenterSDK.getInstance().setUserInfoChangedCallback(new UserInfoChangedCallback() {
            @Override
            public void onAvatarChanged() {
                AccountManager.this.requestUserInfo();
            }

            @Override
            public void onNicknameChanged(String s) {

            }

            @Override
            public void onPasswordChanged() {
                AccountManager.this.logout();
            }

            @Override
            public void onPhoneChanged(String s) {
                AccountStore.savePhone(s);
            }

            @Override
            public void onEmailChanged(String s) {

            }
        });
    }

    //通知UCsdk登录结果
    public void notifyBusinessLoginResult(boolean autoLogin, boolean success) {
        // Called by LoginResultHandler once the app server has answered, so the SDK learns the
        // final outcome of a login it had already accepted.
        if (!initialized) {
            ensureInit();
        }
        UserCenterSDK.getInstance().onBusinessLoginResult(autoLogin, success);
    }

    //退出登录
    public void logout() {
        // Local data is cleared and a SignOutResultEvent posted only when the SDK reports success.
        // A failure shows the SDK's message, if non-empty, and leaves local data intact.
        UserCenterSDK.getInstance().loginOut(new UserLoginOutRequestCallBack() {
            @Override
            public void onFail(int i, String s) {
                if (!TextUtils.isEmpty(s)) {
                    ToastUtil.showShortText(s);
                }
            }

            @Override
            public void onResult(boolean b) {
                if (b) {
                    UserCenterSDK.getInstance().signOut();
                    ToastUtil.showShortText("已退出登录");
                    AccountStore.clearUserInfo();
                    SignOutResultEvent event = new SignOutResultEvent();
                    event.success = true;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public void login() {
        if (!initialized) {
            ensureInit();
        }
        //跳转登录页面
        UserCenterSDK.getInstance().toLoginActivity(AppRuntime.getContext(), false, false, new ILoginCallBack() {
            @Override
            public void onLoginSuccessV4(String cookie, String fp, String syncCode, String ticket,User user, int loginType) {
                // The SDK login page only establishes the SDK session. The credentials are stored
                // in the SDK, and the user is still registered with the app server through
                // handleLoginResult, which also closes the login page.
                UserCenterSDK.getInstance().updateAccountV4(AppRuntime.getContext(), fp, syncCode, ticket, cookie);
                LoginResultHandler.handleLoginResult(user, loginType, true);
            }

            @Override
            public void onOperatorProtocolClick(String protocolName, String protocolUrl) {
            }

            @Override
            public void onPrivacyClick(String privacyUrl) {
                // The privacy link opens the user agreement page, the protocol link opens the
                // youth agreement page, and operator protocol clicks are ignored.
                WebLinks.openUserAgreement();
            }

            @Override
            public void onProtocolClick(String passerbyUrl) {
                WebLinks.openYouthAgreement();
            }
        });
    }

}
