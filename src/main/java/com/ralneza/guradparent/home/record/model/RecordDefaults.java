/*
 * Placeholder usage series used when there is no child: 24 hourly values, a 7-entry weekly series
 * and a 30-entry monthly series.
 */
package com.ralneza.guradparent.home.record.model;

public class RecordDefaults {

    public static final int[] hourlyUsage = {23, 5, 10, 7, 6, 6, 22, 30, 25, 17, 15, 12, 10, 7, 6, 4, 0, 3, 4, 22, 13, 28, 6, 18};

    public static final int[] weeklyUsage = {120, 60, 50, 70, 40, 100, 85};

    public static final int[] monthlyUsage = {120, 60, 50, 70, 40, 100, 85, 120, 60, 50, 70, 40, 100, 85, 30, 22, 18, 90, 88, 47, 67,56, 73, 94, 150, 170, 22, 70, 25, 30};

}
