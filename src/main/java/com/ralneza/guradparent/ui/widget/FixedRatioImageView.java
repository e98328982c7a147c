/*
 * Image view whose measured height is its offered width times a ratio read from the ratio
 * styleable attribute, so it keeps a fixed shape at any width.
 */
package com.ralneza.guradparent.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralneza.guradparent.R;

public class FixedRatioImageView extends AppCompatImageView {

    /**
     * Height-to-width factor; there is no setter, so a new value set here only takes effect at the
     * next measure pass.
     */
    public float ratio;

    public FixedRatioImageView(Context context) {
        this(context, null);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readRatio(attrs);
    }


    private void readRatio(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
        try {
            // The default of 1 makes the view square when the attribute is unset.
            ratio = typedArray.getFloat(R.styleable.FixedRatioImageView_ratio, 1);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: a 300 px width with ratio 0.75 measures 300 x 225, rounded
        // to the nearest pixel, even if the parent offered less height.
        int height = Math.round(ratio * specWidthSize);
        setMeasuredDimension(specWidthSize, height);

    }
}
