/*
 * Draws its bars and labels in onDraw from a copied list of points; every setter stores its value
 * and calls invalidate so the next draw uses it. The chart area is the view minus its padding and
 * one line of label text at the bottom. That area is divided into equal slots, with each bar
 * centred in its slot.
 */
package com.ralneza.guradparent.home.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralneza.guradparent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of usage: one bar per data point, evenly spaced, its height value/max of the chart area
 * (a value over max is drawn at full height), and a row of labels under the bars.
 */
public class Histogram extends View {

    private final List<DataPoint> points = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float histogramWidth;
    private int textCount = 2;
    private int max = 1;

    public Histogram(Context context) {
        this(context, null);
    }

    public Histogram(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(ContextCompat.getColor(context, R.color.histogram_bar));
        textPaint.setColor(ContextCompat.getColor(context, R.color.histogram_text));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        histogramWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
    }

    public void setHistogramWidth(float px) {
        histogramWidth = px;
        invalidate();
    }

    /**
     * n labels, evenly spaced over the bars, the first and the last included.
     */
    public void setTextCount(int n) {
        textCount = n;
        invalidate();
    }

    public void setData(List<DataPoint> data, int max) {
        // The points are copied, so later changes to the caller's list do not show until setData
        // is called again.
        points.clear();
        if (data != null) {
            points.addAll(data);
        }
        // Clamped to at least 1, so the bar height division in onDraw never divides by zero.
        this.max = Math.max(max, 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = points.size();
        if (size == 0) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float textHeight = textPaint.getFontSpacing();
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float chartHeight = bottom - getPaddingTop();
        float slot = (right - left) / size;
        for (int i = 0; i < size; i++) {
            DataPoint point = points.get(i);
            // Null points draw as 0, and values are clamped to 0..max; e.g. max 60, value 30 and a
            // 200 px chart area give a 100 px bar.
            int value = point == null ? 0 : Math.max(0, Math.min(point.getValue(), max));
            float center = left + slot * (i + 0.5f);
            canvas.drawRect(center - histogramWidth / 2, bottom - chartHeight * value / max,
                    center + histogramWidth / 2, bottom, barPaint);
        }
        // No more labels than points; a count of 0 or less draws none.
        int count = Math.min(textCount, size);
        for (int i = 0; i < count; i++) {
            // Spreads label indexes from the first point to the last, e.g. 7 points and 3 labels
            // pick 0, 3 and 6; a single label goes on point 0.
            int index = count == 1 ? 0 : Math.round(i * (size - 1) / (float) (count - 1));
            DataPoint point = points.get(index);
            String label = point == null || point.label == null ? "" : point.label;
            float half = textPaint.measureText(label) / 2;
            // Centres the label under its bar but clamps it so it never runs past the left or
            // right padding.
            float x = Math.max(left + half, Math.min(right - half, left + slot * (index + 0.5f)));
            // The baseline sits one descent above the bottom padding, so the text fits in the line
            // reserved below the bars.
            canvas.drawText(label, x - half, getHeight() - getPaddingBottom() - textPaint.descent(), textPaint);
        }
    }

    public static class DataPoint {

        private int value;
        private String label;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
