/*
 * Builds the home bottom bar's tab list through one lazily created shared instance. Each getTabs
 * call returns three new BottomTabItem objects, protect, record and mine in that order, each with
 * its title string, icon selector, key and statistics type.
 */
package com.ralneza.guradparent.home.tab;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;

import java.util.ArrayList;
import java.util.List;

public class BottomTabs {
    private static BottomTabs instance = null;

    private BottomTabs() {
    }

    /**
     * Unknown keys return null. The mine tab uses "me" as its statistics type, while the other two
     * reuse their key.
     */
    private BottomTabItem createTab(String key) {
        BottomTabItem ret = null;
        switch (key) {
            case BottomTabItem.TAB_PROTECT:
                ret = new BottomTabItem();
                ret.setTitle(AppRuntime.getContext().getString(R.string.home_tab_protect));
                ret.setIconRes(R.drawable.selector_bottombar_protect);
                ret.setKey(BottomTabItem.TAB_PROTECT);
                ret.setStatType(BottomTabItem.TAB_PROTECT);
                break;
            case BottomTabItem.TAB_RECORD:
                ret = new BottomTabItem();
                ret.setTitle(AppRuntime.getContext().getString(R.string.home_tab_record));
                ret.setIconRes(R.drawable.selector_bottombar_record);
                ret.setKey(BottomTabItem.TAB_RECORD);
                ret.setStatType(BottomTabItem.TAB_RECORD);
                break;
            case BottomTabItem.TAB_MINE:
                ret = new BottomTabItem();
                ret.setTitle(AppRuntime.getContext().getString(R.string.home_tab_mine));
                ret.setIconRes(R.drawable.selector_bottombar_mine);
                ret.setKey(BottomTabItem.TAB_MINE);
                ret.setStatType("me");
                break;
        }
        return ret;
    }

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * creating another instance.
     */
    public static BottomTabs getInstance() {
        if (instance == null) {
            synchronized (BottomTabs.class) {
                if (instance == null) {
                    instance = new BottomTabs();
                }
            }
        }
        return instance;
    }

    private List<BottomTabItem> createDefaultTabs() {
        List<BottomTabItem> ret = new ArrayList<>();
        ret.add(createTab(BottomTabItem.TAB_PROTECT));
        ret.add(createTab(BottomTabItem.TAB_RECORD));
        ret.add(createTab(BottomTabItem.TAB_MINE));
        return ret;
    }

    /**
     * Nothing is cached: every call builds fresh items, so lists never share views or fragments,
     * and positions stay 0 until a TabContainer adds them.
     */
    public List<BottomTabItem> getTabs() {
        return createDefaultTabs();
    }

}
