/*
 * Holds a plan's rules and decides whether a rule clashes with them. conflictsWith first rejects a
 * rule whose own ranges clash. It then reports a conflict with any other rule that shares a
 * weekday number and has an overlapping time range. clone copies each non-null rule through
 * LockRule.clone.
 */
package com.ralneza.guradparent.lock.law.plan;

import java.util.ArrayList;

public class LockPlan {

    public final ArrayList<LockRule> rules = new ArrayList<>();

    /**
     * Null entries of times1 are skipped, while a null in times2 makes overlaps return false. An
     * invalid range in times2 counts as an overlap.
     */
    private boolean timesOverlap(ArrayList<LockRule.TimeRange> times1,
                                 ArrayList<LockRule.TimeRange> times2) {
        if (times1 == null || times1.size() == 0) {
            return false;
        }
        if (times2 == null || times2.size() == 0) {
            return false;
        }
        for (LockRule.TimeRange t : times1) {
            if (t == null) {
                continue;
            }

            for (LockRule.TimeRange t2 : times2) {
                if (t.overlaps(t2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean weeksOverlap(ArrayList<Integer> w1, ArrayList<Integer> w2) {
        if (w1 == null || w1.size() == 0) {
            return false;
        }
        if (w2 == null || w2.size() == 0) {
            return false;
        }
        // Compares int values, not Integer identity, so two equal numbers boxed separately still
        // match.
        for (Integer i1 : w1) {
            for (Integer i2 : w2) {
                if (i1.intValue() == i2.intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public LockPlan clone() {
        LockPlan plan = new LockPlan();
        for (LockRule r : rules) {
            if (r == null) {
                continue;
            }
            plan.rules.add(r.clone());
        }
        return plan;
    }

    public boolean conflictsWith(LockRule rule) {
        if (rule == null) {
            return false;
        }

        if (rule.hasConflictingTime()) {
            return true;
        }
        for (LockRule r : rules) {
            // The identity check lets a rule already in the list be tested without matching
            // itself. An equal copy made by clone is still compared.
            if (r == null || r == rule) {
                continue;
            }
            if (!weeksOverlap(rule.weeks, r.weeks)) {
                continue;
            }

            if (!timesOverlap(rule.timeRanges, r.timeRanges)) {
                continue;
            }
            return true;
        }
        return false;
    }
}
