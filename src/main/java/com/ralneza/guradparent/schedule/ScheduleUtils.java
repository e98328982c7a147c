/*
 * Converts lock schedules between the app's LockPlan and LockSession models and the UpdateLockData
 * and FetchLockData payloads, and formats schedule times and weekdays for display. Times are held
 * as hhmm longs (hour * 100 + minute). toAbsoluteTime and toHhmm convert between that form and
 * epoch milliseconds for today, and the pad and format helpers render it as HH:MM text.
 * buildUpdateLockData flattens each rule into one entity per weekday and time range and gives each
 * entity the rule's next stored id. Both directions cap a plan at three groups, and account data
 * comes from AccountStore.
 */
package com.ralneza.guradparent.schedule;

import android.text.TextUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.entity.LockEntity;
import com.ralneza.guradparent.lock.entity.UpdateLockData;
import com.ralneza.guradparent.lock.entity.UpdateLockEntity;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.lock.temporary.session.LockSession;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleUtils {

    /**
     * Exclusive upper bounds for the pickers: hours 0..23, minutes 0..59.
     */
    public static final int HOUR_MAX = 24;
    public static final int MINUTE_MAX = 60;

    /**
     * Labels are unpadded, "0" to "23"; getMinuteOptions gives "0" to "59" the same way.
     */
    public static ArrayList<String> getHourOptions() {
        ArrayList<String> hours = new ArrayList<String>();
        for (int i = 0; i < HOUR_MAX; ++i) {
            hours.add(i + "");
        }
        return hours;
    }

    public static ArrayList<String> getMinuteOptions() {
        ArrayList<String> minutes = new ArrayList<String>();
        for (int i = 0; i < MINUTE_MAX; ++i) {
            minutes.add(i + "");
        }
        return minutes;
    }

    /**
     * A null plan or one with no rules returns data whose list is never assigned here.
     */
    public static UpdateLockData buildUpdateLockData(LockPlan plan) {
        UpdateLockData data = new UpdateLockData();

        if (plan == null
                || plan.rules.size() == 0) {
            return data;
        }

        data.list = new ArrayList<UpdateLockEntity>();

        // Every entity carries the account passId and the first child's uuid, or an empty uuid
        // when no child is stored.
        int passId = AccountStore.getPassId();
        UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();

        String uuid = "";
        if (childInfoEntity != null) {
            uuid = childInfoEntity.uuid;
        }

        int ruleIdx = 0;
        for (LockRule rule : plan.rules) {
            // Rules lacking weekdays or time ranges are skipped and do not use up a group number.
            if (rule == null || rule.weeks == null || rule.weeks.size() == 0) continue;
            if (rule.timeRanges == null || rule.timeRanges.size() == 0) continue;
            ++ruleIdx;
            // at most three rule groups are sent
            if (ruleIdx > 3) break;
            // Group names are the 1-based positions among valid rules: "1", "2", "3".
            String groupName = "" + (ruleIdx);

            // Ids are handed out in emission order: the n-th entity of this rule gets the n-th id,
            // and any entity past the end of the list gets 0. Example: weeks [1,3] with one range
            // and a single id gives the first entity that id and the second 0.
            int idCount = rule.ids == null ? 0 : rule.ids.size();
            int idIdx = 0;
            for (int week : rule.weeks) {
                for (LockRule.TimeRange timeRange : rule.timeRanges) {
                    if (timeRange == null) continue;
                    // Ranges with negative or non-increasing bounds produce no entity and so take
                    // no id.
                    if (timeRange.start < 0 || timeRange.end < 0) continue;
                    if (timeRange.start >= timeRange.end) continue;

                    UpdateLockEntity entity = new UpdateLockEntity();
                    entity.weekDay = week;
                    entity.groupName = groupName;
                    entity.startTime = "" + timeRange.start;
                    entity.endTime = "" + timeRange.end;
                    entity.id = idIdx < idCount ? rule.ids.get(idIdx++) : 0;
                    // Plan entries use ctype 1, the same value parseLockSchedule accepts;
                    // buildTemporaryLockData uses 2.
                    entity.ctype = 1;
                    entity.passid = passId;
                    entity.uuid = uuid;
                    data.list.add(entity);
                }
            }

            // remaining ids are marked for deletion
            if (idIdx < idCount) {
                // Example: three stored ids but only one emitted entity sends ids two and three
                // with isDelete=1 and no weekday or times.
                for (; idIdx < idCount; ++idIdx) {
                    UpdateLockEntity entity = new UpdateLockEntity();
                    entity.id = rule.ids.get(idIdx);
                    entity.ctype = 1;
                    entity.isDelete = 1;
                    entity.passid = passId;
                    entity.uuid = uuid;
                    data.list.add(entity);
                }
            }
        }


        return data;
    }


    /**
     * Pads to at least two digits: 7 gives "07", 15 gives "15", 123 gives "123"; any negative
     * becomes "00".
     */
    public static String padTwoDigits(long value) {
        if (value < 0) {
            return "00";
        }
        if (value < 10) {
            return "0" + value;
        }
        return "" + value;
    }


    /**
     * Rebuilds up to three rules from server entries, grouping by groupName in order of first
     * appearance; entries of a fourth or later group are dropped.
     */
    public static LockPlan parseLockSchedule(FetchLockData lockData) {
        LockPlan plan = new LockPlan();
        if (lockData == null || lockData.list == null
                || lockData.list.sche == null) {
            return plan;
        }

        // Slots fill with the first three distinct non-empty group names seen, and a slot never
        // changes once set.
        String[] groupNames = {null, null, null,};
        LockRule rule1 = null;
        LockRule rule2 = null;
        LockRule rule3 = null;

        for (LockEntity entity : lockData.list.sche) {
            if (entity == null
                    || TextUtils.isEmpty(entity.groupName)) continue;

            if (TextUtils.isEmpty(groupNames[0])) {
                groupNames[0] = entity.groupName;
            }

            if (entity.groupName.equals(groupNames[0])) {
                // The first group also requires a non-zero id, which the second and third groups
                // do not.
                if (entity.weekDay != -1
                        && !TextUtils.isEmpty(entity.startTime)
                        && !TextUtils.isEmpty(entity.endTime)
                        && entity.id != 0
                        && entity.ctype == 1) {
                    int day = entity.weekDay;
                    // Times are parsed as hhmm integers; a non-numeric string throws
                    // NumberFormatException out of this method.
                    int startTime = Integer.parseInt(entity.startTime);
                    int endTime = Integer.parseInt(entity.endTime);

                    // Entries with start >= end are ignored, but their group name has already
                    // claimed its slot.
                    if (startTime < endTime) {
                        if (rule1 == null) {
                            rule1 = new LockRule();
                            // The label is the raw group name, such as "1" for a group sent by
                            // buildUpdateLockData.
                            rule1.label = entity.groupName;
                        }
                        rule1.addWeek(day);
                        rule1.addTimeRange(new LockRule.TimeRange(startTime, endTime));
                        rule1.addId(entity.id);
                    }
                }
                // continue stops an entry of the first group from being matched against later
                // slots.
                continue;
            }

            if (TextUtils.isEmpty(groupNames[1])) {
                groupNames[1] = entity.groupName;
            }

            if (entity.groupName.equals(groupNames[1])) {
                if (entity.weekDay != -1
                        && !TextUtils.isEmpty(entity.startTime)
                        && !TextUtils.isEmpty(entity.endTime)
                        && entity.ctype == 1) {
                    int day = entity.weekDay;
                    int startTime = Integer.parseInt(entity.startTime);
                    int endTime = Integer.parseInt(entity.endTime);

                    if (startTime < endTime) {
                        if (rule2 == null) {
                            rule2 = new LockRule();
                            rule2.label = entity.groupName;
                        }
                        rule2.addWeek(day);
                        rule2.addTimeRange(new LockRule.TimeRange(startTime, endTime));
                        rule2.addId(entity.id);
                    }
                }
                continue;
            }

            if (TextUtils.isEmpty(groupNames[2])) {
                groupNames[2] = entity.groupName;
            }

            if (entity.groupName.equals(groupNames[2])) {
                if (entity.weekDay != -1
                        && !TextUtils.isEmpty(entity.startTime)
                        && !TextUtils.isEmpty(entity.endTime)
                        && entity.ctype == 1) {
                    int day = entity.weekDay;
                    int startTime = Integer.parseInt(entity.startTime);
                    int endTime = Integer.parseInt(entity.endTime);

                    if (startTime < endTime) {
                        if (rule3 == null) {
                            rule3 = new LockRule();
                            rule3.label = entity.groupName;
                        }
                        rule3.addWeek(day);
                        rule3.addTimeRange(new LockRule.TimeRange(startTime, endTime));
                        rule3.addId(entity.id);
                    }
                }
            }
        }

        // Rules keep slot order; a group whose entries were all rejected leaves no rule, so later
        // rules move up.
        if (rule1 != null) plan.rules.add(rule1);
        if (rule2 != null) plan.rules.add(rule2);
        if (rule3 != null) plan.rules.add(rule3);
        return plan;
    }

    /**
     * Builds a one-entity payload for a temporary lock; a null session gives an empty list.
     */
    public static UpdateLockData buildTemporaryLockData(LockSession session) {
        UpdateLockData data = new UpdateLockData();
        data.list = new ArrayList<UpdateLockEntity>();
        if (session == null) {
            return data;
        }
        UpdateLockEntity entity = new UpdateLockEntity();
        UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();
        if (childInfoEntity != null) entity.uuid = childInfoEntity.uuid;
        entity.passid = AccountStore.getPassId();
        // Session times are hhmm values anchored to the start of today, so 1530 becomes today's
        // start plus 15.5 hours in milliseconds.
        long minStartTime = ScheduleUtils.toAbsoluteTime(session.startTime);
        long maxEndTime = ScheduleUtils.toAbsoluteTime(session.endTime);
        entity.startTime = "" + minStartTime;
        entity.endTime = "" + maxEndTime;
        entity.ctype = 2;
        data.list.add(entity);
        return data;
    }

    /**
     * @param time milliseconds
     * @return hour * 100 + minute, ex 1520 for 15:20
     */
    public static long toHhmm(long time) {
        // Uses the default time zone and drops seconds, so a time at 09:05:40 local gives 905.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return 100 * calendar.get(Calendar.HOUR_OF_DAY)
                + calendar.get(Calendar.MINUTE);
    }

    /**
     * Example: 1520 gives 15 * 3,600,000 + 20 * 60,000 = 55,200,000 ms after
     * DateUtils.getDayStartMillis(). There is no range check, so 2460 adds 90,000,000 ms (25
     * hours).
     */
    public static long toAbsoluteTime(long hhmm) {
        return DateUtils.getDayStartMillis()
                + hhmm / 100 * 60 * 60 * 1000
                + hhmm % 100 * 60 * 1000;
    }

    /**
     * Negative input, such as the -1 that formatTime treats specially, maps to 0; toMinute does
     * the same.
     */
    public static int toHour(long hhmm) {
        if (hhmm < 0) return 0;
        return (int) (hhmm / 100);
    }

    public static int toMinute(long hhmm) {
        if (hhmm < 0) return 0;
        return (int) (hhmm % 100);
    }

    /**
     * Joins ranges as "HH:MM-HH:MM" separated by four spaces; a null entry adds an empty string
     * but still gets a separator.
     */
    public static String formatLockRanges(ArrayList<LockRule.TimeRange> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder timeRanges = new StringBuilder();
        int count = list.size();
        for (int idx = 0; idx < count; ++idx) {
            timeRanges.append(formatRange(list.get(idx)));
            if (idx != count - 1) {
                timeRanges.append("    ");
            }
        }
        return timeRanges.toString();
    }

    public static String formatTime(long hhmm) {
        // -1 means no time is set, and a fixed prompt string is shown instead; 905 formats as
        // "09:05".
        if (hhmm == -1)
            return "请添加时间";
        return new StringBuffer()
                .append(padTwoDigits((hhmm / 100)))
                .append(":")
                .append(padTwoDigits(hhmm % 100))
                .toString();
    }

    /**
     * A null range gives an empty string; for example, start 830 and end 1745 give "08:30-17:45".
     */
    private static String formatRange(LockRule.TimeRange range) {
        if (range == null)
            return "";

        return new StringBuffer()
                .append(padTwoDigits((range.start / 100)))
                .append(":")
                .append(padTwoDigits((range.start % 100)))
                .append("-")
                .append(padTwoDigits((range.end / 100)))
                .append(":")
                .append(padTwoDigits((range.end % 100)))
                .toString();
    }

    /**
     * Maps 1..7 to the Monday..Sunday resource strings, and any other value gives "". Unboxing a
     * null Integer in the switch throws NullPointerException.
     */
    private static String weekdayName(Integer weekday) {
        String week = "";
        switch (weekday) {
            case 1:
                week = AppRuntime.getContext().getString(R.string.week_monday);
                break;
            case 2:
                week = AppRuntime.getContext().getString(R.string.week_tuesday);
                break;
            case 3:
                week = AppRuntime.getContext().getString(R.string.week_wednesday);
                break;
            case 4:
                week = AppRuntime.getContext().getString(R.string.week_thursday);
                break;
            case 5:
                week = AppRuntime.getContext().getString(R.string.week_friday);
                break;
            case 6:
                week = AppRuntime.getContext().getString(R.string.week_saturday);
                break;
            case 7:
                week = AppRuntime.getContext().getString(R.string.week_sunday);
                break;
            default:
                break;
        }
        return week;
    }

    public static String formatWeekDays(ArrayList<Integer> weekdays) {
        if (weekdays == null || weekdays.size() == 0) {
            return "";
        }
        // Seven or more entries show the all-week string without checking which days they are.
        // Fewer entries are joined with "/" in list order, so [1,3] gives the Monday and Wednesday
        // names.
        if (weekdays.size() >= 7) {
            return AppRuntime.getContext().getString(R.string.week_all);
        }
        StringBuilder weekInfo = new StringBuilder();
        int count = weekdays.size();
        for (int idx = 0; idx < count; ++idx) {
            weekInfo.append(weekdayName(weekdays.get(idx)));
            if (idx != count - 1)
                weekInfo.append("/");
        }
        return weekInfo.toString();
    }

}
