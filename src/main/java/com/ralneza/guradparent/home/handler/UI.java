/*
 * Home-screen UI step ids, all below Other.BASE, so each one needs a HomeActivity that is not
 * finishing.
 */
package com.ralneza.guradparent.home.handler;

public interface UI {
    int SHOW_PRIVACY = 1;
    int SHOW_PRINCIPLE = 3;
    int SHOW_MAIN = 4;
}
