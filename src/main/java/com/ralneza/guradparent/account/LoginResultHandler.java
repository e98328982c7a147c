/*
 * Completes a login on the app side once the user-center SDK has accepted it, by exchanging the
 * SDK user with the app server for a UserInfoEntity: fetchUserInfo for auto login, registerUser
 * for the login page. On success, the user and server data go to AccountStore, a SignInResultEvent
 * is posted, the statistics client gets the pass id, and AccountManager reports success to the
 * SDK. On an error or a null entity, local data is cleared and failure is reported. A null entity
 * is routed through onError so both failure cases share one branch.
 */
package com.ralneza.guradparent.account;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.api.LoginRequests;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.toast.ToastUtil;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.usercenter2345.library1.model.User;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class LoginResultHandler {

    /**
     * A null user returns with no event and no SDK notification. The SDK is always told
     * autoLogin=true here, whatever isAutoLogin holds.
     */
    public static void handleAutoLoginResult(final User user, final boolean isAutoLogin) {
        if (user == null) {
            return;
        }
        // The auto path looks the user up by SDK pass id alone, whereas registerUser receives the
        // whole user and the login type.
        LoginRequests.fetchUserInfo(user.getPassid(), new Subscriber<UserInfoEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An auto-login failure posts no SignInResultEvent; only local data is cleared and
                // the SDK told.
                AccountStore.clearUserInfo();
                AccountManager.getInstance().notifyBusinessLoginResult(true, false);
            }

            @Override
            public void onNext(UserInfoEntity info) {
                if (info == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }
                AccountStore.saveUserInfo(user, info);
                SignInResultEvent event = new SignInResultEvent();
                event.success = true;
                event.isAutoLogin = isAutoLogin;
                EventBus.getDefault().post(event);
                IWlbClient client = WlbStatistic.getAppClient(AppRuntime.getContext());
                if (client != null) {
                    // Uses the pass id from the server entity, not from the SDK user, as a string;
                    // for example, passid 12345 becomes "12345". This is skipped when no
                    // statistics client exists.
                    client.setPassId(String.valueOf(info.passid));
                }
                AccountManager.getInstance().notifyBusinessLoginResult(true, true);
            }
        });
    }

    /**
     * With manualLogin true, toasts are shown and the SDK is told autoLogin=false.
     */
    public static void handleLoginResult(final User user, final int regType, final boolean manualLogin) {
        if (user == null) {
            return;
        }
        LoginRequests.registerUser(user, regType, new Subscriber<UserInfoEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Toasts appear only for a manual login. The login page is closed on failure as
                // well as on success.
                if (manualLogin) {
                    ToastUtil.showLongText(AppRuntime.getContext().getString(R.string.network_exception));
                }
                AccountStore.clearUserInfo();
                AccountManager.getInstance().finishLoginActivity();
                // A call with manualLogin false is reported to the SDK as an auto login.
                AccountManager.getInstance().notifyBusinessLoginResult(!manualLogin, false);
            }

            @Override
            public void onNext(UserInfoEntity info) {
                if (info == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }
                if (manualLogin) {
                    ToastUtil.showLongText(AppRuntime.getContext().getString(R.string.login_success));
                }
                AccountStore.saveUserInfo(user, info);
                SignInResultEvent event = new SignInResultEvent();
                event.success = true;
                // Unlike the auto path, the event carries regType and does not set isAutoLogin.
                event.regType = regType;
                EventBus.getDefault().post(event);
                IWlbClient client = WlbStatistic.getAppClient(AppRuntime.getContext());
                if (client != null) {
                    client.setPassId(String.valueOf(info.passid));
                }
                // The login page is closed before the SDK is told the result.
                AccountManager.getInstance().finishLoginActivity();
                AccountManager.getInstance().notifyBusinessLoginResult(!manualLogin, true);
            }
        });
    }
}
