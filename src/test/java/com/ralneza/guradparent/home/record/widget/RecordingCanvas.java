/*
 * Captures what a view paints so tests can assert on it. draw() lays the view out at an exact size
 * and draws it onto this canvas, whose overridden drawRect and drawText store each rectangle and
 * string in drawing order instead of painting.
 */
package com.ralneza.guradparent.home.record.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a canvas that keeps the rectangles and texts drawn on it.
 */
public class RecordingCanvas extends Canvas {

    public final List<RectF> bars = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();

    /**
     * Lays the view out at w x h and draws it.
     */
    public static RecordingCanvas draw(View view, int w, int h) {
        // EXACTLY specs force the view to exactly w × h whatever its own size rules.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    /**
     * Only drawRect calls that reach this four-float overload are recorded; anything drawn another
     * way leaves no entry.
     */
    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        bars.add(new RectF(left, top, right, bottom));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }
}
