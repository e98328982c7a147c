/*
 * Checks LockPlan.conflictsWith and LockRule's own range checks on rules built from one weekday
 * and one time range. A clash needs a shared weekday and ranges that touch or overlap. A rule with
 * a reversed range clashes even against an empty plan. addTimeRange drops a range that overlaps
 * one already held and keeps at most four.
 */
package com.ralneza.guradparent.lock.law.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LockPlanTest {

    private static LockRule rule(int week, long start, long end) {
        LockRule rule = new LockRule();
        rule.addWeek(week);
        rule.addTimeRange(new LockRule.TimeRange(start, end));
        return rule;
    }

    @Test
    public void ruleClashesOnlyOnSharedDayAndOverlappingTime() {
        LockPlan plan = new LockPlan();
        LockRule monday = rule(1, 480, 570);
        plan.rules.add(monday);

        assertTrue(plan.conflictsWith(rule(1, 540, 600)));
        // 570 meeting 570 counts as a clash, so an end equal to another's start is refused.
        assertTrue("bounds are inclusive", plan.conflictsWith(rule(1, 570, 600)));
        assertFalse(plan.conflictsWith(rule(2, 480, 570)));
        assertFalse(plan.conflictsWith(rule(1, 600, 660)));
        assertFalse("a rule never clashes with itself", plan.conflictsWith(monday));
    }

    @Test
    public void ruleWithReversedOrOverlappingRangesClashesInside() {
        LockRule reversed = rule(3, 600, 540);
        assertTrue(reversed.hasConflictingTime());
        assertTrue(new LockPlan().conflictsWith(reversed));

        LockRule rule = rule(3, 480, 540);
        rule.addTimeRange(new LockRule.TimeRange(500, 560));
        // 500 to 560 overlaps 480 to 540, so it is dropped and the rule keeps a single range.
        assertFalse("an overlapping range is not added", rule.hasConflictingTime());
        rule.addTimeRange(new LockRule.TimeRange(600, 660));
        rule.addTimeRange(new LockRule.TimeRange(700, 760));
        rule.addTimeRange(new LockRule.TimeRange(800, 860));
        rule.addTimeRange(new LockRule.TimeRange(900, 960));
        // The ranges starting at 600, 700 and 800 bring the rule to four; the one starting at 900
        // is dropped.
        assertEquals("at most four ranges", 4, rule.timeRanges.size());
    }
}
