/*
 * Response body of the lock-info request, holding rules split into the temp and sche lists under
 * list.
 */
package com.ralneza.guradparent.lock.entity;

import com.ralneza.library.annotation.KeepEntity;

import java.util.ArrayList;

@KeepEntity
public class FetchLockData {
    public Model list;

    @KeepEntity
    public static class Model {
        public ArrayList<LockEntity> temp;
        public ArrayList<LockEntity> sche;
    }
}
