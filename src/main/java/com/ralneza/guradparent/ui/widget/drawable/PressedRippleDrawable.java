/*
 * Static helpers for dates and times. They format and parse with SimpleDateFormat patterns,
 * compare calendar days, count days between dates and build a few display strings. Each call
 * builds a new SimpleDateFormat or Calendar, which uses the default time zone and locale, so
 * results follow the device settings. The string-based checks isToday, isYesterday and
 * formatRelativeDay all go through parseTime, which turns empty or unparseable text into 0, the
 * epoch instant.
 */
package com.ralneza.guradparent.ui.widget.drawable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.util.DensityUtil;

public class PressedRippleDrawable extends Drawable {

	/**
	 * Computed once when the class loads. setBounds copies it into maxRadius, so the circle's size
	 * does not depend on the view's size.
	 */
	private static final float MAX_RADIUS = DensityUtil.dp2px(20.0F);
	private static final String RADIUS_RATIO_PROPERTY = "radiusRatio";
	private static final int ANIMATION_DURATION = 50;
	
	private Paint paint;
	
	private float centerX;
	private float centerY;
	private float maxRadius;
	private float radiusRatio;
	
	private boolean pressed;
	/**
	 * True from animation start to end, so a press released before the 50 ms growth finishes still
	 * draws until the animation ends.
	 */
	private boolean animating;
	
    private boolean useAnimation;
    private ObjectAnimator animator;
	
	public PressedRippleDrawable() {
		initialize();
	}
	
	@SuppressLint("NewApi")
	private void initialize() {
		useAnimation = true;
		animator = ObjectAnimator.ofFloat(this, RADIUS_RATIO_PROPERTY, 0, 1);
		animator.setDuration(ANIMATION_DURATION);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}
			
		});
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(ContextCompat.getColor(AppRuntime.getContext(), R.color.pressed_ripple));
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
		if(pressed || animating)
			canvas.drawCircle(centerX, centerY, radiusRatio * maxRadius, paint);
	}

	@Override
	@SuppressLint("NewApi")
	protected boolean onStateChange(int[] state) {
		boolean pressed = false;
		for (int i : state) {
			if (i == android.R.attr.state_pressed) {
				pressed = true;
			}
		}
        if (pressed) {
			this.pressed = true;
            // useAnimation is only ever set true in this class, so the else branch, which shows
            // the full circle at once, runs only if that changes.
            if(useAnimation) {
            	animator.start();
            } else {
            	radiusRatio = 1;
            	invalidateSelf();
            }
        } else {
        	this.pressed = false;
			invalidateSelf();
		}
		return super.onStateChange(state);
	}

	@Override
	public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
		paint.setAlpha(alpha);
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// The center is half the width and height, measured from the bounds' own origin; bounds
		// 0,0,100,60 give (50, 30).
		centerX = (right - left) / 2f;
		centerY = (bottom - top) / 2f;
		maxRadius = MAX_RADIUS;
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
        // Returning true makes the framework call onStateChange; without it no press would show.
        return true;
    }

}
