/*
 * Checks how HistogramDataBuilder turns a RecordEntity's usageCase array into histogram points for
 * the day, week and month views, and how it handles missing data. Labels are read back by drawing
 * a Histogram with one label per point onto a RecordingCanvas, so the tests check the text
 * actually painted.
 */
package com.ralneza.guradparent.home.record.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.home.record.widget.Histogram;
import com.ralneza.guradparent.home.record.widget.RecordingCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistogramDataBuilderTest {

    private static ArrayList<Histogram.DataPoint> build(int type, int[] usage) {
        RecordEntity entity = new RecordEntity();
        entity.usageCase = usage;
        return HistogramDataBuilder.buildItems(entity, type);
    }

    /** Every label, as a histogram showing one label per bar draws them. */
    private static List<String> labels(ArrayList<Histogram.DataPoint> items) {
        // A 2000-pixel width and a label count equal to the point count make every point's label
        // drawn, so texts lines up index for index with items.
        Histogram histogram = new Histogram(RuntimeEnvironment.getApplication());
        histogram.setTextCount(items.size());
        histogram.setData(items, 60);
        return RecordingCanvas.draw(histogram, 2000, 200).texts;
    }

    @Test
    public void dayGivesOneLabelledPointPerHour() {
        ArrayList<Histogram.DataPoint> items = build(HistogramDataBuilder.TYPE_DAY, RecordDefaults.hourlyUsage);
        assertEquals(24, items.size());
        // The first point holds the first hourly sample unchanged.
        assertEquals(23, items.get(0).getValue());
        assertEquals("0时", labels(items).get(0));
        assertEquals("23时", labels(items).get(23));
        int sum = 0;
        for (int v : RecordDefaults.hourlyUsage) {
            sum += v;
        }
        assertEquals(sum, HistogramDataBuilder.sumValues(items));
    }

    @Test
    public void weekAndMonthLabelOnlyTheEnds() {
        List<String> week = labels(build(HistogramDataBuilder.TYPE_WEEK, RecordDefaults.weeklyUsage));
        assertEquals("近七天", week.get(0));
        // Middle points carry an empty label, which is still drawn, so the list keeps one entry
        // per point.
        assertEquals("", week.get(3));
        assertEquals("今天", week.get(6));
        List<String> month = labels(build(HistogramDataBuilder.TYPE_MONTH, RecordDefaults.monthlyUsage));
        assertEquals(30, month.size());
        assertEquals("近30天", month.get(0));
        assertEquals("今天", month.get(29));
    }

    @Test
    public void missingDataGivesAnEmptyList() {
        // A null entity and an empty array both give an empty list rather than throwing, and
        // sumValues treats a null list as zero.
        assertTrue(HistogramDataBuilder.buildItems(null, HistogramDataBuilder.TYPE_DAY).isEmpty());
        assertTrue(build(HistogramDataBuilder.TYPE_WEEK, new int[0]).isEmpty());
        assertEquals(0, HistogramDataBuilder.sumValues(null));
    }
}
