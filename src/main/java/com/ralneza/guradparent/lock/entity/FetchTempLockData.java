/*
 * Response shape holding a single flat list of lock rules.
 */
package com.ralneza.guradparent.lock.entity;

import com.ralneza.library.annotation.KeepEntity;

import java.util.ArrayList;

@KeepEntity
public class FetchTempLockData {
    public ArrayList<LockEntity> list;
}
