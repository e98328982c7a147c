/*
 * Compound view for the home page guard section: it inflates its layout into itself, finds six
 * feature tiles and forwards every tile click to a single OnActionListener. refreshLockStatus
 * reads the temporary-lock and law-lock preference stores and sets the text and icon for each lock
 * separately. setLocationVisibility shows or hides every part of the location tile together. The
 * owner has to set the listener before clicks do anything, and has to call refreshLockStatus
 * itself, because nothing here refreshes on its own.
 */
package com.ralneza.guradparent.home.protect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.lock.law.LawLockPrefs;
import com.ralneza.guradparent.lock.temporary.TempLockPrefs;
import com.ralneza.guradparent.os.AppRuntime;

/**
 * 首页守护功能区域
 */
public class HomeGuardView extends ConstraintLayout implements View.OnClickListener {

    /**
     * 临时锁定背景
     */
    private View tempLockBg;

    /**
     * 临时锁定状态文字
     */
    private TextView tempLockStatus;

    /**
     * 临时锁定状态图标
     */
    private ImageView tempLockIcon;
    /**
     * 定时锁定状态文字
     */
    private TextView timeLockStatus;

    /**
     * 定时锁定状态图标
     */
    private ImageView timeLockIcon;

    /**
     * 定位背景
     */
    private View locationBg;

    /**
     * Inflating with attachToRoot true returns this view itself, so lookups through rootView
     * search the inflated layout.
     */
    private final View rootView;

    /**
     * Has to run after inflation. The timing, blacklist, screenshot and device backgrounds stay
     * local variables because they only need a click listener.
     */
    private void bindViews() {

        tempLockBg = rootView.findViewById(R.id.tempLockBg);
        View timeLockBg = rootView.findViewById(R.id.timeLockBg);

        View blackListBg = rootView.findViewById(R.id.blackListBg);
        View screenShotBg = rootView.findViewById(R.id.screenShotBg);
        locationBg = rootView.findViewById(R.id.locationBg);
        View deviceBg = rootView.findViewById(R.id.deviceBg);

        tempLockStatus = rootView.findViewById(R.id.tvTempLockStatus);
        timeLockStatus = rootView.findViewById(R.id.tvTimeLockStatus);

        tempLockIcon = rootView.findViewById(R.id.ivTempLockStatus);
        timeLockIcon = rootView.findViewById(R.id.ivTimeLockStatus);

        // All six tiles share this view as their listener; onClick passes the clicked view on, and
        // the receiver tells the tiles apart by id.
        tempLockBg.setOnClickListener(this);
        timeLockBg.setOnClickListener(this);

        blackListBg.setOnClickListener(this);
        screenShotBg.setOnClickListener(this);
        locationBg.setOnClickListener(this);
        deviceBg.setOnClickListener(this);
    }

    public HomeGuardView(@NonNull Context context) {
        this(context, null);
    }

    public HomeGuardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGuardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the layout is inflated and the views bound however the
        // view is created.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_guard, this, true);
        bindViews();
    }

    public void refreshLockStatus() {
        // Does nothing if bindViews did not find the temporary-lock views.
        if (tempLockBg != null && tempLockStatus != null && tempLockIcon != null) {

            // Each lock is decided from its own preference store, so both, either or neither can
            // show as locked.
            if (TempLockPrefs.isInLockTime()) {
                tempLockStatus.setText(AppRuntime.getContext().getString(R.string.lock_temporary_unbind));
                tempLockIcon.setImageResource(R.drawable.ic_temp_lock_lock);
            } else {
                // 未锁定 reads "not locked"; the unlock icon is set with it.
                tempLockStatus.setText("未锁定");
                tempLockIcon.setImageResource(R.drawable.ic_temp_lock_unlock);
            }
            if (LawLockPrefs.isInLockTime()) {
                timeLockStatus.setText(AppRuntime.getContext().getString(R.string.lock_temporary_unbind));
                timeLockIcon.setImageResource(R.drawable.ic_time_lock_lock);
            } else {
                timeLockStatus.setText("未锁定");
                timeLockIcon.setImageResource(R.drawable.ic_time_lock_unlock);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, tile clicks are ignored.
        if (onActionListener != null) {
            onActionListener.onItemClick(v);
        }
    }

    /**
     * Takes a View visibility constant. The icon, label, status text and background change
     * together, so no part of the location tile stays visible on its own.
     */
    public void setLocationVisibility(int visibility) {

        if (rootView != null) {
            rootView.findViewById(R.id.ivLocation).setVisibility(visibility);
            rootView.findViewById(R.id.tvLocation).setVisibility(visibility);
            rootView.findViewById(R.id.tvLocationStatus).setVisibility(visibility);
            locationBg.setVisibility(visibility);
        }
    }

    /**
     * 操作监听器
     */
    public OnActionListener onActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * One callback for all tiles; the receiver compares the view's id to choose an action.
     */
    public interface OnActionListener {
        /**
         * 子项点击回调
         *
         * @param v 当前点击的view
         */
        void onItemClick(View v);
    }
}
