package com.ralneza.guradparent.lock.temporary.session;

/**
 * Plain holder for one lock session's time span, mode, reason, type and id.
 */
public class LockSession {

    public long startTime;
    public long endTime;

    public int mode;
    public String reason;
    public int lockType;
    public int id;
}
