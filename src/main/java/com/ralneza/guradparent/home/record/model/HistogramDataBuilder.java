/*
 * Turns a RecordEntity's usage counts into histogram data points, one per element and in the same
 * order, labelling each by chart type. It also totals the values of a point list.
 */
package com.ralneza.guradparent.home.record.model;

import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.home.record.widget.Histogram;

import java.util.ArrayList;

public class HistogramDataBuilder {

    /**
     * Chart types for buildItems. Any other value gives every point an empty label.
     */
    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;

    /**
     * A null list or null points add nothing, so values 23, 5 and 10 sum to 38. The total is a
     * plain int sum and wraps on overflow.
     */
    public static int sumValues(ArrayList<Histogram.DataPoint> items) {
        int sum = 0;
        if (items != null) {
            for (Histogram.DataPoint point : items) {
                if (point != null) {
                    sum = sum + point.getValue();
                }
            }
        }
        return sum;
    }

    /**
     * The day type labels every index with its hour, so index 5 becomes "5时". The week and month
     * types label only the first bar and the last, at 6 or 29, so they fit the 7- and 30-entry
     * series.
     */
    private static String label(int index, int type) {
        String label = "";
        switch (type) {
            case TYPE_DAY:
                label = index + "时";
                break;
            case TYPE_WEEK:
                if (index == 6) {
                    label = "今天";
                } else if (index == 0) {
                    label = "近七天";
                }
                break;
            case TYPE_MONTH:
                if (index == 29) {
                    label = "今天";
                } else if (index == 0) {
                    label = "近30天";
                }
                break;
        }
        return label;
    }


    /**
     * Returns an empty, non-null list when the entity is null or usageCase is null or empty.
     */
    public static ArrayList<Histogram.DataPoint> buildItems(RecordEntity entity, int type) {

        ArrayList<Histogram.DataPoint> items = new ArrayList<>();

        if (entity == null || entity.usageCase == null || entity.usageCase.length == 0) {
            return items;
        }

        Histogram.DataPoint dataPoint;
        for (int i = 0; i < entity.usageCase.length; i++) {
            dataPoint = new Histogram.DataPoint();
            dataPoint.setValue(entity.usageCase[i]);
            dataPoint.setLabel(label(i, type));
            items.add(dataPoint);
        }
        return items;
    }
}
