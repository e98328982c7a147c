/*
 * A ViewPager that ignores every touch on itself, so only code can change its page.
 */
package com.ralneza.guradparent.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页内容区：只随底部 Tab 切换页面（setCurrentItem），不响应左右滑动，
 * so the selected bottom tab always matches the page shown.
 */
public class HomeContentView extends ViewPager {

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches reach the page's children and a swipe never begins.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach the pager itself are not consumed.
        return false;
    }
}
