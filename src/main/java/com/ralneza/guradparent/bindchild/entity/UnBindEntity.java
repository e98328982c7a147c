/*
 * Returned by the unbind request; ChildInfoPresenter ignores its content and uses its own uuid.
 */
package com.ralneza.guradparent.bindchild.entity;

import com.ralneza.library.annotation.NoProguard;

/**
 * The data part of the unbind response: the child that was unbound.
 */
@NoProguard
public class UnBindEntity {
    public String uuid;
}
