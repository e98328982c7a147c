/*
 * Converts fetched lock data and stored millisecond timestamps into the HHmm session values that
 * the temporary-lock sheet uses.
 */
package com.ralneza.guradparent.lock.temporary;

import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.entity.LockEntity;
import com.ralneza.guradparent.lock.temporary.session.LockSession;

import java.util.Calendar;

public class TempLockUtils {

    /**
     * Returns an empty session rather than null when nothing usable was fetched; otherwise it
     * takes the first non-null entry of list.temp. Times are parsed with Long.parseLong, so a
     * non-numeric string throws NumberFormatException.
     */
    public static LockSession toTempLockData(FetchLockData fetchLockData) {
        LockSession lockData = new LockSession();
        if (fetchLockData == null || fetchLockData.list == null) {
            return lockData;
        }
        if(fetchLockData.list.temp == null || fetchLockData.list.temp.size() == 0){
            return lockData;
        }
        // only the first non-null temporary lock is used
        for (LockEntity tempLock : fetchLockData.list.temp) {
            if (tempLock == null) {
                continue;
            }
            lockData.startTime = Long.parseLong(tempLock.startTime);
            lockData.endTime = Long.parseLong(tempLock.endTime);
            lockData.reason = tempLock.groupName;
            lockData.id = tempLock.id;
            lockData.lockType = tempLock.ctype;
            break;
        }
        return lockData;
    }

    /**
     * Uses the device's default time zone: a timestamp at 14:30 local time gives 1430, and 0 gives
     * the local clock time of the epoch.
     */
    public static long toHourMinute(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
    }

}
