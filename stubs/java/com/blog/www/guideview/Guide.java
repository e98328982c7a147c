// Stand-in for com.blog.www.guideview.Guide of the guide overlay library (not served by any
// registry): an overlay over the activity that dims everything but its targets, shows each
// target's component views beside it, and dismisses on the views the components name. The short
// method names are the ones the project calls.
package com.blog.www.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Guide {

    private final GuideBuilder config;
    private GuideBuilder.OnVisibilityChangedListener listener;
    private Overlay overlay;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Sets the listener told when the guide is shown and dismissed. */
    public void g(GuideBuilder.OnVisibilityChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the guide over the activity's window. */
    public void k(Activity activity) {
        if (overlay != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.fade) {
            overlay.setAlpha(0f);
            overlay.animate().alpha(1f).setDuration(200).start();
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    /** Dismisses the guide; does nothing if it is not shown. */
    public void d() {
        final Overlay shown = overlay;
        if (shown == null) {
            return;
        }
        overlay = null;
        if (config.fade) {
            shown.animate().alpha(0f).setDuration(200).withEndAction(() -> removeOverlay(shown)).start();
        } else {
            removeOverlay(shown);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private static void removeOverlay(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The dim with holes at the targets, and the components' views as children. */
    @SuppressLint("ViewConstructor")
    private class Overlay extends ViewGroup {
        private final List<Component> childComponents = new ArrayList<>();
        private final List<Target> childTargets = new ArrayList<>();
        private final List<RectF> holes = new ArrayList<>();
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path dimPath = new Path();
        private final float density;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(Color.argb(config.dimAlpha, 0, 0, 0));
            LayoutInflater inflater = LayoutInflater.from(context);
            for (Target target : config.targets) {
                holes.add(new RectF());
                for (Component component : target.components) {
                    View view = component.getView(inflater);
                    if (view == null) {
                        continue;
                    }
                    addView(view);
                    childComponents.add(component);
                    childTargets.add(target);
                    List<View> dismissViews = component.getClickToDismissViews();
                    if (dismissViews != null) {
                        for (View dismissView : dismissViews) {
                            if (dismissView != null) {
                                dismissView.setOnClickListener(v -> d());
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int[] own = new int[2];
            getLocationInWindow(own);
            for (int i = 0; i < config.targets.size(); i++) {
                Target target = config.targets.get(i);
                int[] at = new int[2];
                target.view.getLocationInWindow(at);
                float left = at[0] - own[0];
                float top = at[1] - own[1];
                holes.get(i).set(left - dp(target.padLeft), top - dp(target.padTop),
                        left + target.view.getWidth() + dp(target.padRight),
                        top + target.view.getHeight() + dp(target.padBottom));
            }
            for (int i = 0; i < getChildCount(); i++) {
                placeChild(getChildAt(i), childComponents.get(i),
                        holes.get(config.targets.indexOf(childTargets.get(i))));
            }
            dimPath.reset();
            dimPath.setFillType(Path.FillType.EVEN_ODD);
            dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (int i = 0; i < holes.size(); i++) {
                RectF hole = holes.get(i);
                Target target = config.targets.get(i);
                if (target.shape == Target.SHAPE_CIRCLE) {
                    dimPath.addCircle(hole.centerX(), hole.centerY(),
                            Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
                } else {
                    dimPath.addRoundRect(hole, target.cornerRadius, target.cornerRadius, Path.Direction.CW);
                }
            }
            invalidate();
        }

        private void placeChild(View child, Component component, RectF hole) {
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int anchor = component.getAnchor();
            float x;
            float y;
            if (anchor == 1 || anchor == 3) {
                x = anchor == 1 ? hole.left - w : hole.right;
                y = align(component.getFitPosition(), hole.top, hole.bottom, h);
            } else {
                x = align(component.getFitPosition(), hole.left, hole.right, w);
                if (anchor == 2) {
                    y = hole.top - h;
                } else if (anchor == 4) {
                    y = hole.bottom;
                } else {
                    y = hole.centerY() - h / 2f;
                }
            }
            int left = Math.round(x + dp(component.getXOffset()));
            int top = Math.round(y + dp(component.getYOffset()));
            child.layout(left, top, left + w, top + h);
        }

        /** 16 aligns the start edges, 48 the end edges, anything else centres. */
        private float align(int fit, float start, float end, int size) {
            if (fit == 16) {
                return start;
            }
            if (fit == 48) {
                return end - size;
            }
            return (start + end - size) / 2f;
        }

        private float dp(int value) {
            return value * density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(dimPath, dimPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (config.passTouches) {
                return false;
            }
            if (config.targetTouchable) {
                for (RectF hole : holes) {
                    if (hole.contains(event.getX(), event.getY())) {
                        return false;
                    }
                }
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && config.dismissOnTouch) {
                d();
            }
            return true;
        }
    }
}
