/*
 * Keeps tabs in insertion order and numbers them: add appends items that ObjectUtils.isNotNull
 * accepts and gives each its index as position, so the first item gets 0. getItem returns null for
 * an out-of-range position, while getFragment indexes directly, throwing
 * IndexOutOfBoundsException, and builds a new fragment through createFragment on every call.
 */
package com.ralneza.guradparent.home.tab.base;

import androidx.fragment.app.Fragment;

import com.ralneza.library.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class TabContainer<T extends TabItem> {
    private List<T> items = new ArrayList<>();

    public TabContainer add(T item) {
        if (ObjectUtils.isNotNull(item)) {
            int size = items.size();
            items.add(item);
            item.setPosition(size);
        }
        return this;
    }

    /**
     * Removed items keep the positions they were given; numbering restarts at 0 for later adds.
     */
    public void clear() {
        items.clear();
    }

    public Fragment getFragment(int index) {
        return items.get(index).createFragment();
    }

    public T getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public int size() {
        return items.size();
    }

}
