/*
 * Describes one lock rule as a list of weekday numbers, a list of time ranges, optional ids and a
 * label. addWeek ignores repeats, and addTimeRange drops null ranges, ranges that overlap one
 * already held, and any range once four are stored. clone copies all three lists so the copy can
 * be edited on its own.
 */
package com.ralneza.guradparent.lock.law.plan;

import java.util.ArrayList;

public class LockRule {

    public static class TimeRange {

        public TimeRange(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long start;
        public long end;

        /**
         * A zero-length range is invalid, as is any negative bound: 600 to 600 fails on start >=
         * end.
         */
        public boolean isInvalid() {
            return start < 0 || end < 0 || start >= end;
        }

        /**
         * Bounds are inclusive, so touching ranges overlap. Comparing 0 to 600 with 600 to 900
         * passes both tests, because 600 > 600 and 900 < 0 are both false. An invalid argument is
         * reported as overlapping.
         */
        public boolean overlaps(TimeRange time) {
            if (time == null) {
                return false;
            }
            if (time.isInvalid()) {
                return true;
            }
            if (time.start > end) {
                return false;
            } else if (time.end < start) {
                return false;
            } else {
                return true;
            }
        }
    }

    public ArrayList<Integer> ids;

    //规则的文字描述。
    public String label;

    public ArrayList<Integer> weeks;

    //时间段数组。
    public ArrayList<TimeRange> timeRanges;

    public void addId(int id) {
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(id);
    }


    public void addTimeRange(TimeRange lockTime) {
        if (lockTime == null) {
            return;
        }
        if (timeRanges == null) {
            timeRanges = new ArrayList<>();
        }
        int s = timeRanges.size();
        // Adding is allowed while 0 to 3 ranges are held, which caps the list at four.
        if (s > 3) {
            return;
        }

        if (s > 0) {
            for (TimeRange range : timeRanges) {
                // Any overlap with a held range rejects the new one silently, since the method
                // returns nothing.
                if (lockTime.overlaps(range)) {
                    return;
                }
            }
        }
        timeRanges.add(lockTime);
    }

    public void addWeek(int week) {
        if (weeks == null) {
            weeks = new ArrayList<>();
        }
        if (weeks.contains(week)) {
            return;
        }
        weeks.add(week);

    }

    @Override
    public LockRule clone() {
        LockRule rule = new LockRule();
        rule.label = label;
        if (timeRanges == null) {
            rule.timeRanges = null;
        } else {
            rule.timeRanges = new ArrayList<>();
            for (TimeRange t : timeRanges) {
                // Null ranges are dropped, so the copy may be shorter than the source.
                if (t == null) {
                    continue;
                }
                rule.timeRanges.add(new TimeRange(t.start, t.end));
            }
        }

        if (weeks == null) {
            rule.weeks = null;
        } else {
            rule.weeks = new ArrayList<>();
            rule.weeks.addAll(weeks);
        }

        if (ids == null) {
            rule.ids = null;
        } else {
            rule.ids = new ArrayList<>();
            rule.ids.addAll(ids);
        }
        return rule;
    }

    //检查当前的规则内部是否有即时间设置的冲突。 只是当前的规则。 并不是与其他的进行对比。
    public boolean hasConflictingTime() {
        if (timeRanges == null) {
            return false;
        }
        int size = timeRanges.size();
        for (int i = 0; i < size; i++) {
            TimeRange time = timeRanges.get(i);
            if (time == null) {
                continue;
            }
            if (time.isInvalid()) {
                return true;
            }
            if (i == size - 1) {
                continue;
            }
            // Each pair is checked once, with x starting after i. A null partner makes overlaps
            // return false.
            for (int x = i + 1; x < size; x++) {
                if (time.overlaps(timeRanges.get(x))) {
                    return true;
                }
            }
        }
        return false;
    }
}
