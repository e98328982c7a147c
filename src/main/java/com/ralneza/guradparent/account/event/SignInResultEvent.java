/*
 * Sign-in result payload; regType starts at Integer.MIN_VALUE, so an unassigned value differs from
 * zero.
 */
package com.ralneza.guradparent.account.event;

import com.ralneza.library.annotation.NoProguard;

/**
 * 登录结果通知事件
 */
@NoProguard
public class SignInResultEvent {
    public String msg;
    public boolean success = false;
    public int keyFrom = 0;
    public int regType = Integer.MIN_VALUE;
    public boolean isAutoLogin = false;
}
