/*
 * Shows an hour-and-minute wheel picker for choosing one end of a lock time range and hands the
 * choice back to a PickTimeCallBack. setSelectedTime tells the picker which range and which end
 * are being edited and positions the wheels; call it before show. The confirm button makes the
 * picker return its data, which arrives in onTimeSelected. The callback's boolean result then
 * decides whether the picker closes.
 */
package com.ralneza.guradparent.lock.law;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.lock.law.view.LockPickerBuilder;
import com.ralneza.guradparent.lock.law.view.OptionsPicker;
import com.ralneza.guradparent.schedule.ScheduleUtils;

import java.lang.ref.WeakReference;

public class LockTimePicker {

    /**
     * True while the start of selectedTime is being picked and false for the end; it is passed
     * back to the callback unchanged.
     */
    private boolean isStart;

    private OptionsPicker pickerView;

    private LockRule.TimeRange selectedTime;

    /**
     * Held weakly so that the picker does not keep the callback alive; once the callback has been
     * collected, selections are ignored.
     */
    private WeakReference<PickTimeCallBack> callbackRef;

    public LockTimePicker(Context context, PickTimeCallBack callBack) {
        this.callbackRef = new WeakReference<>(callBack);
        // The builder's select listener forwards the wheel indices; only two wheels are filled,
        // since the third options list passed to setPicker is null.
        this.pickerView = new LockPickerBuilder(context, (options1, options2, options3, view) -> {
            onTimeSelected(options1, options2, options3, view);
        }).setLayoutRes(R.layout.layout_lock_pick, this::bindLayout)
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .setBgColor(0xFFFFFFFF)
                .setCenterLabel(true)
                .setOutSideCancelable(false)
                .setLabels("\u65f6", "\u5206", null)
                .setOutSideColor(0x77000000)
                .build();
        pickerView.setPicker(ScheduleUtils.getHourOptions(), ScheduleUtils.getMinuteOptions(), null);

    }

    private void onTimeSelected(int options1, int options2, int options3, View view) {
        if (callbackRef == null) {
            return;
        }
        PickTimeCallBack timeCallBack = callbackRef.get();
        if (timeCallBack == null) {
            return;
        }
        // The picker stays open when the callback returns false, so the callback can refuse a
        // choice without the dialog closing.
        if (timeCallBack.onPickCompleted(options1, options2, options3, selectedTime, isStart)) {
            pickerView.dismiss();
        }
    }

    private void bindLayout(View v) {
        TextView tvFinish = v.findViewById(R.id.tv_finish);
        TextView ivCancel = v.findViewById(R.id.iv_cancel);
        // Confirm asks the picker to report its current selection through the select listener,
        // while cancel only dismisses it.
        tvFinish.setOnClickListener(this::onConfirmClick);

        ivCancel.setOnClickListener(this::onCancelClick);

    }

    private void onConfirmClick(View v) {
        if (pickerView != null) {
            pickerView.returnData();
        }
    }

    private void onCancelClick(View v) {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    public void setSelectedTime(LockRule.TimeRange selected, boolean isStart) {
        selectedTime = selected;
        this.isStart = isStart;

        if (selected != null && pickerView != null) {
            long time;
            // 当前端未设置时，取另一端的时间，都未设置则默认 12:30
            if (isStart) {
                if (selected.start <= 0) {
                    // For example, a range with start 0 and end 1800 opens the start picker at
                    // 18:00; with both at 0 it opens at 12:30.
                    time = selected.end > 0 ? selected.end : 1230;
                } else {
                    time = selected.start;
                }
            } else {
                if (selected.end <= 0) {
                    time = selected.start > 0 ? selected.start : 1230;
                } else {
                    time = selected.end;
                }
            }
            // ScheduleUtils splits the packed hhmm value into the hour and minute wheel positions.
            pickerView.setSelectOptions(ScheduleUtils.toHour(time), ScheduleUtils.toMinute(time));
        }
    }

    public void show() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

}
