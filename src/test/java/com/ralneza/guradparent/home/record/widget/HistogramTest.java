/*
 * Checks Histogram's drawing: bar heights scaled against the maximum passed to setData, which
 * labels are drawn for a given text count, and that replacing the data with an empty list clears
 * everything. points() labels its points L0, L1 and so on, so the drawn labels show their indices.
 */
package com.ralneza.guradparent.home.record.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistogramTest {

    private static List<Histogram.DataPoint> points(int... values) {
        List<Histogram.DataPoint> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            Histogram.DataPoint point = new Histogram.DataPoint();
            point.setValue(values[i]);
            point.setLabel("L" + i);
            list.add(point);
        }
        return list;
    }

    @Test
    public void barHeightIsValueOverMaxAndCappedAtFullHeight() {
        Histogram histogram = new Histogram(RuntimeEnvironment.getApplication());
        // With a maximum of 60, value 60 is the full bar and 30 is half of it. 120 is capped to
        // full, and 0 draws a zero-height bar that still counts.
        histogram.setData(points(30, 60, 120, 0), 60);
        List<RectF> bars = RecordingCanvas.draw(histogram, 400, 200).bars;
        assertEquals(4, bars.size());
        float full = bars.get(1).height();
        assertTrue(full > 0);
        assertEquals(full / 2, bars.get(0).height(), 0.01f);
        assertEquals(full, bars.get(2).height(), 0.01f);
        assertEquals(0, bars.get(3).height(), 0.01f);
        // evenly spaced, left to right, all on one baseline
        assertTrue(bars.get(0).right < bars.get(1).left);
        assertEquals(bars.get(0).bottom, bars.get(3).bottom, 0.01f);
    }

    @Test
    public void labelsAreEvenlySpacedWithFirstAndLast() {
        Histogram histogram = new Histogram(RuntimeEnvironment.getApplication());
        histogram.setTextCount(5);
        histogram.setData(points(new int[24]), 60);
        // The expected indices fit rounding i × (n − 1) / (count − 1): for 24 points and 5 labels
        // the step is 5.75, giving 0, 6, 12 (11.5 rounded up), 17 (17.25) and 23.
        assertEquals(Arrays.asList("L0", "L6", "L12", "L17", "L23"),
                RecordingCanvas.draw(histogram, 480, 200).texts);
        histogram.setTextCount(2);
        histogram.setData(points(new int[7]), 180);
        // With two labels, only the first and last points are labelled.
        assertEquals(Arrays.asList("L0", "L6"), RecordingCanvas.draw(histogram, 480, 200).texts);
    }

    @Test
    public void emptyListDrawsNothing() {
        Histogram histogram = new Histogram(RuntimeEnvironment.getApplication());
        histogram.setData(points(10), 60);
        // The data is replaced, not appended; the earlier single point must not survive.
        histogram.setData(new ArrayList<>(), 60);
        RecordingCanvas canvas = RecordingCanvas.draw(histogram, 400, 200);
        assertTrue(canvas.bars.isEmpty());
        assertTrue(canvas.texts.isEmpty());
    }
}
