/*
 * Event payload holding a success flag and a URL, both unset by default.
 */
package com.ralneza.guradparent.account.event;

import com.ralneza.library.annotation.NoProguard;

@NoProguard
public class GetAvatarEvent {
    public boolean getSuccess;
    public String url;
}
