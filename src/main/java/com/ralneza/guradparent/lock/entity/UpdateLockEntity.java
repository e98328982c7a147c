/*
 * A lock rule plus the uuid and passid fields sent when rules are updated.
 */
package com.ralneza.guradparent.lock.entity;

import com.ralneza.library.annotation.KeepEntity;

@KeepEntity
public class UpdateLockEntity extends LockEntity {
    public String uuid;
    public int passid;
}
