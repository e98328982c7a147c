/*
 * Holds the unbind password returned after it is changed.
 */
package com.ralneza.guradparent.bindchild.entity;

import com.ralneza.library.annotation.NoProguard;

/**
 * The data part of the modify-unbind-pwd response.
 */
@NoProguard
public class UnBindPwdEntity {
    public String unbindPassword;
}
