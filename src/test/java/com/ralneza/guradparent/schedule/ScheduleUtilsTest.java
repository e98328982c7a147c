/*
 * Checks that ScheduleUtils converts lock plans to and from the entity lists used by the backend.
 * A weekly rule goes through buildUpdateLockData, which makes one UpdateLockEntity for each
 * weekday and time range. Those entities are then wrapped in a FetchLockData and read back with
 * parseLockSchedule and the two formatters. A temporary LockSession goes through
 * buildTemporaryLockData and toHhmm. setUp moves the default time zone so that local time is noon,
 * and tearDown puts back the zone it replaced, so day-based values cannot cross midnight during a
 * test.
 */
package com.ralneza.guradparent.schedule;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.entity.UpdateLockEntity;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.lock.temporary.session.LockSession;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.library.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleUtilsTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        // Both need the Robolectric application before ScheduleUtils runs, because formatWeekDays
        // reads its day names through AppRuntime.getContext().
        AppRuntime.setApplication(RuntimeEnvironment.getApplication());
        PrefsUtil.init(RuntimeEnvironment.getApplication());
        // the temporary lock is today's: at noon the day doesn't change during the test
        zone = ReportedChild.setLocalTime(12, 0);
    }

    @After
    public void tearDown() {
        // Restores the zone that setLocalTime handed back, so later tests run in the original
        // default.
        TimeZone.setDefault(zone);
    }

    /**
     * Builds a one-rule plan on weekday 1, which the read-back assertion shows as Monday. It has a
     * single range in hhmm form, such as 800 for 08:00, and takes the given ids as the rule's
     * entry ids in order.
     */
    private static LockPlan mondayPlan(long start, long end, Integer... ids) {
        LockRule rule = new LockRule();
        rule.addWeek(1);
        rule.addTimeRange(new LockRule.TimeRange(start, end));
        rule.ids = new ArrayList<>(Arrays.asList(ids));
        LockPlan plan = new LockPlan();
        plan.rules.add(rule);
        return plan;
    }

    @Test
    public void aRuleIsSentAsOneEntryPerDayAndRangeAndReadBack() {
        LockPlan plan = mondayPlan(800, 930, 11, 12, 13);
        LockRule rule = plan.rules.get(0);
        // Adding weekday 7 and a second range gives 2 × 2 = 4 entries, but the rule holds only
        // three ids, so the fourth entry has none to reuse.
        rule.addWeek(7);
        rule.addTimeRange(new LockRule.TimeRange(1400, 1500));

        ArrayList<UpdateLockEntity> sent = ScheduleUtils.buildUpdateLockData(plan).list;
        // day by range; the rule's ids are reused in order and a new entry gets 0
        long[][] expected = {{1, 800, 930, 11}, {1, 1400, 1500, 12}, {7, 800, 930, 13}, {7, 1400, 1500, 0}};
        assertEquals(expected.length, sent.size());
        for (int i = 0; i < expected.length; i++) {
            UpdateLockEntity entity = sent.get(i);
            assertEquals(expected[i][0], entity.weekDay);
            assertEquals("" + expected[i][1], entity.startTime);
            assertEquals("" + expected[i][2], entity.endTime);
            assertEquals(expected[i][3], entity.id);
            // Every entry of this rule carries group name "1" and ctype 1, and its start and end
            // are the hhmm numbers written as decimal strings.
            assertEquals("1", entity.groupName);
            assertEquals(1, entity.ctype);
        }

        // Gives the id-less fourth entry an id, as a server answer would, so the read-back can
        // check that all four ids return in entry order.
        sent.get(3).id = 14;
        FetchLockData answer = new FetchLockData();
        answer.list = new FetchLockData.Model();
        answer.list.sche = new ArrayList<>(sent);
        // All four entries share group "1", so they merge into one rule. That rule holds two days
        // and two ranges rather than four copies of each.
        LockPlan read = ScheduleUtils.parseLockSchedule(answer);
        assertEquals(1, read.rules.size());
        LockRule back = read.rules.get(0);
        assertEquals("1", back.label);
        assertEquals(Arrays.asList(11, 12, 13, 14), back.ids);
        // Ranges are joined with four spaces, and 800 and 930 are shown as 08:00 and 09:30.
        assertEquals("08:00-09:30    14:00-15:00", ScheduleUtils.formatLockRanges(back.timeRanges));
        // Day names are joined with "/" in the order the rule holds them.
        assertEquals(AppRuntime.getContext().getString(R.string.week_monday) + "/"
                + AppRuntime.getContext().getString(R.string.week_sunday), ScheduleUtils.formatWeekDays(back.weeks));
    }

    @Test
    public void idsTheRuleNoLongerUsesAreSentForDeletion() {
        // One day and one range need only one entry, so the second id, 6, has nothing to carry.
        ArrayList<UpdateLockEntity> sent = ScheduleUtils.buildUpdateLockData(mondayPlan(800, 930, 5, 6)).list;
        assertEquals(2, sent.size());
        assertEquals(5, sent.get(0).id);
        assertEquals(0, sent.get(0).isDelete);
        // The leftover id is still sent, with isDelete 1, while the entry that is in use keeps
        // isDelete 0.
        assertEquals(6, sent.get(1).id);
        assertEquals(1, sent.get(1).isDelete);
    }

    @Test
    public void aTemporaryLockIsSentAsTodaysMillisAndReadBackAsHourAndMinute() {
        LockSession session = new LockSession();
        // Session times are hhmm numbers: 1430 is 14:30.
        session.startTime = 1430;
        session.endTime = 1530;
        UpdateLockEntity entity = ScheduleUtils.buildTemporaryLockData(session).list.get(0);
        // Temporary locks use ctype 2, where rule entries use 1.
        assertEquals(2, entity.ctype);
        long start = Long.parseLong(entity.startTime);
        // The start is sent as epoch millis: today's local midnight plus 870 minutes, that is
        // 52,200,000 ms.
        assertEquals(DateUtils.getDayStartMillis() + (14 * 60 + 30) * 60_000L, start);
        // toHhmm turns those millis back into 1430 in the default zone, undoing the offset above.
        assertEquals(1430, ScheduleUtils.toHhmm(start));
        assertEquals(1530, ScheduleUtils.toHhmm(Long.parseLong(entity.endTime)));
    }
}
