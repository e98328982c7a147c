/*
 * The constructor builds the whole view tree once: a full-screen root that holds the inflated
 * layout at the bottom. show attaches the root to the decor view and slides the content in.
 * dismiss detaches it. The showing flag keeps the root from being added or removed twice.
 * setPicker and setSelectOptions fill the wheels. returnData only reports the selection, so the
 * caller decides when to call dismiss.
 */
package com.ralneza.guradparent.lock.law.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.d.a_2;
import com.contrarywind.view.WheelView;
import com.ralneza.guradparent.R;

import java.util.List;

/**
 * The app's own wheel picker, built by LockPickerBuilder from its options: the custom layout
 * (holding optionspicker with the wheels options1 to options3) slides in at the bottom of the
 * activity over the outside colour. A wheel given no items is hidden.
 */
public class OptionsPicker {
    private final a_2 options;
    private ViewGroup decorView;
    private final FrameLayout rootView;
    private final View contentView;
    private final WheelView[] wheels = new WheelView[3];
    private boolean showing;

    public OptionsPicker(a_2 options) {
        this.options = options;
        decorView = options.U;
        // No decor view was given, so the activity's own one is used. For a non-Activity context
        // decorView stays null, and show then refuses to attach.
        if (decorView == null && options.W instanceof Activity) {
            decorView = (ViewGroup) ((Activity) options.W).getWindow().getDecorView();
        }
        rootView = new FrameLayout(options.W);
        // The root fills the decor view, so this colour covers the whole screen behind the
        // content.
        rootView.setBackgroundColor(options.l0);
        // Outside taps close the picker only when it is cancelable; either way they go no further.
        rootView.setOnClickListener(v -> {
            if (options.o0) {
                dismiss();
            }
        });
        // The root is passed so the layout's own parameters resolve. Attaching is left to the next
        // line so the content can be pinned to the bottom with WRAP_CONTENT height.
        contentView = LayoutInflater.from(options.W).inflate(options.T, rootView, false);
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Taps inside the content are consumed here, so they never reach the root's listener,
        // which could dismiss the picker.
        contentView.setClickable(true);
        contentView.findViewById(R.id.optionspicker).setBackgroundColor(options.d0);
        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        String[] labels = {options.m, options.n, options.o};
        // Each wheel gets the label at its own position, plus the shared text size, divider colour
        // and centre-label flag. A missing id gives a null wheel, which fails on setLabel.
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = contentView.findViewById(ids[i]);
            wheels[i].setLabel(labels[i]);
            wheels[i].setTextSize(options.h0);
            wheels[i].setDividerColor(options.k0);
            wheels[i].isCenterLabel(options.p0);
        }
        // Runs after the wheels are configured, so the custom listener sees the finished view and
        // can override any of the settings above.
        if (options.l != null) {
            options.l.customLayout(contentView);
        }
    }

    /**
     * Sets the wheels' items.
     */
    public void setPicker(List<?> items1, List<?> items2, List<?> items3) {
        List<?>[] items = {items1, items2, items3};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setItems(items[i]);
            // Only a null list hides a wheel; an empty list keeps it visible. Example:
            // setPicker(a, b, null) shows two wheels.
            wheels[i].setVisibility(items[i] == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Selects an item on each of the first two wheels.
     */
    public void setSelectOptions(int option1, int option2) {
        // The third wheel keeps its current item.
        wheels[0].setCurrentItem(option1);
        wheels[1].setCurrentItem(option2);
    }

    /**
     * Returns the chosen items to the listener; it decides whether the picker closes.
     */
    public void returnData() {
        if (options.g != null) {
            // Reads all three wheels, including hidden ones.
            options.g.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                    wheels[2].getCurrentItem(), contentView);
        }
    }

    public void dismiss() {
        // The flag makes repeated dismiss calls harmless and leaves the decor view untouched when
        // the picker was never shown.
        if (showing) {
            showing = false;
            decorView.removeView(rootView);
        }
    }

    public void show() {
        // A second show, or a picker with no decor view, returns before the root is added.
        if (showing || decorView == null) {
            return;
        }
        showing = true;
        decorView.addView(rootView);
        contentView.startAnimation(AnimationUtils.loadAnimation(options.W, R.anim.push_bottom_in));
    }
}
