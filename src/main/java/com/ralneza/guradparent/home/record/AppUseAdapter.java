/*
 * A RecyclerView adapter that draws one row per app usage record. Each row shows the app name, the
 * minutes used with a "分钟" suffix, and a rounded icon. The icon is loaded either from a URL or
 * from a local resource id. The adapter keeps its own list, whose contents setRecords replaces.
 * The caller then has to notify the adapter itself. The divider is hidden on the last row.
 */
package com.ralneza.guradparent.home.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.record.entity.AppUseEntity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AppUseAdapter extends RecyclerView.Adapter<AppUseAdapter.AppUseViewHolder> {

    /**
     * This context is used only to inflate rows. Icons are loaded with AppRuntime's context.
     */
    private Context context;
    /**
     * The adapter's own list. Records are copied into it, so later changes to the caller's list do
     * not reach the adapter.
     */
    private final List<AppUseEntity.AppUseRecord> records;

    public AppUseAdapter(Context context) {
        this.context = context;
        records = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NotNull AppUseViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // A position outside the list leaves the holder exactly as it was bound before.
        if (position < 0 || position >= records.size()) {
            return;
        }
        AppUseEntity.AppUseRecord item = records.get(position);
        if (item != null) {
            holder.appName.setText(item.appName);
            // For example, a serviceTime of 45 displays as "45分钟".
            holder.useTime.setText(item.serviceTime + "分钟");
            // A non-empty icon URL wins, and it is loaded with an 8-pixel radius and
            // icon_app_default passed along. Without a URL, the iconId resource is shown with the
            // same rounding.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                GlideImageLoader.loadRoundedUrlWithIcon(AppRuntime.getContext(), holder.icon, item.iconUrl, 8.0F, false, R.drawable.icon_app_default);
            } else {
                GlideImageLoader.loadRoundedResource(AppRuntime.getContext(), holder.icon, item.iconId, 8.0F, false);
            }
        }
        // Hide the divider under the last item
        if (position == records.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            // Holders are recycled. A holder that last showed the final row can be bound to a
            // middle row later, so its divider has to be shown again.
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AppUseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_app_use_item, parent, false);
        return new AppUseViewHolder(itemView);
    }

    /**
     * A null or empty list is ignored, and the current records are kept. The method does not
     * notify the RecyclerView; the caller calls notifyDataSetChanged afterwards.
     */
    public void setRecords(ArrayList<AppUseEntity.AppUseRecord> newRecords) {
        if (newRecords == null || newRecords.size() <= 0) {
            return;
        }
        this.records.clear();
        this.records.addAll(newRecords);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up the four row views once, when the holder is created, so binding only sets values on
     * them.
     */
    public static class AppUseViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView appName;
        public TextView useTime;
        public View divider;

        public AppUseViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            appName = itemView.findViewById(R.id.tv_app_name);
            useTime = itemView.findViewById(R.id.tv_use_time);
            divider = itemView.findViewById(R.id.v_line);
        }
    }
}
