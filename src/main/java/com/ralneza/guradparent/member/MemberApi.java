package com.ralneza.guradparent.member;

import com.ralneza.library.http.HostUrls;

/**
 * Both URLs are computed once, when this interface is first initialized.
 */
public interface MemberApi {
    /**
     * 购买VIP的URL
     */
    public static final String DEF_JOIN_MEMBER_H5_URL = HostUrls.buildUrl(true) + "/vip";
    /**
     * 邀请规则
     */
    public static final String DEF_INVITE_RULE_H5_URL = HostUrls.buildUrl(true) + "/inviteRule";
}
