/*
 * Supplies a guide-overlay component for one home feature, chosen by a guide type string and an
 * anchor value. getView inflates the top layout when the anchor is 2 and the bottom layout
 * otherwise, then fills it through bindViewContent. bindViewContent picks the text by type and
 * anchor and, for anchor 4 only, hides views and moves the dismiss button per type. The inflated
 * view is kept in mItemView, so getClickToDismissViews must be called after getView. The offsets
 * and fit position also switch on whether the anchor is 2.
 */
package com.ralneza.guradparent.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blog.www.guideview.Component;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.guide.GuideManager.GuideType;
import com.ralneza.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能介绍组件
 */
public class FuncGuideComponent implements Component {
    /**
     * Root of the layout inflated in getView; it is null until then and is replaced on each
     * getView call.
     */
    private View mItemView;
    private String mGuideType;
    private int mAnchor;

    public FuncGuideComponent(String guideType, int anchor) {
        mGuideType = guideType;
        mAnchor = anchor;
    }

    /**
     * Anchor 2 selects the first text variant and any other anchor the second; for example,
     * WHITELIST with anchor 4 yields whitelist_guide_text2. A guide type outside the four cases
     * leaves the result at -1.
     */
    private int getGuideTextResId() {
        int resId = -1;
        switch (mGuideType) {
            case GuideType.CHILD_INFO:
                resId = R.string.child_info_guide_text;
                break;
            case GuideType.TIMING_LOCK:
                resId = mAnchor == 2 ? R.string.timing_lock_guide_text1 : R.string.timing_lock_guide_text2;
                break;
            case GuideType.WHITELIST:
                resId = mAnchor == 2 ? R.string.whitelist_guide_text1 : R.string.whitelist_guide_text2;
                break;
            case GuideType.SCREENSHOT:
                resId = mAnchor == 2 ? R.string.screenshot_guide_text1 : R.string.screenshot_guide_text2;
            default:
                break;
        }
        return resId;
    }

    private void bindViewContent() {
        TextView tvGuideText = mItemView.findViewById(R.id.tv_guide_text);
        if (tvGuideText != null) {
            tvGuideText.setText(getGuideTextResId());
        }
        final ImageView ivGuideBridge = mItemView.findViewById(R.id.iv_guide_bridge);
        TextView tvGuideKnown = mItemView.findViewById(R.id.tv_guide_known);
        // Layout tweaks apply only to anchor 4, which uses the bottom layout; the top layout keeps
        // its XML values. This runs inside getView before the view is attached, so editing the
        // margin in place takes effect at first layout.
        if (mAnchor == 4) {
            ConstraintLayout.LayoutParams layoutParams = null;
            if (tvGuideKnown != null) {
                // The cast assumes tv_guide_known sits directly in a ConstraintLayout; the margins
                // set below are written straight into this params object.
                layoutParams = (ConstraintLayout.LayoutParams) tvGuideKnown.getLayoutParams();
            }
            switch (mGuideType) {
                // CHILD_INFO and SCREENSHOT drop the text and the bridge image, leaving only the
                // button, which a per-type top margin pushes down.
                case GuideType.CHILD_INFO:
                    if (tvGuideText != null) {
                        tvGuideText.setVisibility(View.GONE);
                    }
                    if (ivGuideBridge != null) {
                        ivGuideBridge.setVisibility(View.GONE);
                    }
                    if (layoutParams != null) {
                        layoutParams.topMargin = DensityUtil.dp2px(66.5f);
                    }
                    break;
                case GuideType.TIMING_LOCK:
                    if (layoutParams != null) {
                        layoutParams.topMargin = DensityUtil.dp2px(18.5f);
                    }
                    break;
                case GuideType.SCREENSHOT:
                    if (tvGuideText != null) {
                        tvGuideText.setVisibility(View.GONE);
                    }
                    if (ivGuideBridge != null) {
                        ivGuideBridge.setVisibility(View.GONE);
                    }
                    if (layoutParams != null) {
                        layoutParams.topMargin = DensityUtil.dp2px(16.5f);
                    }
                    break;
                case GuideType.WHITELIST:
                    if (layoutParams != null) {
                        layoutParams.topMargin = DensityUtil.dp2px(16.5f);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public int getAnchor() {
        return this.mAnchor;
    }

    @Override
    public List<View> getClickToDismissViews() {
        List<View> viewList = new ArrayList<>();
        // Reads from mItemView, so getView must have run first; the list is empty when the layout
        // lacks tv_guide_known.
        final View tvGuideKnownView = mItemView.findViewById(R.id.tv_guide_known);
        if (tvGuideKnownView != null) {
            viewList.add(tvGuideKnownView);
        }
        return viewList;
    }

    @Override
    public int getFitPosition() {
        // Anchor 2 maps to 48 and every other anchor to 32; the offsets below follow the same
        // split.
        if (mAnchor == 2) {
            return 48;
        }
        return 32;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        if (mAnchor == 2) {
            mItemView = layoutInflater.inflate(R.layout.layout_func_guide_top_component, null);
        } else {
            mItemView = layoutInflater.inflate(R.layout.layout_func_guide_bottom_component, null);
        }
        bindViewContent();
        return mItemView;
    }

    @Override
    public int getXOffset() {
        if (mAnchor == 2) {
            return -4;
        }
        return 0;
    }

    @Override
    public int getYOffset() {
        // With anchor 2 the vertical offset is -7, otherwise 2, matching the top and bottom layout
        // choice in getView.
        if (mAnchor == 2) {
            return -7;
        }
        return 2;
    }
}
