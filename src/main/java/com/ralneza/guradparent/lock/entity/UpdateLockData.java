package com.ralneza.guradparent.lock.entity;

import com.ralneza.library.annotation.KeepEntity;

import java.util.ArrayList;

/**
 * Holds the rule list that updateLock sends.
 */
@KeepEntity
public class UpdateLockData {
    public ArrayList<UpdateLockEntity> list;
}
