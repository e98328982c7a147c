/*
 * Callbacks through which the timed lock screen is told to redraw its rule list, show a message,
 * or switch the empty placeholder on or off.
 */
package com.ralneza.guradparent.lock.law;

import com.ralneza.guradparent.lock.law.plan.LockPlan;

interface LockView {

    void refreshLockLayout(LockPlan lockPlan);

    void showToast(String content);

    void showEmpty();

    void hideEmpty();
}
