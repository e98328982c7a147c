/*
 * Base for a tab with a title and a position, which starts at 0; the setter is package-private, so
 * here only TabContainer.add assigns it. Subclasses build the fragment in createFragment.
 */
package com.ralneza.guradparent.home.tab.base;

import androidx.fragment.app.Fragment;

/**
 * Tab代表一个view或者fragment，用cmd来表示一个tab
 */
public abstract class TabItem {

    private String title;
    private int position;

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract Fragment createFragment();
}
