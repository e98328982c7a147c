/*
 * Persists the current LockPlan as JSON through PrefsUtil and checks whether the present moment
 * falls inside any of its rules. save, clear and load share one preference name and key.
 * isInLockTime reads through load, so it always reflects whatever was last saved.
 */
package com.ralneza.guradparent.lock.law;

import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.library.util.PrefsUtil;

import java.util.Calendar;

public class LawLockPrefs {

    private static final String PREF_NAME = "lawlock";
    private static final String KEY = "lock";

    public static void save(LockPlan lockPlan) {
        PrefsUtil.putString(PREF_NAME, KEY, JsonUtil.toJson(lockPlan));
    }

    public static void clear() {
        PrefsUtil.putString(PREF_NAME, KEY, "");
    }

    /**
     * Returns whatever JsonUtil.fromJson yields for the stored text; isInLockTime treats a null
     * result as having no plan.
     */
    public static LockPlan load() {
        return JsonUtil.fromJson(PrefsUtil.getString(PREF_NAME, KEY, ""), LockPlan.class);
    }

    /**
     * 根据当前时间判断，是否处在锁定规则区间内。
     */
    public static boolean isInLockTime() {
        LockPlan lockPlan = load();
        if (lockPlan == null || lockPlan.rules == null || lockPlan.rules.size() == 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The time is packed as hour*100+minute, so 21:45 becomes 2145, the same form that is
        // compared with each range's start and end.
        int hhmm = hour * 100 + minute;
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        int weekDay;
        if (firstDayOfWeek == Calendar.SUNDAY) { // 周一记为 1，周日记为 7
            // Example: DAY_OF_WEEK is 1 for Sunday, so 1-1=0 is mapped to 7, while Monday's 2
            // becomes 1.
            weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekDay == 0) {
                weekDay = 7;
            }
        } else { // DAY_OF_WEEK 不随一周首日变化，同样换算为周一 1 至周日 7
            weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekDay == 0) {
                weekDay = 7;
            }
        }
        for (LockRule lockRule : lockPlan.rules) {
            if (lockRule == null || lockRule.weeks == null || lockRule.timeRanges == null
                    || lockRule.weeks.size() == 0 || lockRule.timeRanges.size() == 0) {
                continue;
            }
            if (lockRule.weeks.contains(weekDay)) {
                for (LockRule.TimeRange range : lockRule.timeRanges) {
                    // Ranges with a negative bound, or with start not below end, are skipped, so a
                    // range written as 2200 to 0700 never matches.
                    if (range.start < 0 || range.end < 0 || range.start >= range.end) {
                        continue;
                    }
                    // Both ends are inclusive: with a range of 2100 to 2200, the moment 22:00
                    // (2200) still counts as locked.
                    if (hhmm >= range.start && hhmm <= range.end) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
