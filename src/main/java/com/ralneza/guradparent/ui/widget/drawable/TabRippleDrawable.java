/*
 * Plays an expanding, fading circle from the center of its bounds each time the host becomes
 * pressed while enabled. A 250 ms linear ObjectAnimator drives setRadiusRatio from 0 to 1, and
 * draw derives both the radius and the alpha from that ratio. Release does not stop the animation.
 */
package com.ralneza.guradparent.ui.widget.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;

public class TabRippleDrawable extends Drawable {

	private static final String RADIUS_RATIO_PROPERTY = "radiusRatio";
	
	/**
	 * This is the alpha at ratio 0. Ratio 0.5 gives (int)(128 * 0.5) = 64 and ratio 1 gives 0, so
	 * the finished ripple is invisible.
	 */
	private static final int MAX_ALPHA = 128;
	private static final int ANIMATION_DURATION = 250;
	
	private Paint paint;
	
	private float centerX;
	private float centerY;
	private float maxRadius;
	private float radiusRatio;
	
	private ObjectAnimator animator;
	
	private boolean animationEnabled;
	
	public TabRippleDrawable() {
		initialize();
	}
	
	private void initialize() {
        // Below Honeycomb the animator stays null and animationEnabled stays false, so
        // onStateChange never starts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			animationEnabled = true;
			animator = ObjectAnimator.ofFloat(this, RADIUS_RATIO_PROPERTY, 0, 1);
			animator.setDuration(ANIMATION_DURATION);
			animator.setInterpolator(new LinearInterpolator());
            }
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(ContextCompat.getColor(AppRuntime.getContext(), R.color.main_blue));
		
		setAlpha(0);
        }
	
	@Keep
	public void setRadiusRatio(float ratio) {
		if(radiusRatio != ratio) {
			radiusRatio = ratio;
			invalidateSelf();
        }
        }
	
	@Override
	public void draw(@NonNull Canvas canvas) {
		// Alpha is recomputed on every draw, so any value passed to setAlpha is replaced here.
		paint.setAlpha((int)(MAX_ALPHA * (1 - radiusRatio)));
		canvas.drawCircle(centerX, centerY, radiusRatio * maxRadius, paint);
        }

	@Override
	@SuppressLint("NewApi")
	protected boolean onStateChange(int[] state) {
		boolean pressed = false;
		boolean enabled = false;
		for (int i : state) {
			if (i == android.R.attr.state_pressed) {
				pressed = true;
			}
			if (i == android.R.attr.state_enabled) {
				enabled = true;
            }
        }
		// Both states must be in the same state set; a press on a disabled view starts nothing.
		if(animationEnabled && pressed && enabled)
			animator.start();
		return super.onStateChange(state);
    }
	
	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		paint.setAlpha(alpha);
    }
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		centerX = (right - left) / 2f;
		centerY = (bottom - top) / 2f;
		// The radius reaches the middle of the longer side; bounds 0,0,200,80 give center (100,
		// 40) and maxRadius 100.
		maxRadius = Math.max(centerX, centerY);
    }

	@Override
	public void setColorFilter(@Nullable ColorFilter cf) {
		paint.setColorFilter(cf);
    }

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
    }
	
    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange.
        return true;
    }

}
