/*
 * Builds one step of a four-step home guide, where index 0 to 3 selects the text, layout, anchor,
 * bridge margin and highlighted progress dot. getView inflates the layout, binds those pieces and
 * starts a three-second countdown. During the countdown the dismiss button shows the remaining
 * seconds and stays disabled. A main-looper Handler ticks once per second, decrementing the shared
 * countdown field and refreshing the button until it reaches zero. Indexes 1 and 2 use the top
 * layout with anchor 2; indexes 0 and 3 use the bottom layout with anchor 4.
 */
package com.ralneza.guradparent.guide.component;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blog.www.guideview.Component;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页引导布局组件
 */
public class HomeGuideComponent implements Component {

    /**
     * Message code for a countdown tick; the handler acts only on messages with this what value.
     */
    private static final int MSG_COUNTDOWN_TICK = 300;
    private static final int MAX_COUNTDOWN_SECONDS = 3;

    private int index;
    /**
     * Seconds left before the button enables; it starts at 3 and is never reset, so it counts down
     * only once per instance.
     */
    private int countdown = MAX_COUNTDOWN_SECONDS;
    private TextView knownButton;
    private ImageView bridgeImage;
    private LinearLayout indexPoints;
    private LinearLayout textContainer;

    /**
     * Bound to the main looper so tick handling, which touches views, runs on the UI thread.
     * Trace: at getView the button shows 3s, after one second 2s, and after two seconds 1s. After
     * three seconds countdown is 0, the button is enabled with the known text, and no further tick
     * is posted.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN_TICK) {
                countdown--;
                updateCountdownText();
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                }
            }
        }
    };

    public HomeGuideComponent(int index) {
        this.index = index;
    }

    private int getTextResId() {
        switch (index) {
            case 0:
                return R.string.home_guide_text1;
            case 1:
                return R.string.home_guide_text2;
            case 2:
                return R.string.home_guide_text3;
            case 3:
                return R.string.home_guide_text4;
            default:
                break;
        }
        return -1;
    }

    /**
     * Sets the bridge image's right margin per step: 22.5 for indexes 0 and 1, 102 for index 2 and
     * 23 for index 3. Other indexes keep the XML margin. It exits early if either view is missing
     * from the inflated layout.
     */
    private void adjustBridgeMargin() {
        if (textContainer == null || bridgeImage == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bridgeImage.getLayoutParams();
        switch (index) {
            case 0:
            case 1:
                layoutParams.rightMargin = DensityUtil.dp2px(22.5f);
                break;
            case 2:
                layoutParams.rightMargin = DensityUtil.dp2px(102);
                break;
            case 3:
                layoutParams.rightMargin = DensityUtil.dp2px(23f);
                break;
            default:
                break;
        }
    }

    /**
     * 更新倒计时文本
     */
    private void updateCountdownText() {
        // Disabling the button while counting keeps its click, and so the dismiss click, from
        // firing until countdown reaches zero.
        if (knownButton != null) {
            if (countdown > 0) {
                knownButton.setText(countdown + "s");
                // The ARGB string is black with 0x99 alpha, a translucent tone for the waiting
                // state.
                knownButton.setTextColor(Color.parseColor("#99000000"));
                knownButton.setEnabled(false);
            } else {
                knownButton.setText(R.string.known);
                knownButton.setTextColor(ContextCompat.getColor(AppRuntime.getContext(), R.color.black));
                knownButton.setEnabled(true);
            }
        }
    }

    /**
     * Posts only the first tick, one second out; each tick posts the next while countdown stays
     * above zero.
     */
    public void startCountdown() {
        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
    }

    @Override
    public int getAnchor() {
        if (index == 1 || index == 2) {
            return 2;
        }
        return 4;
    }

    @Override
    public List<View> getClickToDismissViews() {
        List<View> viewList = new ArrayList<>();
        // Empty until getView has assigned knownButton.
        if (knownButton != null) {
            viewList.add(knownButton);
        }
        return viewList;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View view = null;
        if (index == 0 || index == 3) {
            view = layoutInflater.inflate(R.layout.layout_home_guide_bottom_component, null);
        } else {
            view = layoutInflater.inflate(R.layout.layout_home_guide_top_component, null);
        }
        textContainer = view.findViewById(R.id.ll_guide_text);
        TextView tvGuideText = view.findViewById(R.id.tv_guide_text);
        if (tvGuideText != null) {
            tvGuideText.setText(getTextResId());
        }
        knownButton = view.findViewById(R.id.tv_guide_known);
        // Applied before the first tick, so the button opens already disabled and showing 3s.
        updateCountdownText();
        indexPoints = view.findViewById(R.id.ll_guide_index_point);
        // Selecting the container with false clears every dot, since a ViewGroup passes selection
        // to its children; then only this step's dot is set. The bound check avoids getChildAt
        // returning null for an index past the last dot.
        if (indexPoints != null && index < indexPoints.getChildCount()) {
            indexPoints.setSelected(false);
            indexPoints.getChildAt(index).setSelected(true);
        }
        bridgeImage = view.findViewById(R.id.iv_guide_bridge);
        adjustBridgeMargin();
        startCountdown();
        return view;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // -6 for indexes 1 and 2, which use the top layout, and 6 for every other index.
        int offset = 6;
        if (index == 1 || index == 2) {
            offset = -6;
        }
        return offset;
    }
}
