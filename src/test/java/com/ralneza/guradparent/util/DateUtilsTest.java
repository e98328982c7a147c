package com.ralneza.guradparent.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralneza.guradparent.os.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    @Test
    public void relativeDayNamesTodayAndYesterdayOnly() {
        AppRuntime.setApplication(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        String today = DateUtils.formatTime(now, DateUtils.FORMAT_DATE);
        String yesterday = DateUtils.formatTime(now - DateUtils.MILLIS_PER_DAY, DateUtils.FORMAT_DATE);
        String earlier = DateUtils.formatTime(now - 2L * DateUtils.MILLIS_PER_DAY, DateUtils.FORMAT_DATE);

        assertEquals("今天", DateUtils.formatRelativeDay(today));
        assertEquals("昨天", DateUtils.formatRelativeDay(yesterday));
        assertEquals(earlier, DateUtils.formatRelativeDay(earlier));
    }

    @Test
    public void formatTimeUsesTheGivenPattern() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.JULY, 2, 9, 5, 7);
        long time = calendar.getTimeInMillis();

        assertEquals("07/02", DateUtils.formatTime(time, "MM/dd"));
        assertEquals("07/02 09:05:07", DateUtils.formatTime(time, "MM/dd HH:mm:ss"));
    }
}
