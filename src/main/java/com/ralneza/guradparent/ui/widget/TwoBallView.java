/*
 * Draws a looping loader of two balls that swap sides around the view centre while pulsing in
 * size, or shows them at a fixed point set through setProgress. One AnimatorSet built in the
 * constructor drives four infinite animators. Two ObjectAnimators change each Ball's radius, and
 * two ValueAnimators move each Ball's centre between centerX minus and plus distance. onDraw reads
 * the Ball objects and paints the smaller ball first, so the larger one overlaps it and appears in
 * front.
 */
package com.ralneza.guradparent.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralneza.library.util.DensityUtil;

/**
 * 两个小球碰撞的加载动画
 */
@SuppressWarnings("unused")
public class TwoBallView extends View {

  /**
   * Half of 10dp, in pixels. Distance is how far each ball travels either side of the centre.
   */
  private static final float DEFAULT_RADIUS = DensityUtil.dp2px(10) / 2f;
  private static final float DEFAULT_SPACING = DensityUtil.dp2px(10);
  private static final int LEFT_COLOR = Color.parseColor("#3088ff");
  private static final int RIGHT_COLOR = Color.parseColor("#3088ff");
  /**
   * One full swap and return, in milliseconds.
   */
  private static final int DEFAULT_DURATION = 1200;

  private AnimatorSet animatorSet;
  private Paint paint;
  private Ball leftBall;
  private Ball rightBall;

  private float radius = DEFAULT_RADIUS; //小球半径
  private float distance = DEFAULT_SPACING; //小球之间的间距
  private float centerX; //view中心x
  private float centerY; //view中心y
  private long duration = DEFAULT_DURATION;

  public TwoBallView(Context context) {
    this(context, null);
  }

  public TwoBallView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TwoBallView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initBalls(context);
  }

  private void buildAnimators() {
    //左侧小球缩放动画
    ObjectAnimator leftAnim = ObjectAnimator.ofFloat(leftBall,
        "radius", radius, radius * 1.2f, radius, radius * 0.7f, radius);
    // Keyframes are 1, 1.2, 1, 0.7 and 1 times the radius. The animator calls Ball.setRadius
    // through the property name, so renaming that setter stops the pulse.
    leftAnim.setRepeatCount(-1);

    //左侧小球位移动画
    ValueAnimator leftMoveAnim = ValueAnimator.ofFloat(-1.0f, 0.0f, 1.0f, 0.0f, -1.0f);
    // Offsets -1, 0, 1, 0 and -1 are in units of distance. The left ball starts left of centre,
    // crosses right at 1.2 radius and comes back at 0.7 radius.
    leftMoveAnim.setRepeatCount(-1);
    leftMoveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float percent = (float) animation.getAnimatedValue();
        float curX = centerX + distance * percent;
        leftBall.setCenterX(curX);
        // Only this listener invalidates. It fires every frame alongside the others in the set, so
        // one redraw covers both moves and the radius changes.
        invalidate();
      }
    });

    //右侧小球缩放动画
    ObjectAnimator rightAnim = ObjectAnimator.ofFloat(rightBall,
        "radius", radius, radius * 0.7f, radius, radius * 1.2f, radius);
    rightAnim.setRepeatCount(-1);

    //右侧小球位移动画
    ValueAnimator rightMoveAnim = ValueAnimator.ofFloat(1.0f, 0.0f, -1.0f, 0.0f, 1.0f);
    rightMoveAnim.setRepeatCount(-1);
    rightMoveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float percent = (float) animation.getAnimatedValue();
        float curX = centerX + distance * percent;
        rightBall.setCenterX(curX);
      }
    });

    animatorSet = new AnimatorSet();
    animatorSet.playTogether(leftAnim, leftMoveAnim, rightAnim, rightMoveAnim);
    animatorSet.setDuration(DEFAULT_DURATION);
    // Linear timing keeps the five keyframes evenly spaced, a quarter cycle apart.
    animatorSet.setInterpolator(new LinearInterpolator());
  }

  private void initBalls(Context context) {
    leftBall = new Ball();
    rightBall = new Ball();
    leftBall.setColor(LEFT_COLOR);
    rightBall.setColor(RIGHT_COLOR);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    buildAnimators();
  }

  /**
   * 设置动画进度
   * @param percent 进度，取值0到1
   */
  public void setProgress(float percent) {
    // Values outside 0 to 1 are ignored, as are calls made while the loop runs.
    if (percent > 1.0f || percent < 0.0f) {
      return;
    }
    if (animatorSet.isRunning()) {
      return;
    }

    // Maps 0..1 to -1..1. For example, 0.75 gives 0.5, which puts the left ball distance/2 left of
    // centre at 0.6 radius and the right one distance/2 right of centre at 0.75 radius.
    percent  = (percent - 0.5f) * 2;

    leftBall.setCenterX(centerX - distance * percent);
    rightBall.setCenterX(centerX + distance * percent);
    leftBall.setRadius(radius * (0.2f + 0.8f * percent));
    rightBall.setRadius(radius * (0.5f + 0.5f * percent));

    if (percent >= 1.0f) {
      leftBall.setRadius(radius);
      rightBall.setRadius(radius);
    }
    invalidate();
  }

  public void startAnimation() {
    // Starts only when visible and not already looping.
    if (getVisibility() != View.VISIBLE) {
      return;
    }
    if (animatorSet.isRunning()) {
      return;
    }
    if (animatorSet != null) {
      animatorSet.start();
    }
  }

  public void stopAnimation() {
    if (animatorSet != null) {
      // end() stops the infinite loop and jumps each animator to its end value.
      animatorSet.end();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (leftBall.getRadius() > rightBall.getRadius()) {
      paint.setColor(rightBall.getColor());
      canvas.drawCircle(rightBall.getCenterX(), centerY, rightBall.getRadius(), paint);
      paint.setColor(leftBall.getColor());
      canvas.drawCircle(leftBall.getCenterX(), centerY, leftBall.getRadius(), paint);
    } else {
      paint.setColor(leftBall.getColor());
      canvas.drawCircle(leftBall.getCenterX(), centerY, leftBall.getRadius(), paint);
      paint.setColor(rightBall.getColor());
      canvas.drawCircle(rightBall.getCenterX(), centerY, rightBall.getRadius(), paint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // getWidth here gives the size from the previous layout; onSizeChanged supplies the new size.
    centerX = getWidth() / 2.0f;
    centerY = getHeight() / 2.0f;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    centerX = w / 2.0f;
    centerY = h / 2.0f;
  }

  /**
   * Takes effect on the next redraw, since no invalidate is issued here.
   */
  public void setBallColor(int color) {
    leftBall.setColor(color);
    rightBall.setColor(color);
  }

  public void setDuration(long duration) {
    this.duration = duration;
    if (animatorSet != null) {
      // AnimatorSet.setDuration applies to every child animator in the set.
      animatorSet.setDuration(duration);
    }
  }

  /**
   * Mutable per-ball state, written by the animators or setProgress and read by onDraw.
   */
  public class Ball {
    private int color;
    private float radius;
    private float centerX;

    public float getCenterX() {
      return centerX;
    }

    public int getColor() {
      return color;
    }

    public float getRadius() {
      return radius;
    }

    public void setCenterX(float centerX) {
      this.centerX = centerX;
    }

    public void setColor(int color) {
      this.color = color;
    }

    public void setRadius(float radius) {
      this.radius = radius;
    }
  }

}
