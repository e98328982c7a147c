// Stand-in for the maker's sign-in SDK (com.usercenter2345), which no registry serves: see UserCenterSDK.
package com.usercenter2345.library1.model;

/**
 * The signed-in user as the SDK reports it.
 */
public class User {
    private final int passid;
    private final String uid;
    private final String phone;
    private final long regTime;
    private final String avatar;

    public User(int passid, String uid, String phone, long regTime, String avatar) {
        this.passid = passid;
        this.uid = uid;
        this.phone = phone;
        this.regTime = regTime;
        this.avatar = avatar;
    }

    public int getPassid() {
        return passid;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return phone;
    }

    public String getNickname() {
        return phone;
    }

    public long getReg_time() {
        return regTime;
    }

    public String getAvatar() {
        return avatar;
    }
}
