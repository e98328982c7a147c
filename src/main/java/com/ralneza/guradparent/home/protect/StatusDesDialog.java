/*
 * A dialog that inflates dialog_status_des at a fixed width of 300dp and wraps its content in
 * height. When it is created, it logs a statistic event with action "click", page "home" and
 * target "state". Tapping the v_click view dismisses it.
 */
package com.ralneza.guradparent.home.protect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralneza.guradparent.R;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.util.DensityUtil;

public class StatusDesDialog extends Dialog {

    public StatusDesDialog(@NonNull Context context) {
        // The one-argument form always uses the Dialog_Common theme.
        this(context, R.style.Dialog_Common);
    }

    public StatusDesDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StatusDesDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_status_des, null);
        // The width is converted from dp to pixels, so the dialog stays 300dp wide on every screen
        // density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtil.dp2px(getContext(), 300.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(v, params);
        bindEvents();
    }

    private void bindEvents() {
        findViewById(R.id.v_click).setOnClickListener(v -> onCloseClick(v));
        // The event is logged from onCreate, not from a click handler. Dialog calls onCreate once
        // per instance, the first time it is shown.
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                .setAction("click")
                .setPage("home")
                .setTarget("state")
                .build());
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
