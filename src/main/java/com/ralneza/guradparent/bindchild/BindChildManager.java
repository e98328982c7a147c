/*
 * Keeps the state of binding a child to the parent account: a nickname and age held in the
 * bindChild preferences, and the last match code fetched from the server. refreshMatchCode sends
 * the saved nickname and age through BindRequests, keeps the returned entity for getMatchCode and
 * getDownloadUrl, and posts it on the default EventBus. checkChildBound then reloads the user info
 * and reports success once a child with the saved nickname appears. Each new instance wipes the
 * saved nickname and age, so saveTemp has to run after construction and before refreshMatchCode.
 */
package com.ralneza.guradparent.bindchild;

import android.text.TextUtils;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.api.LoginRequests;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.api.BindRequests;
import com.ralneza.guradparent.bindchild.entity.MatchCodeEntity;
import com.ralneza.guradparent.bindchild.event.FetchMatchCodeEvent;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.PrefsUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class BindChildManager {

    private static final String PREF_NAME = "bindChild";
    private static final String NICK_TEMP_KEY = "key_bind_child_nick_temp";
    private static final String AGE_TEMP_KEY = "key_bind_child_age_temp";

    /**
     * Null until refreshMatchCode gets a result; a later failed fetch leaves the last result in
     * place.
     */
    private MatchCodeEntity matchCodeEntity;

    public BindChildManager() {
        // The preferences are shared, so constructing an instance also drops a nickname and age
        // saved by any earlier instance.
        clearTemp();
    }

    public static void clearTemp() {
        PrefsUtil.remove(PREF_NAME, NICK_TEMP_KEY);
        PrefsUtil.remove(PREF_NAME, AGE_TEMP_KEY);
    }

    // Splits an 11-digit match code into groups of 3, 4 and 4 digits
    public static String formatMatchCode(String matchCode) {
        // For example "12345678901" gives "123 4567 8901"; null or a string of any other length
        // comes back unchanged.
        if(matchCode != null && matchCode.length() == 11) {
            String first = matchCode.substring(0, 3);
            String middle = matchCode.substring(3, 7);
            String end = matchCode.substring(7);
            return first + " " + middle + " " + end;
        }
        return matchCode;
    }

    public static int getTempAge() {
        // -1 means no age has been saved, since saveTemp never stores a negative age.
        return PrefsUtil.getInt(PREF_NAME, AGE_TEMP_KEY, -1);
    }

    public static String getTempNick() {
        return PrefsUtil.getString(PREF_NAME, NICK_TEMP_KEY, "");
    }

    /**
     * An empty nickname or a negative age leaves the stored value as it was rather than clearing
     * it.
     */
    public static void saveTemp(String nick, int age) {
        if(!TextUtils.isEmpty(nick)) {
            PrefsUtil.putString(PREF_NAME, NICK_TEMP_KEY, nick);
        }
        if(age >= 0) {
            PrefsUtil.putInt(PREF_NAME, AGE_TEMP_KEY, age);
        }
    }

    /**
     * Calls onSuccess with the fetched user info only when one of its children has the saved
     * nickname; a request error, a null result, no children or no match all call onFailed.
     */
    public void checkChildBound(final ICallback<UserInfoEntity> callback) {
        LoginRequests.fetchUserInfo(AccountStore.getPassId(), new Subscriber<UserInfoEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onNext(UserInfoEntity userInfo) {
                boolean isSame = false;
                if (userInfo != null) {
                    List<UserInfoEntity.ChildInfoEntity> children = userInfo.children;
                    if (children != null && children.size() > 0) {
                        for (UserInfoEntity.ChildInfoEntity child : userInfo.children) {
                            // With no nickname saved this compares against an empty string, so
                            // only a child whose nickname is the empty string matches, and a null
                            // nickname does not.
                            if (child != null && TextUtils.equals(child.nickname, getTempNick())) {
                                isSame = true;
                                break;
                            }
                        }
                        // The children are cached in AccountStore whenever the list is non-empty,
                        // whether or not a child matched.
                        AccountStore.putString("userchildren2345", JsonUtil.toJson(userInfo.children));
                        AccountStore.saveChildNicknames(userInfo.children);
                    }
                }
                if (isSame) {
                    if (callback != null) {
                        callback.onSuccess(userInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * The saved age goes out as -1 when none was saved. showToast only governs the error toast; a
     * success is posted as a FetchMatchCodeEvent either way.
     */
    public void refreshMatchCode(final boolean showToast) {
        BindRequests.fetchMatchCode(AccountStore.getPassId(), getTempNick(), getTempAge(), new Subscriber<MatchCodeEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (showToast) {
                    ToastUtil.showLongText("刷新失败，请检查网络");
                }
            }

            @Override
            public void onNext(MatchCodeEntity matchCodeEntity) {
                BindChildManager.this.matchCodeEntity = matchCodeEntity;
                EventBus.getDefault().post(new FetchMatchCodeEvent(BindChildManager.this.matchCodeEntity));
            }
        });
    }

    public String getMatchCode() {
        // Both getters return an empty string until a fetch has succeeded, then the entity's field
        // as received.
        return matchCodeEntity == null ? "" : matchCodeEntity.matchCode;
    }

    public String getDownloadUrl() {
        return matchCodeEntity == null ? "" : matchCodeEntity.downloadUrl;
    }
}
