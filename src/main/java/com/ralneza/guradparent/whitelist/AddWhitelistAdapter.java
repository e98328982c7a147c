/*
 * Shows candidate apps in a grid and tracks which of them the user has picked. The selection is
 * kept in a map keyed by package name, separate from the displayed list. Picks therefore survive
 * setApps replacing the list, for example with a filtered subset, and are restored whenever a row
 * is bound again. Each tap toggles the row's selected state, updates the map and reports the whole
 * current selection to the listener.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddWhitelistAdapter extends RecyclerView.Adapter<AddWhitelistAdapter.ViewHolder> {

    private Context context;
    private List<AppInfoEntity> appList;
    /**
     * Created on the first selection. Because it is keyed by pkgName, two entries with the same
     * package count as one pick, and the later one replaces the earlier.
     */
    private Map<String, AppInfoEntity> selectedApps;

    private Listener listener;

    public AddWhitelistAdapter(Context context) {
        this.context = context;
    }

    private boolean isAppSelected(AppInfoEntity app) {
        if (selectedApps == null || selectedApps.isEmpty() || app == null) return false;
        return selectedApps.containsKey(app.pkgName);
    }

    private void selectApp(AppInfoEntity app) {
        if (app == null) return;
        if (selectedApps == null) selectedApps = new HashMap<>();
        selectedApps.put(app.pkgName, app);
    }

    private void deselectApp(AppInfoEntity app) {
        if (selectedApps == null || selectedApps.isEmpty() || app == null) return;
        selectedApps.remove(app.pkgName);
    }

    /**
     * Returns a fresh copy of the selected values in HashMap order, not display order. It returns
     * null rather than an empty list when nothing is picked.
     */
    public List<AppInfoEntity> getSelectedApps() {
        if (selectedApps == null || selectedApps.isEmpty()) return null;
        return new ArrayList<>(selectedApps.values());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final AppInfoEntity appInfo = this.appList.get(position);
        if (appInfo == null) return;

        GlideImageLoader.loadRoundedUrlWithIcon(AppRuntime.getContext(),
                holder.iconView, appInfo.iconUrl, 12.0F,
                false, R.drawable.icon_app_default);

        if (!TextUtils.isEmpty(appInfo.appName)) {
            holder.nameView.setText(appInfo.appName);
        } else {
            holder.nameView.setText("");
        }

        // The highlight is restored from the map because recycled row views may still carry
        // another app's selected state.
        holder.rootView.setSelected(isAppSelected(appInfo));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's flag is toggled first and then read back to decide between adding and
                // removing, which keeps the view and the map in step.
                holder.rootView.setSelected(!holder.rootView.isSelected());
                if (holder.rootView.isSelected()) {
                    selectApp(appInfo);
                } else {
                    deselectApp(appInfo);
                }
                if (listener != null) {
                    listener.onSelectItemsChanged(getSelectedApps());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.item_add_whitelist, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    public void setSelectListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given apps into the adapter's own list, so later changes to the caller's list do
     * not show here. Null clears the list, and the selection map is left untouched.
     */
    public void setApps(List<AppInfoEntity> apps) {
        if (this.appList == null) {
            this.appList = new ArrayList<>();
        }
        this.appList.clear();
        if (apps != null) {
            this.appList.addAll(apps);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup rootView;
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectTagView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.rootView = itemView.findViewById(R.id.vg_item_root);
            this.iconView = itemView.findViewById(R.id.iv_app_icon);
            this.nameView = itemView.findViewById(R.id.tv_app_name);
            this.selectTagView = itemView.findViewById(R.id.iv_select_tag);
        }
    }

    public interface Listener {
        void onSelectItemsChanged(List<AppInfoEntity> selectItems);
    }
}
