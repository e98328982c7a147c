/*
 * Shows four status tiles for the bound child's phone in a grid: guard state, battery, last use
 * time and screen state. The constructor fills the list with placeholder titles. refreshStatus
 * later overwrites each title by fixed index from a ChildPhoneInfoEntity and redraws the grid.
 * Tapping a tile opens a dialog with that tile's explanation, or the bind-first dialog when there
 * is no login or bound child.
 */
package com.ralneza.guradparent.home.protect;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.guradparent.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能界面适配器
 */
public class GridFunAdapter extends RecyclerView.Adapter<GridFunAdapter.FuncViewHolder>
{

    /**
     * Used to inflate item layouts, read the explanation strings and host both dialogs.
     */
    @NonNull
    private Activity activity;

    /**
     * Tiles in display order; refreshStatus changes titles on these objects in place rather than
     * replacing them.
     */
    private final List<FuncItem> items;

    public GridFunAdapter(@NonNull Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        // Fills the list before the adapter is attached, so getItemCount is already 4 when the
        // grid first lays out.
        loadFuncItems();
    }

    /**
     * 显示功能解释
     *
     * @param item 功能项
     */
    private void showFuncDetail(final FuncItem item, View v) {

        // Missing login data or a missing first child stops here with the bind prompt instead of
        // the explanation.
        if (!AccountStore.hasLoginData() || AccountStore.getFirstChild() == null) {

            DialogUtils.showBindFirstDialog(activity);
            return;

        }

        // The dialog title is the tile label plus 说明, so the battery tile's dialog is titled
        // 剩余电量说明.
        DialogUtils.showOneButtonDialog(activity, item.desc + "说明", item.explain);
    }

    @Override
    public void onBindViewHolder(@NonNull FuncViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        final FuncItem item = items.get(position);

        if (item == null) {
            return;
        }

        // Edge tiles get a smaller title. With four items, positions 0 and 3 use 14dip and
        // positions 1 and 2 use 16dip.
        if (position == 0 || position == items.size() - 1) {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        // INVISIBLE hides the divider after the last tile but still reserves its space.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(item.title);
        holder.descView.setText(item.desc);

        // The listener is set again on every bind, so a recycled holder opens the dialog for the
        // item it now shows.
        holder.itemView.setOnClickListener(v -> showFuncDetail(item, v));
    }

    @NonNull
    @Override
    public FuncViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity)
                .inflate(R.layout.layout_clean_grid_func_item_new, parent, false);
        return new FuncViewHolder(view);
    }

    /**
     * Each call appends four tiles in the order guard, battery, last use, screen state. The
     * constructor calls it once, and refreshStatus reads positions 0 to 3 in exactly this order.
     */
    public void loadFuncItems() {

        FuncItem guardItem = new FuncItem("守护中", "管控状态", this.activity.getString(R.string.guard_explain));
        items.add(guardItem);

        FuncItem batteryItem = new FuncItem("20%", "剩余电量", this.activity.getString(R.string.battery_explain));
        items.add(batteryItem);

        FuncItem lastTimeItem = new FuncItem("18:00", "最后使用", "孩子端设备的最后一次使用时间。");
        items.add(lastTimeItem);

        FuncItem useItem = new FuncItem("未在使用", "手机状态", this.activity.getString(R.string.use_explain));
        items.add(useItem);
    }

    public void refreshStatus(ChildPhoneInfoEntity entity) {

        if (entity == null) {
            return;
        }

        // Protects the fixed-index reads below; a list with fewer than four tiles is left
        // unchanged.
        if (items.size() < 4) {
            return;
        }

        FuncItem guardItem = items.get(0);
        guardItem.title = entity.status ? "守护中" : "已断连";

        FuncItem batteryItem = items.get(1);
        // The battery value is shown as a percentage, so 20 becomes "20%".
        batteryItem.title = entity.battery + "%";

        FuncItem lastTimeItem = items.get(2);
        lastTimeItem.title = DateUtils.formatTime(entity.lastUsed, "HH:mm");

        FuncItem useItem = items.get(3);
        // Only screenState 2 shows as not in use (未在使用); every other value shows as in use (正在使用).
        useItem.title = entity.screenState == 2 ? "未在使用" : "正在使用";
        // Titles were changed in place, so the whole grid is rebound to display them.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Tile model: desc is the small label, title is the large value that refreshStatus rewrites,
     * and explain is the dialog body.
     */
    static class FuncItem {

        String desc;

        String title;
        String explain;

        FuncItem(String title, String desc, String explain) {
            this.desc = desc;
            this.title = title;
            this.explain = explain;
        }
    }

    static class FuncViewHolder extends RecyclerView.ViewHolder {

        TextView descView;
        TextView titleView;
        View divider;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            this.descView = itemView.findViewById(R.id.tv_desc);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }

}
