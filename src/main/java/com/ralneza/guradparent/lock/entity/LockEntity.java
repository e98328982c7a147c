/*
 * One lock rule as exchanged with the server; weekDay defaults to -1 until it is set.
 */
package com.ralneza.guradparent.lock.entity;

import com.ralneza.library.annotation.KeepEntity;

@KeepEntity
public class LockEntity {
    public String startTime;
    public String endTime;
    public int id;
    public String groupName;
    public int weekDay = -1;
    public int ctype;
    public int isDelete;
}
