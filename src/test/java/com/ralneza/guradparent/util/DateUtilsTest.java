/*
 * Checks formatRelativeDay on dates formatted with FORMAT_DATE. Today's date becomes "今天" and
 * yesterday's becomes "昨天", while any earlier date comes back unchanged. Local time is set to noon
 * so that now minus one or two days lands on the intended calendar days.
 */
package com.ralneza.guradparent.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.os.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    @Test
    public void relativeDayNamesTodayAndYesterdayOnly() {
        AppRuntime.setApplication(RuntimeEnvironment.getApplication());
        // at noon: the day doesn't change during the test
        TimeZone zone = ReportedChild.setLocalTime(12, 0);
        try {
            long now = System.currentTimeMillis();
            String today = DateUtils.formatTime(now, DateUtils.FORMAT_DATE);
            String yesterday = DateUtils.formatTime(now - DateUtils.MILLIS_PER_DAY, DateUtils.FORMAT_DATE);
            // Two days back is past the named days, so the same string must come back.
            String earlier = DateUtils.formatTime(now - 2L * DateUtils.MILLIS_PER_DAY, DateUtils.FORMAT_DATE);

            assertEquals("今天", DateUtils.formatRelativeDay(today));
            assertEquals("昨天", DateUtils.formatRelativeDay(yesterday));
            assertEquals(earlier, DateUtils.formatRelativeDay(earlier));
        } finally {
            // Runs even when an assertion fails, so no later test inherits the noon zone.
            TimeZone.setDefault(zone);
        }
    }

}
