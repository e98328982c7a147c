/*
 * Holds a child's profile and its passwords as the server returns them; loadChildInfo copies them
 * into AccountStore.
 */
package com.ralneza.guradparent.bindchild.entity;

import com.ralneza.library.annotation.NoProguard;

/**
 * The data part of the get-child-info response.
 */
@NoProguard
public class ChildInfoEntity {
    public String uuid;
    public String nickname;
    public int age;
    public String unlockPwd;
    public String unbindPwd;
}
