/*
 * One bottom-bar tab: it keeps a key, title, icon, colours, selection flag and a statistics
 * builder, inflates its own view and creates the fragment chosen by its key. createView must run
 * before getView returns a view, and setSelected refreshes widgets only once they exist; before
 * that the flag is applied at inflation. Colours given as strings through setColors win over the
 * colour resources, which are read only when the colour fields still hold -1 at inflation.
 * setStatType creates the builder that getShowEvent and getClickEvent reuse, each setting its own
 * action before building.
 */
package com.ralneza.guradparent.home.tab;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.mine.MineFragment;
import com.ralneza.guradparent.home.protect.ProtectFragment;
import com.ralneza.guradparent.home.record.RecordFragment;
import com.ralneza.guradparent.home.tab.base.TabItem;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.widget.drawable.TabRippleDrawable;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 每一个底部Tab
 */
public class BottomTabItem extends TabItem {
    private Fragment fragment;
    @ColorInt
    public int normalColor = -1;
    @ColorInt
    public int selectedColor = -1;
    /**
     * Resource fallbacks, read only when a colour int is still -1 at inflation or when setColors
     * fails to parse.
     */
    @ColorRes
    public Integer normalColorRes = R.color.bottom_tab_normal_color;
    @ColorRes
    public Integer selectedColorRes = R.color.bottom_tab_select_color;
    private View view;
    private TextView textView;
    private ImageView iconView;
    private Integer iconRes;
    private boolean selected;
    private String key;
    private ColorStateList colorStates;
    public static final String TAB_PROTECT = "protect";
    public static final String TAB_RECORD = "record";
    public static final String TAB_MINE = "mine";
    private StatisticEvent.StatisticEventBuilder statistic;

    private void inflateView(ViewGroup root) {
        view = LayoutInflater.from(AppRuntime.getContext()).inflate(R.layout.bottombaritem, root, false);
        ViewCompat.setBackground(view, new TabRippleDrawable());
        textView = view.findViewById(R.id.bottomtext);
        iconView = view.findViewById(R.id.bottom_img);
        // If either colour is unset, both are reloaded from resources, replacing the one that was
        // set.
        if (normalColor == -1 || selectedColor == -1) {
            normalColor = AppRuntime.getContext().getResources().getColor(normalColorRes);
            selectedColor = AppRuntime.getContext().getResources().getColor(selectedColorRes);
        }
        // The first matching state set wins: unselected and unpressed gets normalColor, pressed
        // gets selectedColor whatever the selection, and selected without press reaches the third
        // entry. Colours changed after inflation do not reach this list.
        colorStates = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected}}
                , new int[]{normalColor,
                selectedColor,
                selectedColor});
        textView.setTextColor(colorStates);
        textView.setSelected(selected);
        // iconRes is unboxed here, so it must be set before createView; a null value throws
        // NullPointerException.
        iconView.setImageResource(iconRes);
        iconView.setSelected(selected);
        textView.setText(getTitle());
        // Lets code that holds only the view get this item back through getTag().
        view.setTag(this);
    }

    @Override
    public Fragment createFragment() {
        BaseFragment newFragment;
        // A null key throws NullPointerException in the string switch; any key other than record
        // or mine yields a ProtectFragment. Each call builds a new fragment and replaces the
        // stored one.
        switch (key) {
            case TAB_RECORD:
                newFragment = new RecordFragment();
                break;
            case TAB_MINE:
                newFragment = new MineFragment();
                break;
            default:
                newFragment = new ProtectFragment();
                break;
        }
        setFragment(newFragment);
        return newFragment;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns null until setStatType has run; the builder is shared with getShowEvent, so each
     * call overwrites its action.
     */
    public StatisticEvent getClickEvent() {
        if (statistic != null) {
            statistic.setAction("click");
            return statistic.build();
        }
        return null;
    }

    public String getTabType() {
        return key;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Empty unless this is the protect tab and its stored fragment is a ProtectFragment, which
     * needs createFragment to have run for it.
     */
    public List<View> getProtectViews() {
        List<View> trackViews = new ArrayList<>();
        if (TextUtils.equals(key, TAB_PROTECT)) {
            Fragment fragment = getFragment();
            if (fragment instanceof ProtectFragment) {
                trackViews.add(((ProtectFragment) fragment).getStatusView());
                trackViews.add(((ProtectFragment) fragment).getGuardView());
                trackViews.add(((ProtectFragment) fragment).getGuideBindView());
            }
        }
        return trackViews;
    }

    public StatisticEvent getShowEvent() {
        if (statistic != null) {
            statistic.setAction("show");
            return statistic.build();
        }
        return null;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public View getView() {
        return view;
    }

    public View createView(ViewGroup root) {
        inflateView(root);
        return view;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Before createView only the flag is stored; inflateView applies it to the widgets later.
     */
    public void setSelected(boolean select) {
        this.selected = select;
        if (view == null) {
            return;
        }
        iconView.setImageResource(iconRes);
        iconView.setSelected(selected);
        textView.setSelected(selected);
        textView.setText(getTitle());
    }

    public void setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
    }

    public BottomTabItem setStatType(String tabName) {
        statistic = new StatisticEvent.StatisticEventBuilder();
        statistic.setType(tabName).setCategory("page");
        return this;
    }

    public BottomTabItem setNormalColorRes(@ColorRes int normalColorRes) {
        this.normalColorRes = normalColorRes;
        return this;
    }

    /**
     * Leaves the colours unchanged if either string is empty; if parsing throws, both fall back to
     * the colour resources, as in inflateView.
     */
    public BottomTabItem setColors(String normalColor, String selectedColor) {
        if (TextUtils.isEmpty(normalColor) || TextUtils.isEmpty(selectedColor)) {
            return this;
        }
        try {
            this.normalColor = Color.parseColor(normalColor);
            this.selectedColor = Color.parseColor(selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.normalColor = AppRuntime.getContext().getResources().getColor(normalColorRes);
            this.selectedColor = AppRuntime.getContext().getResources().getColor(selectedColorRes);
        }
        return this;
    }

    public BottomTabItem setSelectedColorRes(@ColorRes int selectedColorRes) {
        this.selectedColorRes = selectedColorRes;
        return this;
    }
}
