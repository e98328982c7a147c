/*
 * Plain public-field model that LoginApi returns as data from its get-user-info and register
 * calls, with a nested entry type for each item in children.
 */
package com.ralneza.guradparent.account.entity;

import com.ralneza.library.annotation.NoProguard;

import java.util.List;

@NoProguard
public class UserInfoEntity {
    public int passid;
    public int uid;
    public String phone;
    public String username;
    public long regTime;
    public int regType;
    public String invitedPassid;
    public int isBind;
    public String bindTime;
    public List<ChildInfoEntity> children;
    public String unlockPassword;
    public int isVip;
    public long vipEndTime;

    /**
     * Element type of children; like the outer class it only holds values.
     */
    @NoProguard
    public static class ChildInfoEntity {
        public String pid;
        public String nickname;
        public String uuid;
        public int status;
        public int guardDays;
    }
}
