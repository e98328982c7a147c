/*
 * Stores the signed-in parent's profile, membership and bound children as preferences in one file,
 * and answers the login, child and membership questions the screens ask. saveUserInfo writes
 * everything after sign-in or a server refresh. Per-child values are kept under a key prefix plus
 * the child's uuid, and the child list itself is kept as JSON. clearUserInfo removes both kinds of
 * keys. Login depends only on a non-zero pass id, and membership state is always computed against
 * the current clock.
 */
package com.ralneza.guradparent.account;

import android.text.TextUtils;

import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.library.util.PrefsUtil;
import com.usercenter2345.library1.model.User;

import java.util.List;

/**
 * The signed-in parent and the bound children, kept in preferences. The pass id is stored as an
 * int; membership is read from userisvip2345 (1: the account has a membership) and
 * uservipendtime2345 (its end, in milliseconds).
 */
public class AccountStore {

    private static final String PREF_NAME = "account";
    /**
     * Every account-wide key that clearUserInfo removes; a new account key must be added here or
     * it survives sign-out.
     */
    private static final String[] USER_KEYS = {"username2345", "userid2345", "userphonenum2345",
            "userencodephonenum2345", "userpassid2345", "useravatarurl2345", "userregtype2345",
            "userregtime2345", "usernickname2345", "userisvip2345", "uservipendtime2345",
            "userinvitedpassid2345", "userisbind2345", "userbindtime2345", "userunlockpassword2345",
            "userchildren2345"};
    /**
     * Prefixes of per-child keys; each is joined with a child's uuid, as in saveChildInfo.
     */
    private static final String[] CHILD_KEYS = {"userchildnickname2345", "userchildage2345", "userchildunbind2345"};

    private AccountStore() {
    }

    public static String getString(String key) {
        // Missing keys read as null.
        return PrefsUtil.getString(PREF_NAME, key, null);
    }

    public static void putString(String key, String value) {
        PrefsUtil.putString(PREF_NAME, key, value);
    }

    public static int getInt(String key, int defValue) {
        return PrefsUtil.getInt(PREF_NAME, key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return PrefsUtil.getLong(PREF_NAME, key, defValue);
    }

    public static int getPassId() {
        return getInt("userpassid2345", 0);
    }

    public static boolean hasLoginData() {
        // A pass id of 0, the default when nothing is stored, means no one is signed in.
        return getPassId() != 0;
    }

    public static boolean isLogin() {
        return hasLoginData();
    }

    public static boolean hasPhone() {
        return !TextUtils.isEmpty(getString("userphonenum2345"));
    }

    /**
     * True when the screens show the demo device: nobody is signed in, or no child is bound.
     */
    public static boolean needsLogin() {
        return !hasLoginData() || getFirstChild() == null;
    }

    public static String getMaskedPhone() {
        return getString("userencodephonenum2345");
    }

    public static void savePhone(String phone) {
        putString("userphonenum2345", phone);
        String masked = phone;
        // A phone of at least 7 characters keeps its first 3 and last 4 characters, e.g.
        // 12345678901 becomes 123****8901; a shorter or null phone is stored as it is.
        if (phone != null && phone.length() >= 7) {
            masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        putString("userencodephonenum2345", masked);
    }

    /**
     * The SDK user may be null (a refresh from the server); it adds the avatar, the nickname and
     * the phone, which is the sign-in account's: a refresh keeps the stored phone.
     */
    public static void saveUserInfo(User user, UserInfoEntity info) {
        // With a null user the stored avatar, nickname and phone stay untouched.
        if (user != null) {
            // An empty avatar keeps the previous one, while the nickname is overwritten even when
            // null.
            if (!TextUtils.isEmpty(user.getAvatar())) {
                putString("useravatarurl2345", user.getAvatar());
            }
            putString("usernickname2345", user.getNickname());
            savePhone(user.getPhone());
        }
        if (info == null) {
            return;
        }
        putString("username2345", info.username);
        putString("userid2345", String.valueOf(info.uid));
        PrefsUtil.putInt(PREF_NAME, "userpassid2345", info.passid);
        PrefsUtil.putInt(PREF_NAME, "userregtype2345", info.regType);
        PrefsUtil.putLong(PREF_NAME, "userregtime2345", info.regTime);
        PrefsUtil.putInt(PREF_NAME, "userisvip2345", info.isVip);
        PrefsUtil.putLong(PREF_NAME, "uservipendtime2345", info.vipEndTime);
        putString("userinvitedpassid2345", info.invitedPassid);
        PrefsUtil.putInt(PREF_NAME, "userisbind2345", info.isBind);
        putString("userbindtime2345", info.bindTime);
        putString("userunlockpassword2345", info.unlockPassword);
        // The child list is stored whole as JSON. Each nickname is also stored under its own uuid
        // key, which getChildNickname and the edit screens read.
        putString("userchildren2345", JsonUtil.toJson(info.children));
        saveChildNicknames(info.children);
    }

    public static void clearUserInfo() {
        // The child list must be read before its key is removed in the loop below, because it is
        // the only record of the uuids that the per-child keys end with.
        UserInfoEntity.ChildInfoEntity[] children = getChildren();
        if (children != null) {
            for (UserInfoEntity.ChildInfoEntity child : children) {
                for (String key : CHILD_KEYS) {
                    PrefsUtil.remove(PREF_NAME, key + child.uuid);
                }
            }
        }
        for (String key : USER_KEYS) {
            PrefsUtil.remove(PREF_NAME, key);
        }
    }

    private static UserInfoEntity.ChildInfoEntity[] getChildren() {
        return JsonUtil.fromJson(getString("userchildren2345"), UserInfoEntity.ChildInfoEntity[].class);
    }

    public static UserInfoEntity.ChildInfoEntity getFirstChild() {
        UserInfoEntity.ChildInfoEntity[] children = getChildren();
        // An absent or empty list gives null; with several children, the screens work only with
        // the first.
        return children == null || children.length == 0 ? null : children[0];
    }

    public static void saveChildNicknames(List<UserInfoEntity.ChildInfoEntity> children) {
        if (children == null) {
            return;
        }
        for (UserInfoEntity.ChildInfoEntity child : children) {
            putString("userchildnickname2345" + child.uuid, child.nickname);
        }
    }

    public static String getChildNickname(String uuid) {
        return getString("userchildnickname2345" + uuid);
    }

    /**
     * The unlock password goes to an account-wide key, not one per child, so every child shares
     * it.
     */
    public static void saveChildInfo(String uuid, String nickname, int age, String unlockPwd, String unbindPwd) {
        putString("userchildnickname2345" + uuid, nickname);
        PrefsUtil.putInt(PREF_NAME, "userchildage2345" + uuid, age);
        putString("userunlockpassword2345", unlockPwd);
        putString("userchildunbind2345" + uuid, unbindPwd);
    }

    /**
     * The account has a membership, running or run out.
     */
    public static boolean hasVip() {
        return getInt("userisvip2345", 0) == 1;
    }

    public static boolean isVipExpired() {
        // Expired includes an end time equal to now, and also a stored flag of 1 with no end time,
        // since that end time reads as 0.
        return hasVip() && getLong("uservipendtime2345", 0L) <= System.currentTimeMillis();
    }

    /**
     * The membership is running now.
     */
    public static boolean isVip() {
        return hasVip() && !isVipExpired();
    }

    public static boolean isVipActive() {
        return isVip();
    }

    public static boolean isVipValid() {
        return isVip();
    }

    /**
     * Whole days left, a started day counting as one; 0 without a running membership.
     */
    public static int getVipDaysLeft() {
        if (!isVip()) {
            return 0;
        }
        long left = getLong("uservipendtime2345", 0L) - System.currentTimeMillis();
        // Rounds up: with 1.5 days left, adding a day minus 1 ms before dividing gives 2; with 1
        // ms left it gives 1.
        return (int) ((left + DateUtils.MILLIS_PER_DAY - 1) / DateUtils.MILLIS_PER_DAY);
    }

    public static String getVipEndDate() {
        // Shows the stored end time even after the membership has run out; with none stored, 0 is
        // formatted.
        return DateUtils.formatTime(getLong("uservipendtime2345", 0L), "yyyy-MM-dd");
    }
}
