/*
 * A refresh-layout header made of a centred TwoBallView. Dragging feeds the pull fraction to the
 * balls, refreshing starts their animation, and finishing stops it.
 */
package com.ralneza.guradparent.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ralneza.library.util.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 网页下拉刷新头：下拉时两球随进度靠拢，刷新时两球交替转动
 */
public class WebRefreshHeader extends SimpleComponent implements RefreshHeader {

    private final TwoBallView ballView;

    public WebRefreshHeader(Context context) {
        super(context, null, 0);
        ballView = new TwoBallView(context);
        // The balls get the full width and a 40dp band centred in the header.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ballView, params);
    }

    public void setColor(int color) {
        ballView.setBallColor(color);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging) {
            // Only a finger drag counts, clamped to 1, so pulling 1.4 times the header height
            // still gives 1. The spring back after release leaves the progress as it is.
            ballView.setProgress(Math.min(percent, 1f));
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        ballView.startAnimation();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        ballView.stopAnimation();
        // Returning 0 lets the layout close the header without delay.
        return 0;
    }
}
