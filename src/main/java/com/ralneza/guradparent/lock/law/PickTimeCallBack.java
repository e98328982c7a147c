/*
 * Receives the picker's wheel indices with the range and end being edited; returning true closes
 * the picker.
 */
package com.ralneza.guradparent.lock.law;

import com.ralneza.guradparent.lock.law.plan.LockRule;

public interface PickTimeCallBack {
    boolean onPickCompleted(int options1, int options2, int options3, LockRule.TimeRange range, boolean isStart);
}
