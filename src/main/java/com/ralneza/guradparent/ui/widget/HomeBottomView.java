/*
 * Lays out bottom-menu tab views side by side in equal-width slots and tracks which tab is
 * selected. setItems, or resetItems to start over, builds each tab's view from a TabContainer. It
 * records the items by key in itemsByTag and in order in tagOrder, and wires a shared click
 * handler that passes the key and position to the registered OnItemClickListener. Selection is
 * applied separately through setSelectedItemView, by key or by position, which flips the selected
 * state and logs a show event. performItemClick replays a click on a tab by position.
 */
package com.ralneza.guradparent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.tab.BottomTabItem;
import com.ralneza.guradparent.home.tab.base.TabContainer;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import marker.annotation.ItemsChangedMarker;

/**
 * 底部菜单
 */
public class HomeBottomView extends ViewGroup {
    private final static String TAG = HomeBottomView.class.getSimpleName();

    /**
     * Maps each item's key to its item in insertion order; a repeated key replaces the earlier
     * item here while tagOrder keeps both entries, so the two collections can differ in size.
     */
    private LinkedHashMap<String, BottomTabItem> itemsByTag;
    /**
     * Keys in the order their views were added, so an index into this list is a tab position.
     */
    private List<String> tagOrder;
    //当前选择的item
    private BottomTabItem selectedItem;
    /**
     * View of the selected item, compared by identity in ItemClickHandler to ignore taps on the
     * tab already selected.
     */
    private View selectedView;


    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected HomeBottomLayoutParams generateDefaultLayoutParams() {
        return new HomeBottomLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public HomeBottomLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new HomeBottomLayoutParams(getContext(), attrs);
    }

    @Override
    protected HomeBottomLayoutParams generateLayoutParams(LayoutParams p) {
        return new HomeBottomLayoutParams(p);
    }

    public void resetItems(TabContainer<BottomTabItem> tabContainer) {
        if (tabContainer == null) {
            return;
        }
        // Clearing itemsByTag makes setItems allocate a fresh map and a fresh tagOrder, so the old
        // keys do not stay ahead of the new ones.
        removeAllViews();
        itemsByTag = null;
        setItems(tabContainer);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int nonPaddingWidth = getPaddingLeft() + getPaddingRight();
        int totalWidth = getMeasuredWidth() - nonPaddingWidth;

        if (count != 0) {
            // Integer division splits the inner width evenly and leaves the remainder blank at the
            // right, e.g. 1082 px over 5 tabs gives 216 px slots and 2 spare pixels.
            int measureSpecChildWidth = totalWidth / count;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int offset = i * measureSpecChildWidth + getPaddingLeft();
                // Each child fills the whole inner height, whatever height it measured to.
                child.layout(offset, getPaddingTop(), offset + measureSpecChildWidth, getMeasuredHeight() - getPaddingBottom());
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int nonPaddingWidth = getPaddingLeft() + getPaddingRight();
        int childWidth = widthSize - nonPaddingWidth;
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;

        int count = getChildCount();

        if (count != 0) {
            int measureSpecChildWidth = childWidth / count;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Children must carry MarginLayoutParams or this cast throws; views added with no
                // params get HomeBottomLayoutParams from generateDefaultLayoutParams.
                MarginLayoutParams tabLps = (MarginLayoutParams) child.getLayoutParams();
                // Passing the slot width as the child dimension yields an exact spec of that
                // width, so every tab is forced to its slot.
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, nonPaddingWidth, measureSpecChildWidth);
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingHeight, tabLps.height);
                child.measure(childWidthSpec, childHeightSpec);
                int childHeight = child.getMeasuredHeight();
                if (maxChildHeight < childHeight) {
                    maxChildHeight = childHeight;
                }
            }
        }
        int sizeWidth = resolveSize(widthSize, widthMeasureSpec);
        // Height is the tallest child plus vertical padding, limited by the parent's spec; width
        // takes the full offered size.
        int sizeHeight = resolveSize(maxChildHeight + paddingHeight, heightMeasureSpec);

        setMeasuredDimension(sizeWidth,
                sizeHeight);
    }

    public static class HomeBottomLayoutParams extends MarginLayoutParams {
        public HomeBottomLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public HomeBottomLayoutParams(LayoutParams source) {
            super(source);
        }

        public HomeBottomLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public HomeBottomLayoutParams(int width, int height) {
            super(width, height);
        }
    }


    @ItemsChangedMarker
    public void setItems(TabContainer<BottomTabItem> tabContainer) {
        if (tabContainer == null) {
            return;
        }
        // One handler instance serves every tab and tells them apart by the view passed to
        // onClick.
        ItemClickHandler clickHandler = new ItemClickHandler();
        // Allocated only on the first call after construction or resetItems; otherwise new tabs
        // are appended after the existing ones.
        if (itemsByTag == null) {
            itemsByTag = new LinkedHashMap<>(5);
            tagOrder = new ArrayList<>(5);
        }
        for (int i = 0; i < tabContainer.size(); i++) {
            BottomTabItem item = tabContainer.getItem(i);
            View itemView = item.createView(this);

            // The position is the item's index in the given container, and ItemClickHandler
            // reports it to the listener.
            itemView.setTag(R.id.bottom_position, i);
            itemView.setOnClickListener(clickHandler);
            // Feeds the item's own selected state back into setSelected so it is applied again now
            // that createView has built the view.
            item.setSelected(item.isSelected());

            String tag = item.getKey();
            itemsByTag.put(tag, item);
            tagOrder.add(tag);
            addView(itemView);
        }
    }

    public class ItemClickHandler implements OnClickListener {

        @Override
        public void onClick(final View view) {
            // Selection itself is changed only by setSelectedItemView; this handler just ignores
            // taps on the view recorded there.
            if (selectedView == view) {
                return;
            }
            // 短时间内禁止重复点击
            view.setClickable(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 500);
            // setItems stores only the keyed position tag, so the view's plain tag must hold its
            // BottomTabItem from elsewhere or this cast fails.
            String tag = ((BottomTabItem) view.getTag()).getKey();
            if (itemClickListener != null) {
                itemClickListener.onClick(tag, view, (Integer) view.getTag(R.id.bottom_position));
            }

        }
    }

    public void performItemClick(int tagPosition) {
        if (tagOrder != null && tagOrder.size() != 0) {
            if (itemsByTag != null && itemsByTag.size() != 0) {
                // The position must be in range for both collections, which differ when keys
                // repeat; an out-of-range position does nothing.
                if (itemsByTag.size() > tagPosition && tagOrder.size() > tagPosition) {
                    String tag = tagOrder.get(tagPosition);
                    BottomTabItem bottomTabItem = itemsByTag.get(tag);
                    if (bottomTabItem != null && bottomTabItem.getView() != null) {
                        // performClick runs the view's click listener, so when getView returns the
                        // view built in setItems, this click passes through the same selected-tab
                        // check and 500 ms lock as a tap.
                        bottomTabItem.getView().performClick();
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(String tag, View currView, int viewPosition);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置选中项并上报展示事件
     *
     * @param tag 选中项的标识
     */
    public void setSelectedItemView(String tag) {
        // The previous item is cleared first, so an unknown tag leaves no item selected.
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            selectedItem = null;
        }
        // itemsByTag is null until setItems runs, so calling this earlier throws.
        BottomTabItem item = itemsByTag.get(tag);
        if (item != null) {
            item.setSelected(true);
            selectedItem = item;
            selectedView = item.getView();

            // A show event is logged on every call with a known key, even when re-selecting the
            // current tab: key record logs page record, key mine logs page me, and any other key
            // logs page protect.
            switch (tag) {
                case "record":
                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show").setPage("record").setModule("tab").build());
                    break;
                case "mine":
                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show").setPage("me").setModule("tab").build());
                    break;
                default:
                    StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show").setPage("protect").setModule("tab").build());
                    break;
            }
        }
    }

    public void setSelectedItemView(int tagPosition) {
        // Positions index tagOrder, so they follow the order tabs were added; out-of-range
        // positions are ignored.
        if (tagOrder != null && tagOrder.size() > tagPosition) {
            String tag = tagOrder.get(tagPosition);
            setSelectedItemView(tag);
        }
    }


}
