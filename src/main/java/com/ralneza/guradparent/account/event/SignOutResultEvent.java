/*
 * Event payload holding one flag, false until a publisher sets it.
 */
package com.ralneza.guradparent.account.event;

import com.ralneza.library.annotation.NoProguard;

/**
 * 登出事件
 */
@NoProguard
public class SignOutResultEvent {
    public boolean success = false;
}
