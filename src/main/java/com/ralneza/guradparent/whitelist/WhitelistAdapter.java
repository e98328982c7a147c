/*
 * Lists whitelisted apps, each with an icon, a name, a divider and a remove button, and passes
 * remove taps to a Listener together with the bound position. Demo apps take their icon from a
 * local drawable resource; other apps load a rounded icon from iconUrl through Glide, with a
 * default placeholder. setItems copies the items into the adapter's own list, and removeItem drops
 * one entry and then rebinds every row.
 */
package com.ralneza.guradparent.whitelist;

import android.annotation.SuppressLint;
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
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.imageloader.GlideImageLoader;
import com.ralneza.guradparent.whitelist.entity.AppInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter<WhitelistAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until the first setItems. getItemCount and removeItem treat null as an empty list.
     */
    private List<AppInfoEntity> items;

    private Listener listener;

    public WhitelistAdapter(Context context) {
        this.context = context;
    }

    private void onRemoveClick(final AppInfoEntity appInfo, final int position, View view) {
        if (this.listener != null) {
            this.listener.onRemoveClicked(appInfo, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final AppInfoEntity appInfo = this.items.get(position);
        if (appInfo == null) return;

        if (appInfo.isDemoApp()) {
            // Only a positive resource id is applied to the icon view.
            if (appInfo.getIconResId() > 0) {
                holder.iconView.setImageResource(appInfo.getIconResId());
            }
        } else {
            GlideImageLoader.loadRoundedUrlWithIcon(AppRuntime.getContext(),
                    holder.iconView, appInfo.iconUrl, 6.0F,
                    false, R.drawable.icon_app_default);
        }

        if (!TextUtils.isEmpty(appInfo.appName)) {
            holder.nameView.setText(appInfo.appName);
        } else {
            holder.nameView.setText("");
        }

        // Hides the divider under the last row. For example, with 3 items only position 2 has no
        // divider.
        holder.dividerView.setVisibility(position == this.items.size() - 1 ? View.GONE : View.VISIBLE);

        // The lambda captures the position at bind time, and that is the value the listener
        // receives.
        holder.removeView.setOnClickListener(view -> {
            onRemoveClick(appInfo, position, view);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(R.layout.item_whitelist, parent, false);
        return new ViewHolder(rootView);
    }

    public void removeItem(int position) {
        if (this.items == null) return;
        // Out-of-range positions are ignored. For example, position 3 in a 3-item list does
        // nothing.
        if (position < 0 || position >= this.items.size()) return;
        this.items.remove(position);
        // Rebinding every row also refreshes the divider on the new last row and the positions
        // captured by the remove listeners.
        this.notifyDataSetChanged();
    }

    public void setRemoveListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Accepts a list of any AppInfoEntity subtype and copies its entries; null just clears the
     * list.
     */
    public void setItems(List<? extends AppInfoEntity> apps) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (apps != null) {
            this.items.addAll(apps);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private ImageView removeView;
        private View dividerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.iv_app_icon);
            this.nameView = itemView.findViewById(R.id.tv_app_name);
            this.removeView = itemView.findViewById(R.id.iv_remove_app);
            this.dividerView = itemView.findViewById(R.id.divider);
        }
    }

    public interface Listener {
        void onRemoveClicked(AppInfoEntity appInfo, int position);
    }
}
