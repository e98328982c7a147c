/*
 * Sizes RecyclerView grid items so each span in a row or column is equally large with
 * divider-sized gaps between them, and paints divider drawables beside and below visible children.
 * getItemOffsets asks the GridLayoutManager for span index, span size and span group, splits the
 * parent's width or height accordingly, and adds a fixed 23 margin on the leading side of every
 * item and on the trailing side of the last span group. onDraw paints its strips separately,
 * choosing which ones by the orientation field rather than by the layout manager. A
 * GridLayoutManager must be set, or the offset pass throws.
 */
package com.ralneza.guradparent.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.os.AppRuntime;

import java.util.Objects;

/**
 * item分割线
 */
public class RealtimeStatusItemDivider extends RecyclerView.ItemDecoration {
    /**
     * horizontalDivider is painted in the strip right of each child and verticalDivider in the
     * strip below it.
     */
    private Drawable horizontalDivider, verticalDivider;
    private int dividerHeight, dividerWidth;
    /**
     * 0 paints only the strips to the right of children; any other value also paints the strips
     * below them. It does not affect the offsets from getItemOffsets.
     */
    private int orientation = 0;

    public RealtimeStatusItemDivider(Context context, @DrawableRes int horizontalDividerRes, @DimenRes int dividerSizeRes) {
        this(ContextCompat.getDrawable(context, horizontalDividerRes)
                , context.getResources().getDimensionPixelSize(dividerSizeRes));
    }

    public RealtimeStatusItemDivider(Context context, @DrawableRes int horizontalDividerRes, @DimenRes int dividerWidthRes
            , @DimenRes int dividerHeightRes) {
        this(ContextCompat.getDrawable(context, horizontalDividerRes)
                , context.getResources().getDimensionPixelSize(dividerWidthRes)
                , context.getResources().getDimensionPixelSize(dividerHeightRes));
    }

    public RealtimeStatusItemDivider(Context context, @DrawableRes int horizontalDividerRes
            , @DrawableRes int verticalDividerRes, @DimenRes int dividerWidthRes
            , @DimenRes int dividerHeightRes) {
        this(ContextCompat.getDrawable(context, horizontalDividerRes)
                , ContextCompat.getDrawable(context, verticalDividerRes)
                , context.getResources().getDimensionPixelSize(dividerWidthRes), context.getResources().getDimensionPixelSize(dividerHeightRes));
    }

    /**
     * @param dividerSize 同时设置宽高
     */
    public RealtimeStatusItemDivider(@NonNull Drawable divider, int dividerSize) {
        this(divider, dividerSize, dividerSize);
    }

    public RealtimeStatusItemDivider(@NonNull Drawable divider, int dividerWidth, int dividerHeight) {
        // One drawable serves both strip directions.
        this(divider, divider, dividerWidth, dividerHeight);
    }

    public RealtimeStatusItemDivider(@NonNull Drawable horizontalDivider, @NonNull Drawable verticalDivider, int dividerWidth, int dividerHeight) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }


    private void drawHorizontalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last attached child gets no right-hand strip
        // whatever its column, while other children get one even at the end of a row.
        for (int index = 0; index < childCount - 1; index++) {
            View view = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getRight() + params.rightMargin;
            int right = left + dividerWidth;
            int top = view.getTop();
            // The strip runs dividerHeight past the child's bottom so it also covers the crossing
            // with the strip below.
            int bottom = view.getBottom() + dividerHeight;
            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(c);
            Log.d("xiaLong", "drawHorizontal left:" + left + ",right:" + right + "top:" + top + "bottom:" + bottom);
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            final int left = child.getLeft();
            // Extends dividerWidth past the child's right edge to fill the crossing with the strip
            // to its right; unlike the other pass, every child gets one.
            final int right = child.getRight() + dividerWidth;

            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(c);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        checkLayoutManager(parent);

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        return layoutManager.getSpanCount();
    }

    private void checkLayoutManager(RecyclerView parent) {
        // A missing layout manager throws NullPointerException with this message; any non-grid
        // manager throws IllegalArgumentException.
        Objects.requireNonNull(parent.getLayoutManager(), "Must set LayoutManager to RecyclerView");
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("Invalid LayoutManager for this ItemDecoration, please set GridLayoutManager.");
        }
    }

    private int getSpanGroupCount(RecyclerView parent) {
        if (parent == null || parent.getLayoutManager() == null || parent.getAdapter() == null) {
            return 0;
        }
        int itemCount = parent.getAdapter().getItemCount();
        if (itemCount == 0) {
            return 0;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // Span groups are rows in a vertical grid; 10 single-span items in 3 spans put the last
        // item in group 3, giving 4 groups.
        int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, getSpanCount(parent));
        return spanGroupIndex + 1;
    }

    /**
     * 判断该Item是否处于最后一组
     */
    private boolean isInLastSpanGroup(int itemIndex, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int lastGroupIndex = spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, spanCount);
        // With 10 single-span items in 3 spans, item 9 shares group 3 with the last item and
        // returns true, while item 8 is in group 2 and returns false.
        return lastGroupIndex == spanSizeLookup.getSpanGroupIndex(itemIndex, spanCount);
    }


    public float dpToPx(float dp) {
        // Adding 0.5 before the caller truncates to int rounds to the nearest pixel, e.g. 23 dp at
        // density 2.75 is 63.25 + 0.5, cast to 63.
        return dp * AppRuntime.getContext().getResources().getDisplayMetrics().density + 0.5F;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A vertical grid spreads its spans across the width, so its side offsets come from
        // setGridHorizontalOffsets; any other orientation uses the height-based variant.
        if (getLayoutOrientation(parent) == GridLayoutManager.VERTICAL) {
            setGridHorizontalOffsets(outRect, view, parent, state);
        } else {
            setGridVerticalOffsets(outRect, view, parent, state);
        }
    }

    private int getLayoutOrientation(RecyclerView parent) {
        checkLayoutManager(parent);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        return layoutManager.getOrientation();
    }

    private void setGridVerticalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // A fixed 23 pixels, not converted from dp as in setGridHorizontalOffsets.
        outRect.left = 23;

        // Items outside the last span group leave dividerWidth for the next column; the last
        // column gets the 23 px edge margin instead.
        if (shouldDrawDivider(pos, parent)) {
            outRect.right = dividerWidth;
        } else {
            outRect.right = 23;
        }
        Log.d("xiaLong", "getVerticalItemOffsets right:" + outRect.right);
        int recyclerViewAvailableHeight = parent.getHeight();
        //去掉item之间的线后，可用的屏幕高度
        int availableHeight = recyclerViewAvailableHeight - dividerHeight * (spanCount - 1);
        //每一项item 的高度
        int itemHeight = availableHeight / spanCount;
        int overlap = recyclerViewAvailableHeight / spanCount - itemHeight;
        int startIndex = layoutManager.getSpanSizeLookup().getSpanIndex(pos, spanCount);
        // Same distribution as setGridHorizontalOffsets over the parent's height: 300 px, 3 spans
        // and a 6 px divider give 96 px items, overlap 4, and top/bottom of 0/4, 2/2 and 4/0 for
        // spans 0, 1 and 2.
        outRect.top = (dividerHeight - overlap) * startIndex;
        int endIndex = startIndex + layoutManager.getSpanSizeLookup().getSpanSize(pos) - 1;
        outRect.bottom = (endIndex + 1) * overlap - endIndex * dividerHeight;
    }

    private void setGridHorizontalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // Every row gets 23 dp above; rows outside the last span group get dividerHeight below and
        // the last row gets 23 dp.
        outRect.top = (int) dpToPx(23);

        if (shouldDrawDivider(pos, parent)) {
            outRect.bottom = dividerHeight;
        } else {
            outRect.bottom = (int) dpToPx(23);
        }
        int recyclerViewAvailableWidth = parent.getWidth();
        //去掉item之间的线后，可用的屏幕宽度
        int availableWidth = recyclerViewAvailableWidth - dividerWidth * (spanCount - 1);
        //每一项item 的宽度
        int itemWidth = availableWidth / spanCount;
        // overlap is how much a plain equal share exceeds the item width once dividers are taken
        // out; each span gives up that much in total, split between its left and right, so
        // single-span items all end up itemWidth wide with dividerWidth gaps.
        int overlap = recyclerViewAvailableWidth / spanCount - itemWidth;
        int startIndex = layoutManager.getSpanSizeLookup().getSpanIndex(pos, spanCount);
        // For width 1080, 3 spans and a 30 px divider, itemWidth is 340 and overlap 20; span 0
        // gets left 0 and right 20, span 1 gets 10 and 10, span 2 gets 20 and 0, so items sit at
        // 0-340, 370-710 and 740-1080 with 30 px gaps.
        outRect.left = (dividerWidth - overlap) * startIndex;
        int endIndex = startIndex + layoutManager.getSpanSizeLookup().getSpanSize(pos) - 1;
        outRect.right = (endIndex + 1) * overlap - endIndex * dividerWidth;
        Log.d("xiaLong", "getVerticalItemOffsets h:" + (outRect.bottom - outRect.top) + "w:" + (outRect.right - outRect.left));
    }

    /**
     * Determines whether it is necessary to draw dividers for item, by default every item outside the last span group,
     * you can override it in subclass
     *
     * @param itemIndex item position
     */
    protected boolean shouldDrawDivider(int itemIndex, RecyclerView parent) {
        // Only the offset methods consult this; onDraw paints its strips without calling it.
        return !isInLastSpanGroup(itemIndex, parent);
    }


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Strips below are painted before strips to the right, so the right-hand strips end up on
        // top where the two cross.
        if (orientation == 0) {
            drawHorizontalDividers(c, parent, state);
        } else {
            drawVerticalDividers(c, parent, state);
            drawHorizontalDividers(c, parent, state);

        }
    }

}
