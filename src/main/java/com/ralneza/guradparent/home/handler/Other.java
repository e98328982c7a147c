/*
 * Message ids for the home handler; ids above BASE run without a live activity, while INIT_SDK
 * sits below it.
 */
package com.ralneza.guradparent.home.handler;

public interface Other {
    int BASE = 1000;
    int INIT_LOW_SDK = BASE + 1;
    int INIT_SDK_BACKGROUND = BASE + 2;
    int AUTO_LOGIN = BASE + 3;
    int AUTO_CHECK_UPDATE = BASE + 4;
    int FETCH_COMMON_CONFIG = BASE + 5;
    int INIT_SDK = 2;
}
