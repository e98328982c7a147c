/*
 * Shows a bottom sheet over the host Activity's decor view for choosing a temporary lock's start
 * and end time, or for removing the current temporary lock. The constructor inflates the layout
 * only when the context is an Activity with a window. show() attaches the layout and plays an
 * entry animation. Cancel, outside tap, back key, a successful submit or a successful delete each
 * run the hide animation, and its end posts the view's removal and the listener callback.
 * setEditMode() or setUnlockMode() fill the shared LockSession and the labels, and time picks come
 * back through onPickCompleted.
 */
package com.ralneza.guradparent.lock.temporary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.guide.GuideManager;
import com.ralneza.guradparent.lock.api.LockRepository;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.guradparent.lock.law.LockTimePicker;
import com.ralneza.guradparent.lock.law.PickTimeCallBack;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.lock.law.view.LockEditView;
import com.ralneza.guradparent.lock.temporary.session.LockSession;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.schedule.ScheduleUtils;
import com.ralneza.guradparent.util.DialogUtils;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.ClickUtil;

import java.util.ArrayList;

import rx.Subscriber;

public class TempLockEditView implements View.OnClickListener, PickTimeCallBack {
    private final Context context;
    /**
     * Stays null unless the context is an Activity with a window; in that case the layout is never
     * inflated and show() attaches nothing.
     */
    private ViewGroup decorView;
    private View rootView;
    private View containerView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView submitView;
    /**
     * Times are HHmm values, for example 1430 for 14:30. The labels, the picker's initial range
     * and the submit request all read them from here.
     */
    private LockSession lockData;
    /**
     * Stops show() from adding the root view twice; it is cleared only once the view has been
     * removed.
     */
    private boolean showing;
    private LockEditView.Listener listener;
    /**
     * When true, the time labels ignore clicks and submit deletes the saved lock instead of
     * sending a new one.
     */
    private boolean unlockMode = false;

    public TempLockEditView(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                decorView = (ViewGroup) window.getDecorView();
            }
        }
        this.context = context;
        inflateView(context);
        // Makes the back key close the sheet by default; this does nothing when inflation was
        // skipped.
        setCancelable(true);
    }

    private void onUnlockClick() {
        deleteTempLock();
    }

    private void initLockData() {
        // Keeps any session already present, including times loaded by setUnlockMode. Otherwise it
        // defaults to now through one hour later, capped at 2359: 1430 gives 1530, and 2300 gives
        // 2359.
        if (lockData == null) {
            lockData = new LockSession();
            lockData.startTime = ScheduleUtils.toHhmm(System.currentTimeMillis());
            // times are HHmm values; keep the end time within the same day
            lockData.endTime = lockData.startTime > 2259 ? 2359 : (lockData.startTime + 100);
        }
    }

    private void postDismiss() {
        if (decorView == null || rootView == null) {
            return;
        }
        // Posting puts the removal on the decor view's message queue, so it runs after the current
        // animation callback has returned.
        decorView.post(() -> {
            removeViewAndNotify();
        });
    }

    /**
     * The picker gets the whole current range plus which end is being edited, so onPickCompleted
     * can check the new value against the other end.
     */
    private void showTimePicker(boolean isStartTime) {
        if (lockData != null) {
            LockRule.TimeRange time = new LockRule.TimeRange(lockData.startTime, lockData.endTime);
            LockTimePicker lockTimePicker = new LockTimePicker(context, this);
            lockTimePicker.setSelectedTime(time, isStartTime);
            lockTimePicker.show();
        }
    }

    private Animation createShowAnimation() {
        int animResId = com.bigkoo.pickerview.e.c_2.a(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(context, animResId);
    }

    private Animation createHideAnimation() {
        int animResId = com.bigkoo.pickerview.e.c_2.a(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(context, animResId);
    }

    /**
     * The sheet stays attached, and showing stays true, until this animation ends and postDismiss
     * runs.
     */
    private void startHideAnimation() {
        Animation animation = createHideAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                postDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        containerView.startAnimation(animation);
    }

    /**
     * Inflates against decorView only to get layout params, without attaching; show() adds the
     * view later.
     */
    private void inflateView(Context context) {
        if (decorView == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_edit_lock_temp, decorView, false);
        bindViews(rootView);
    }

    /**
     * Every control, including the outside area v_out and the usage-intro row, sends its clicks to
     * onClick.
     */
    private void bindViews(View root) {
        if (root == null) {
            return;
        }
        startTimeView = root.findViewById(R.id.tv_lock_start);
        startTimeView.setOnClickListener(this);
        endTimeView = root.findViewById(R.id.tv_lock_end);
        endTimeView.setOnClickListener(this);
        submitView = root.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        containerView = root.findViewById(R.id.layout_container);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.v_out).setOnClickListener(this);
        root.findViewById(R.id.vg_usage_intro).setOnClickListener(this);
    }

    /**
     * The listener always receives null here; this sheet hands back no plan object.
     */
    private void removeViewAndNotify() {
        decorView.removeView(rootView);
        showing = false;
        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    /**
     * Returning true consumes the event. For the back key the guide gets the first chance; if it
     * does not take the key, only ACTION_DOWN starts the hide and the matching ACTION_UP returns
     * false. Other keys are never consumed.
     */
    private boolean onBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GuideManager.dispatchKeyUp(keyCode, event)) {
                return true;
            }
        } else {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            startHideAnimation();
            return true;
        }
        return false;
    }

    /**
     * Only onNext closes the sheet. On error a toast says so and the sheet stays open.
     */
    private void submitLock() {
        // lockData is non-null here, because validateAndSubmit closes the sheet instead when it is
        // null.
        LockRepository.updateLock(
                ScheduleUtils.buildTemporaryLockData(lockData),
                new Subscriber<NormalResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.network_exception));
                    }

                    @Override
                    public void onNext(NormalResponse response) {
                        startHideAnimation();
                    }
                }
        );
    }

    /**
     * The button label follows the mode even without a session, but the time labels update only
     * when lockData is set.
     */
    private void refreshViews() {
        if (unlockMode) {
            submitView.setText("解锁");
        } else {
            submitView.setText("确定");
        }
        if (lockData == null) {
            return;
        }
        startTimeView.setText(ScheduleUtils.formatTime(lockData.startTime));
        endTimeView.setText(ScheduleUtils.formatTime(lockData.endTime));
    }

    /**
     * isShowPage is true when called after the entry animation and false from a tap on the
     * usage-intro row.
     */
    private void showGuide(boolean isShowPage) {
        if (context instanceof Activity) {
            GuideManager.showGuide("TempLock", isShowPage, (Activity) context, containerView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (!ClickUtil.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.vg_usage_intro:
                showGuide(false);
                return;
            case R.id.tv_cancel:
                // There is no break, so after logging, cancel falls through to the v_out case and
                // hides the sheet like an outside tap.
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                        .setAction("click")
                        .setModule("temporary")
                        .setLabel("no")
                        .build()
                );
            case R.id.v_out:
                startHideAnimation();
                return;
            case R.id.tv_submit:
                // Submit needs login data with a first child and then a valid VIP. Otherwise the
                // matching dialog opens, only when the context is an Activity, and nothing is
                // sent.
                if (!AccountStore.hasLoginData() || AccountStore.getFirstChild() == null) {
                    if (context instanceof Activity) {
                        DialogUtils.showBindFirstDialog((Activity) context);
                    }
                    return;
                }
                if (!AccountStore.isVipValid()) {
                    if (context instanceof Activity) {
                        DialogUtils.showVipSupportDialog((Activity) context);
                    }
                    return;
                }
                // Unlock returns before the "yes" statistic. In edit mode it is logged even when
                // validation fails and nothing is sent.
                if (unlockMode) {
                    onUnlockClick();
                    return;
                } else {
                    validateAndSubmit();
                }
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder()
                        .setAction("click")
                        .setModule("temporary")
                        .setLabel("yes")
                        .build()
                );
                return;
            case R.id.tv_lock_end:
                if (unlockMode) {
                    return;
                }
                showTimePicker(false);
                return;
            case R.id.tv_lock_start:
                if (unlockMode) {
                    return;
                }
                showTimePicker(true);
                return;
        }
    }

    /**
     * A missing session just closes the sheet. Equal times also fail: 1430 to 1430 shows the
     * end-before-start toast and the sheet stays open.
     */
    private void validateAndSubmit() {
        if (lockData == null) {
            startHideAnimation();
            return;
        }
        if (lockData.startTime >= lockData.endTime) {
            ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.end_time_out_of_start));
            return;
        }
        submitLock();
    }

    /**
     * Deletes the lock whose id is saved in TempLockPrefs, for the first child; with no child
     * nothing is sent and the sheet stays open. Only onNext clears the saved lock and hides the
     * sheet; on error the saved values stay as they are.
     */
    private void deleteTempLock() {
        UserInfoEntity.ChildInfoEntity userInfo = AccountStore.getFirstChild();
        if (userInfo != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(TempLockPrefs.getId());
            LockRepository.deleteLock(userInfo.uuid, "", ids, new Subscriber<NormalResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.temp_lock_unbind_error));
                    Log.i("mengyeshouhu", " error " + e.getMessage());
                }

                @Override
                public void onNext(NormalResponse normalResponse) {
                    TempLockPrefs.clearLock();
                    startHideAnimation();
                }
            });
        }
    }

    /**
     * The saved start and end are epoch milliseconds and are converted to HHmm here. An existing
     * session is kept instead of being reloaded.
     */
    public void setUnlockMode() {
        unlockMode = true;
        if (lockData == null) {
            lockData = new LockSession();
            lockData.startTime = TempLockUtils.toHourMinute(TempLockPrefs.getStart());
            lockData.endTime = TempLockUtils.toHourMinute(TempLockPrefs.getEnd());
        }
        refreshViews();
    }

    public void setEditMode() {
        unlockMode = false;
        initLockData();
        refreshViews();
    }

    /**
     * first and second combine as hour*100 + minute, so 9 and 5 give 905; third is not used. A new
     * start must be strictly before the current end, and a new end strictly after the current
     * start. A rejected value shows a toast and returns false without touching lockData.
     */
    @Override
    public boolean onPickCompleted(int first, int second, int third, LockRule.TimeRange timeRange, boolean isStartTime) {
        if (timeRange == null) {
            // A null range accepts the pick and changes nothing.
            return true;
        }
        if (isStartTime) {
            long startTime = first * 100 + second;
            if (startTime < timeRange.end) {
                timeRange.start = startTime;
                if (lockData != null) {
                    lockData.startTime = startTime;
                    lockData.endTime = timeRange.end;
                }
                refreshViews();
                return true;
            } else {
                ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.end_time_out_of_start));
                return false;
            }
        } else {
            long endTime = first * 100 + second;
            if (endTime > timeRange.start) {
                timeRange.end = endTime;
                if (lockData != null) {
                    lockData.startTime = timeRange.start;
                    lockData.endTime = endTime;
                }
                refreshViews();
                return true;
            } else {
                ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.end_time_out_of_start));
                return false;
            }
        }
    }

    /**
     * The key listener only receives key events while the root view has focus, so focusability and
     * the listener are switched together. show() requests that focus.
     */
    public void setCancelable(boolean isCancelable) {
        if (rootView == null) {
            return;
        }
        rootView.setFocusable(isCancelable);
        rootView.setFocusableInTouchMode(isCancelable);
        if (isCancelable) {
            rootView.setOnKeyListener((view, keyCode, event) -> onBackKey(view, keyCode, event));
        } else {
            rootView.setOnKeyListener(null);
        }
    }

    public void setListener(LockEditView.Listener listener) {
        this.listener = listener;
    }

    /**
     * When decorView or rootView is null, nothing is added but the statistic below is still
     * logged; a repeated call while showing logs nothing.
     */
    public void show() {
        if (showing) {
            return;
        }
        if (decorView != null && rootView != null) {
            showing = true;
            decorView.addView(rootView);
            Animation animation = createShowAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The page guide appears only after the entry animation ends, with the
                    // container as its anchor.
                    showGuide(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            containerView.startAnimation(animation);
            rootView.requestFocus();
        }
        StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("show").setModule("home").setLabel("page").build());
    }

    public interface Listener {
        void onDismiss(LockPlan lockData);
    }

}
