/*
 * Carries the state of the child's phone, which ChildInfoPresenter passes straight to the view; a
 * null instance stands for the demo device.
 */
package com.ralneza.guradparent.bindchild.entity;

import com.ralneza.library.annotation.NoProguard;

/**
 * The data part of the get-equip-info response: the state of the child's phone.
 */
@NoProguard
public class ChildPhoneInfoEntity {
    public String model;
    public int applicationNum;
    public int battery;
    /**
     * True while the child's phone is guarded.
     */
    public boolean status;
    /**
     * 2 means the screen is not in use.
     */
    public int screenState;
    public long lastUsed;
}
