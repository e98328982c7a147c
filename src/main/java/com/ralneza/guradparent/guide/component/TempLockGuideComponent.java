/*
 * Describes the one-step guide for the immediate-lock feature: a fixed layout with constant anchor
 * 2, fit position 32 and a -9 vertical offset.
 */
package com.ralneza.guradparent.guide.component;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;
import com.ralneza.guradparent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 立即锁屏引导组件
 */
public class TempLockGuideComponent implements Component {
    private View itemView;

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -9;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        // Kept in itemView because getClickToDismissViews reads tv_guide_known from it, so getView
        // must be called first.
        itemView = layoutInflater.inflate(R.layout.layout_temp_lock_guide_component, null);
        return itemView;
    }

    @Override
    public List<View> getClickToDismissViews() {
        List<View> viewList = new ArrayList<>();
        final View tvGuideKnownView = itemView.findViewById(R.id.tv_guide_known);
        viewList.add(tvGuideKnownView);
        return viewList;
    }
}
