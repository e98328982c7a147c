/*
 * A slide-up editor overlaid on an Activity's decor view that edits one lock rule: a set of
 * weekdays plus up to three start/end time ranges inside a lock plan. Callers hand in a plan
 * through setLockPlan or setLockPlanWithSelection and then call show(). Edits go to a clone held
 * in currentPlan, and originalPlan keeps the caller's object for cancel. Each click is routed
 * through onClick to a helper that changes selectedSlot and then calls refreshLockViews to redraw
 * the rows, the submit state and the delete-all button. Submit or delete calls LockRepository, and
 * a successful response plays the hide animation, posts dismissView and hands currentPlan to the
 * Listener.
 */
package com.ralneza.guradparent.lock.law.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.lock.api.LockRepository;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.guradparent.lock.law.LockTimePicker;
import com.ralneza.guradparent.lock.law.PickTimeCallBack;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.schedule.ScheduleUtils;
import com.ralneza.library.log.wlb.StatisticEvent;
import com.ralneza.library.log.wlb.StatisticLogger;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.ClickUtil;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * Receives every click from the inflated layout as the OnClickListener. As the PickTimeCallBack it
 * gets time choices back from LockTimePicker.
 */
public class LockEditView implements View.OnClickListener, PickTimeCallBack {
    /**
     * Used to inflate the layout, load the show and hide animations, and build each
     * LockTimePicker.
     */
    private final Context context;

    // View
    private View rootView;
    /**
     * The panel that animates in show() and hide(), while rootView itself is added to and removed
     * from decorView.
     */
    private View contentContainer;
    private TextView deleteAllButton;
    private TextView mondayButton;
    private TextView tuesdayButton;
    private TextView wednesdayButton;
    private TextView thursdayButton;
    private TextView fridayButton;
    private TextView saturdayButton;
    private TextView sundayButton;
    /**
     * The three time rows pair by position with the three add placeholders and the three delete
     * icons. After a refresh, a row that has a time range shows its lock layout and hides its add
     * frame, and a row without one does the reverse.
     */
    private LinearLayout lockOneLayout;
    private LinearLayout lockTwoLayout;
    private LinearLayout lockThreeLayout;
    private FrameLayout addOneLayout;
    private FrameLayout addTwoLayout;
    private FrameLayout addThreeLayout;
    /**
     * Each start and end label shows a formatted time. A click opens the picker for that row, and
     * a long press toggles the row's delete icon.
     */
    private TextView startOneView;
    private TextView endOneView;
    private TextView startTwoView;
    private TextView endTwoView;
    private TextView startThreeView;
    private TextView endThreeView;
    private ImageView deleteOneView;
    private ImageView deleteTwoView;
    private ImageView deleteThreeView;
    private TextView submitView;

    /**
     * Guards show() against adding rootView to the decor view twice. It is cleared only in
     * dismissView.
     */
    private boolean showing;
    /**
     * Stays null when the context is not an Activity or has no window. Then initView inflates
     * nothing and show() returns without displaying.
     */
    private ViewGroup decorView;
    private Listener listener;

    /**
     * The working copy being edited. It is a clone from the setters, or originalPlan again after a
     * cancel.
     */
    private LockPlan currentPlan;
    /**
     * The rule being edited. It is an element of currentPlan.rules, so changes to its weeks and
     * timeRanges change currentPlan in place.
     */
    private LockRule selectedSlot;
    /**
     * The caller's own object, never modified here. restoreOriginal puts it back into currentPlan
     * so a cancelled edit reports the untouched plan.
     */
    private LockPlan originalPlan;



    public LockEditView(final Context context) {
        // Attach to the activity's decor view.
        if (context instanceof Activity) {
            // decorView must be resolved before initView runs, because initView returns early when
            // it is null and every view field then stays null.
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                decorView = (ViewGroup) window.getDecorView();
            }
        }

        this.context = context;
        initView(context);
    }

    /**
     * Flips the row-one delete icon between visible and gone. Returning true consumes the long
     * press, so the view does not also perform its click and open the picker.
     */
    private boolean toggleOneDeleteOnStart(View v) {
        if (deleteOneView.getVisibility() != View.VISIBLE) {
            deleteOneView.setVisibility(View.VISIBLE);
        } else {
            deleteOneView.setVisibility(View.GONE);
        }
        return true;
    }

    private boolean toggleOneDeleteOnEnd(View v) {
        if (deleteOneView.getVisibility() != View.VISIBLE) {
            deleteOneView.setVisibility(View.VISIBLE);
        } else {
            deleteOneView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Same as the row-one toggles, for the row-two delete icon.
     */
    private boolean toggleTwoDeleteOnStart(View v) {
        if (deleteTwoView.getVisibility() != View.VISIBLE) {
            deleteTwoView.setVisibility(View.VISIBLE);
        } else {
            deleteTwoView.setVisibility(View.GONE);
        }
        return true;
    }

    private boolean toggleTwoDeleteOnEnd(View v) {
        if (deleteTwoView.getVisibility() != View.VISIBLE) {
            deleteTwoView.setVisibility(View.VISIBLE);
        } else {
            deleteTwoView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Same toggle, for the row-three delete icon.
     */
    private boolean toggleThreeDeleteOnStart(View v) {
        if (deleteThreeView.getVisibility() != View.VISIBLE) {
            deleteThreeView.setVisibility(View.VISIBLE);
        } else {
            deleteThreeView.setVisibility(View.GONE);
        }
        return true;
    }


    private boolean toggleThreeDeleteOnEnd(View v) {
        if (deleteThreeView.getVisibility() != View.VISIBLE) {
            deleteThreeView.setVisibility(View.VISIBLE);
        } else {
            deleteThreeView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Sends the whole working plan, not just the selected rule, after ScheduleUtils converts it.
     * On error the failure is only logged and the editor stays open, so the user can submit again.
     * onNext hides the editor, which leads to the listener receiving currentPlan.
     */
    private void submitLockPlan() {
        LockRepository.updateLock(ScheduleUtils.buildUpdateLockData(currentPlan), new Subscriber<NormalResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i("sampleapp"," error "+e.getMessage());
            }

            @Override
            public void onNext(NormalResponse response) {
                hide();
            }
        });
    }

    /**
     * Redraws the editor from selectedSlot. With no slot, everything is reset to empty. Otherwise
     * each stored week value marks its button selected, and each of the three rows is bound or
     * emptied by the size of timeRanges. For example, a size of 2 binds rows one and two and
     * leaves row three showing its add placeholder. The submit state and delete-all visibility are
     * recomputed on both paths.
     */
    private void refreshLockViews() {
        if (selectedSlot == null) {
            resetWeekAndLockViews();
            updateSubmitState();
            updateDeleteAllVisibility();
            return;
        }

        if (selectedSlot.weeks != null && selectedSlot.weeks.size() > 0) {
            for (Integer week : selectedSlot.weeks) {
                selectWeekButton(week);
            }
        }

        // When timeRanges is null, the rows keep whatever state they already had.
        if (selectedSlot.timeRanges != null) {
            int size = selectedSlot.timeRanges.size();
            if (size > 0) {
                bindLockTimeRow(selectedSlot.timeRanges.get(0), lockOneLayout,
                        startOneView, endOneView, addOneLayout);
            } else {
                // Emptying a row also hides its delete icon, so a stale icon cannot point at a
                // range that no longer exists.
                addOneLayout.setVisibility(View.VISIBLE);
                deleteOneView.setVisibility(View.GONE);
                lockOneLayout.setVisibility(View.GONE);
            }
            if (size > 1) {
                bindLockTimeRow(selectedSlot.timeRanges.get(1), lockTwoLayout,
                        startTwoView, endTwoView, addTwoLayout);
            } else {
                addTwoLayout.setVisibility(View.VISIBLE);
                deleteTwoView.setVisibility(View.GONE);
                lockTwoLayout.setVisibility(View.GONE);
            }
            if (size > 2) {
                bindLockTimeRow(selectedSlot.timeRanges.get(2), lockThreeLayout,
                        startThreeView, endThreeView, addThreeLayout);
            } else {
                addThreeLayout.setVisibility(View.VISIBLE);
                deleteThreeView.setVisibility(View.GONE);
                lockThreeLayout.setVisibility(View.GONE);
            }
        }
        updateSubmitState();
        updateDeleteAllVisibility();
    }

    /**
     * Both the start and the end label of a row toggle the same delete icon.
     */
    private void bindLongClickListeners() {
        startOneView.setOnLongClickListener(v -> toggleOneDeleteOnStart(v));
        endOneView.setOnLongClickListener(v -> toggleOneDeleteOnEnd(v));
        startTwoView.setOnLongClickListener(v -> toggleTwoDeleteOnStart(v));
        endTwoView.setOnLongClickListener(v -> toggleTwoDeleteOnEnd(v));
        startThreeView.setOnLongClickListener(v -> toggleThreeDeleteOnStart(v));
        endThreeView.setOnLongClickListener(v -> toggleThreeDeleteOnEnd(v));
    }

    private void showLockConflictToast() {
        ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.lock_time_conflict));
    }

    /**
     * Clears all weekday selections and returns every row to its add placeholder with the delete
     * icons hidden.
     */
    private void resetWeekAndLockViews() {
        mondayButton.setSelected(false);
        tuesdayButton.setSelected(false);
        wednesdayButton.setSelected(false);
        thursdayButton.setSelected(false);
        fridayButton.setSelected(false);
        saturdayButton.setSelected(false);
        sundayButton.setSelected(false);
        deleteOneView.setVisibility(View.GONE);
        deleteTwoView.setVisibility(View.GONE);
        deleteThreeView.setVisibility(View.GONE);
        lockOneLayout.setVisibility(View.GONE);
        lockTwoLayout.setVisibility(View.GONE);
        lockThreeLayout.setVisibility(View.GONE);
        addOneLayout.setVisibility(View.VISIBLE);
        addTwoLayout.setVisibility(View.VISIBLE);
        addThreeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the range or any row view is null. Otherwise it shows the row, hides its add
     * placeholder and formats both stored times, which may still be -1 for a range whose time has
     * not been picked yet.
     */
    private void bindLockTimeRow(LockRule.TimeRange lockTime, LinearLayout lock, TextView lockStart, TextView lockEnd, FrameLayout frameLayout) {
        if (lockTime == null || lock == null || lockStart == null || lockEnd == null) {
            return;
        }
        lock.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        lockStart.setText(ScheduleUtils.formatTime(lockTime.start));
        lockEnd.setText(ScheduleUtils.formatTime(lockTime.end));
    }

    /**
     * Monday to Sunday are 1 to 7; any other value selects no button.
     */
    private void selectWeekButton(Integer value) {
        // The switch unboxes the Integer, so each element of weeks must be non-null.
        switch (value) {
            case 1:
                mondayButton.setSelected(true);
                break;

            case 2:
                tuesdayButton.setSelected(true);
                break;

            case 3:
                wednesdayButton.setSelected(true);
                break;

            case 4:
                thursdayButton.setSelected(true);
                break;

            case 5:
                fridayButton.setSelected(true);
                break;

            case 6:
                saturdayButton.setSelected(true);
                break;

            case 7:
                sundayButton.setSelected(true);
                break;

        }
    }


    /**
     * Checks run from the most specific to the widest. With no plan or slot there is nothing to
     * save, so it only hides. Null lists show the conflict message. A fault inside the rule itself
     * shows the end-before-start message. Only then is the rule checked against the rest of the
     * plan, and the request is sent only if every check passes.
     */
    private void validateAndSubmit() {
        if (currentPlan == null || selectedSlot == null) {
            hide();
            return;
        }
        // 星期判断
        if (selectedSlot.weeks == null || selectedSlot.timeRanges == null) {
            ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.lock_time_conflict));
            return;
        }
        // 判断单向时间冲突
        if (selectedSlot.hasConflictingTime()){
            ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.end_time_out_of_start));
            return;
        }
        // 判断周日历传递时间冲突
        if(currentPlan.conflictsWith(selectedSlot)){
            ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.lock_time_conflict));
            return;
        }
        submitLockPlan();
    }

    /**
     * Delete-all is shown only for a rule with a non-empty label. A rule created by
     * ensureEditablePlan gets no label here, so it never offers delete-all.
     */
    private void updateDeleteAllVisibility() {
        if (selectedSlot != null && !TextUtils.isEmpty(selectedSlot.label)) {
            deleteAllButton.setVisibility(View.VISIBLE);
        } else {
            deleteAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Submit is enabled only when a plan and a slot exist, at least one weekday is chosen, at
     * least one range exists, and every range has a non-null, non-negative start and end. For
     * example, right after addLockTime the new (-1, -1) range keeps submit disabled until both
     * times are picked.
     */
    private void updateSubmitState() {
        if (submitView == null) {
            return;
        }
        boolean isEnabled = true;
        if (currentPlan == null || selectedSlot == null) {
            isEnabled = false;
        }else if (selectedSlot.weeks == null || selectedSlot.weeks.size() == 0){
            isEnabled = false;
        }else if (selectedSlot.timeRanges == null || selectedSlot.timeRanges.size() == 0){
            isEnabled = false;
        }else{
            boolean hasInvalid = false;
            for (LockRule.TimeRange tr : selectedSlot.timeRanges) {
                if (tr == null || tr.start < 0 || tr.end < 0) {
                    hasInvalid = true;
                    break;
                }
            }

            if (hasInvalid) {
                isEnabled = false;
            }
        }

        if (!isEnabled) {
            // Removing the listener as well as dimming the button means a disabled submit ignores
            // clicks entirely.
            submitView.setOnClickListener(null);
            submitView.setAlpha(0.5f);
            submitView.setClickable(false);
        } else {
            submitView.setOnClickListener(this);
            submitView.setAlpha(1.0f);
            submitView.setClickable(true);
        }
    }

    /**
     * 切换星期按钮状态
     */
    private void toggleWeekday(int week, View v) {
        if (v == null)
            return;
        if (v.isSelected()) {
            v.setSelected(false);
            if (selectedSlot != null && selectedSlot.weeks != null) {
                int removeAt = -1;
                for (int i = 0; i < selectedSlot.weeks.size(); i++) {
                    if (week == selectedSlot.weeks.get(i)) {
                        removeAt = i;
                    }
                }
                if (removeAt >= 0) {
                    selectedSlot.weeks.remove(removeAt);
                }
            }
        } else {
            // Guarantees a non-null selectedSlot with lists, so the add below has a target even
            // when no rule was selected.
            ensureEditablePlan();
            selectedSlot.weeks.add(week);
            if (selectedSlot.hasConflictingTime()){
                int removeAt = -1;
                for (int i = 0; i < selectedSlot.weeks.size(); i++) {
                    if (week == selectedSlot.weeks.get(i)) {
                        removeAt = i;
                    }
                }
                if (removeAt >= 0) {
                    selectedSlot.weeks.remove(removeAt);
                }

                // The weekday is rejected here because the rule's own times are incomplete or
                // inverted, not because of another rule.
                ToastUtil.showShortText(
                        AppRuntime.getContext().getString(R.string.lock_time_need_completed));
            }else if(currentPlan.conflictsWith(selectedSlot)) {
                int removeAt = -1;
                for (int i = 0; i < selectedSlot.weeks.size(); i++) {
                    if (week == selectedSlot.weeks.get(i)) {
                        removeAt = i;
                    }
                }
                if (removeAt >= 0) {
                    selectedSlot.weeks.remove(removeAt);
                }
                showLockConflictToast();
            } else {
                // The button is marked selected only when the day was kept. refreshLockViews below
                // would also select it from weeks.
                v.setSelected(true);
            }
        }
        refreshLockViews();
    }

    /**
     * All three add placeholders call this method, and each appends to the end of the list, so
     * rows fill in order. The (-1, -1) pair marks both times as unpicked, which both
     * updateSubmitState and onPickCompleted treat as unset.
     */
    private void addLockTime() {
        ensureEditablePlan();
        LockRule.TimeRange timeRange = new LockRule.TimeRange(-1, -1);
        selectedSlot.addTimeRange(timeRange);
        refreshLockViews();
    }

    /**
     * Puts the caller's object back rather than a copy, so the listener receives exactly the plan
     * that was passed in.
     */
    private void restoreOriginal() {
        // 放弃编辑，恢复原始数据
        currentPlan = originalPlan;
        hide();
    }

    /**
     * A rule created here is appended to currentPlan.rules right away, so it is included in the
     * plan that submitLockPlan sends.
     */
    private void ensureEditablePlan() {
        if (currentPlan == null) {
            currentPlan = new LockPlan();
        }
        if (selectedSlot == null) {
            selectedSlot = new LockRule();
            selectedSlot.weeks = new ArrayList<>();
            selectedSlot.timeRanges = new ArrayList<>();
            currentPlan.rules.add(selectedSlot);
        }
    }

    /**
     * Deletes the selected rule on the server for the first child in AccountStore, identified by
     * the rule's label and ids. With no slot it sends an empty label and null ids. When there is
     * no child, it behaves like cancel.
     */
    private void deleteAllLocks() {
        UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();
        if (childInfoEntity != null) {
            LockRepository.deleteLock(childInfoEntity.uuid, selectedSlot != null ? selectedSlot.label : "", selectedSlot == null ? null : selectedSlot.ids, new Subscriber<NormalResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.i("sampleapp"," error "+e.getMessage());
                }

                @Override
                public void onNext(NormalResponse normalResponse) {
                    // The local plan drops the rule only after the server confirms, so a failed
                    // request leaves currentPlan unchanged.
                    if (currentPlan != null && selectedSlot != null) {
                        currentPlan.rules.remove(selectedSlot);
                    }
                    hide();
                }
            });
        } else {
            restoreOriginal();
        }
    }

    /**
     * Out-of-range indexes are ignored. Removing index 0 shifts the later ranges down, and the
     * refresh rebinds the rows, so row two's times move into row one.
     */
    private void removeLockTime(int index) {
        if (selectedSlot == null || selectedSlot.timeRanges.size() <= index || index < 0) {
            return;
        }
        selectedSlot.timeRanges.remove(index);
        refreshLockViews();
    }

    /**
     * Removal is posted to the decor view's queue, so it runs on a later main-thread pass and not
     * inside the animation's end callback. Without a decor view or root view it does nothing.
     */
    private void scheduleDismiss() {
        if (decorView == null || rootView == null) {
            return;
        }
        decorView.post(() -> dismissView());
    }

    /**
     * 触发时间选择器
     */
    private void pickTime(int position, boolean isStart) {
        if (selectedSlot == null || position >= selectedSlot.timeRanges.size() || position < 0) {
            return;
        }
        LockRule.TimeRange currentTimeRange = selectedSlot.timeRanges.get(position);

        LockTimePicker lockTimePicker = new LockTimePicker(context,this);
        lockTimePicker.setSelectedTime(currentTimeRange,isStart);
        lockTimePicker.show();
    }

    private Animation createShowAnimation() {
        int res = com.bigkoo.pickerview.e.c_2.a(Gravity.BOTTOM, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    private Animation createHideAnimation() {
        int res = com.bigkoo.pickerview.e.c_2.a(Gravity.BOTTOM, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    /**
     * The view stays attached, and showing stays true, until the hide animation ends and the
     * posted dismissView runs.
     */
    private void hide() {
        Animation animation = createHideAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentContainer.startAnimation(animation);
    }

    /**
     * The caller's plan is kept as originalPlan while edits go to a clone, or to a new LockPlan
     * when null is passed. When no slot is selected yet, ensureEditablePlan appends a fresh empty
     * rule to that copy and selects it.
     */
    public void setLockPlan(LockPlan lockPlan) {
        originalPlan = lockPlan;
        currentPlan = lockPlan == null ? null : lockPlan.clone();
        ensureEditablePlan();
        refreshLockViews();
    }

    /**
     * Selects an existing rule of the clone by index. A negative or too-large index leaves
     * selectedSlot as it was, and a null plan leaves currentPlan unchanged.
     */
    public void setLockPlanWithSelection(LockPlan lockPlan, int selectedIndex) {
        originalPlan = lockPlan;
        if (lockPlan != null) {
            currentPlan = lockPlan.clone();
            if (selectedIndex >= 0 && currentPlan.rules.size() > selectedIndex) {
                selectedSlot = currentPlan.rules.get(selectedIndex);
            }
        }
        refreshLockViews();
    }

    /**
     * Key events reach rootView only while it can hold focus, so focusability and the back-key
     * listener are switched together. initView enables this by default.
     */
    public void setCancelable(boolean isCancelable) {
        rootView.setFocusable(isCancelable);
        rootView.setFocusableInTouchMode(isCancelable);
        if (isCancelable) {
            rootView.setOnKeyListener((v, keyCode, event) -> onKey(v, keyCode, event));
        } else {
            rootView.setOnKeyListener(null);
        }
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_DOWN makes one back press restore once. Returning true keeps the
        // Activity from handling the same back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            restoreOriginal();
            return true;
        } else {
            return false;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Requires an attached decor view and an inflated root. The root is laid over the Activity's
     * content and then asked for focus, so the back key reaches onKey.
     */
    public void show() {
        if (showing) {
            return;
        }
        if (decorView == null || rootView == null) {
            return;
        }
        showing = true;
        decorView.addView(rootView);
        contentContainer.startAnimation(createShowAnimation());
        rootView.requestFocus();
    }

    private void initView(Context context) {
        if (decorView == null) {
            return;
        }
        // Passing decorView supplies layout parameters, while attachToRoot false delays adding the
        // view until show().
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_edit_lock, decorView, false);
        bindViews(rootView);
        setCancelable(true);
    }

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        // Every clickable child, except the long-press labels, uses this class as its listener,
        // and onClick dispatches on the view id.
        deleteAllButton = rootView.findViewById(R.id.tv_delete_all);
        deleteAllButton.setOnClickListener(this);

        mondayButton = rootView.findViewById(R.id.tv_week_monday);
        mondayButton.setOnClickListener(this);
        tuesdayButton = rootView.findViewById(R.id.tv_week_tuesday);
        tuesdayButton.setOnClickListener(this);
        wednesdayButton = rootView.findViewById(R.id.tv_week_wednesday);
        wednesdayButton.setOnClickListener(this);
        thursdayButton = rootView.findViewById(R.id.tv_week_thursday);
        thursdayButton.setOnClickListener(this);
        fridayButton = rootView.findViewById(R.id.tv_week_friday);
        fridayButton.setOnClickListener(this);
        saturdayButton = rootView.findViewById(R.id.tv_week_saturday);
        saturdayButton.setOnClickListener(this);
        sundayButton = rootView.findViewById(R.id.tv_week_sunday);
        sundayButton.setOnClickListener(this);

        lockOneLayout = rootView.findViewById(R.id.ll_lock_one);
        lockTwoLayout = rootView.findViewById(R.id.ll_lock_two);
        lockThreeLayout = rootView.findViewById(R.id.ll_lock_three);

        addOneLayout = rootView.findViewById(R.id.fl_add_one);
        addOneLayout.setOnClickListener(this);
        addTwoLayout = rootView.findViewById(R.id.fl_add_two);
        addTwoLayout.setOnClickListener(this);
        addThreeLayout = rootView.findViewById(R.id.fl_add_three);
        addThreeLayout.setOnClickListener(this);

        deleteOneView = rootView.findViewById(R.id.iv_delete_one);
        deleteOneView.setOnClickListener(this);
        deleteTwoView = rootView.findViewById(R.id.iv_delete_two);
        deleteTwoView.setOnClickListener(this);
        deleteThreeView = rootView.findViewById(R.id.iv_delete_three);
        deleteThreeView.setOnClickListener(this);

        startOneView = rootView.findViewById(R.id.tv_lock_start_one);
        startOneView.setOnClickListener(this);
        startTwoView = rootView.findViewById(R.id.tv_lock_start_two);
        startTwoView.setOnClickListener(this);
        startThreeView = rootView.findViewById(R.id.tv_lock_start_three);
        startThreeView.setOnClickListener(this);

        endOneView = rootView.findViewById(R.id.tv_lock_end_one);
        endOneView.setOnClickListener(this);
        endTwoView = rootView.findViewById(R.id.tv_lock_end_two);
        endTwoView.setOnClickListener(this);
        endThreeView = rootView.findViewById(R.id.tv_lock_end_three);
        endThreeView.setOnClickListener(this);

        contentContainer = rootView.findViewById(R.id.layout_container);
        submitView = rootView.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        // The cancel button and v_out both end in restoreOriginal.
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.v_out).setOnClickListener(this);

        bindLongClickListeners();
    }

    /**
     * The listener receives the edited clone after a submit or delete, or the caller's original
     * plan after a cancel.
     */
    private void dismissView() {
        decorView.removeView(rootView);
        showing = false;
        if (listener != null) {
            listener.onDismiss(currentPlan);
        }
    }

    public interface Listener {
        void onDismiss(LockPlan lockPlan);
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // A click is ignored entirely when ClickUtil.isClickAllowed returns false.
        if (v == null || !ClickUtil.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.fl_add_one:
            case R.id.fl_add_two:
            case R.id.fl_add_three:
                addLockTime();
                break;

            case R.id.iv_delete_one:
                removeLockTime(0);
                break;

            case R.id.iv_delete_two:
                removeLockTime(1);
                break;

            case R.id.iv_delete_three:
                removeLockTime(2);
                break;

            case R.id.tv_lock_start_one:
                pickTime(0, true);
                break;

            case R.id.tv_lock_start_two:
                pickTime(1, true);
                break;

            case R.id.tv_lock_start_three:
                pickTime(2, true);
                break;

            case R.id.tv_lock_end_one:
                pickTime(0, false);
                break;

            case R.id.tv_lock_end_two:
                pickTime(1, false);
                break;

            case R.id.tv_lock_end_three:
                pickTime(2, false);
                break;

            case R.id.tv_week_monday:
                toggleWeekday(1, v);
                break;

            case R.id.tv_week_tuesday:
                toggleWeekday(2, v);
                break;

            case R.id.tv_week_wednesday:
                toggleWeekday(3, v);
                break;

            case R.id.tv_week_thursday:
                toggleWeekday(4, v);
                break;

            case R.id.tv_week_friday:
                toggleWeekday(5, v);
                break;

            case R.id.tv_week_saturday:
                toggleWeekday(6, v);
                break;

            case R.id.tv_week_sunday:
                toggleWeekday(7, v);
                break;

            // Cancel records a "no" statistic event and then shares the outside-tap path.
            case R.id.tv_cancel:
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click").setPage("timing").setValue("no").build());
                // fall through
            case R.id.v_out:
                restoreOriginal();
                break;

            case R.id.tv_delete_all:
                deleteAllLocks();
                break;

            case R.id.tv_submit:
                validateAndSubmit();
                // The "yes" event is logged on every submit click, whether or not validation let
                // the request go out.
                StatisticLogger.log(new StatisticEvent.StatisticEventBuilder().setAction("click").setPage("timing").setValue("yes").build());
                break;

        }
    }

    /**
     * Times are stored as hour*100+minute, so 21:30 becomes 2130, and ranges are compared as plain
     * numbers. The return value tells the picker whether the choice was accepted. A null range is
     * accepted without any change.
     */
    @Override
    public boolean onPickCompleted(int hour, int minute,int third,
                                   LockRule.TimeRange timeRange, boolean isStart) {
        if (timeRange == null) {
            return true;
        }
        // 选择开始时间，时间按 时*100+分 存储
        if (isStart) {
            long segmentStart = hour * 100 + minute;
            long segmentStartTemp = timeRange.start;
            long segmentEndTemp = timeRange.end;
            // 不选或者结束大于起点再判断时间冲突
            if (segmentEndTemp < 0) {
                timeRange.start = segmentStart;
                refreshLockViews();
                return true;
            }
            // 起点小于终点
            if (segmentStart < segmentEndTemp) {
                timeRange.start = segmentStart;
                // The new start is written first so conflictsWith sees the candidate range. On a
                // conflict the saved value is put back.
                if (currentPlan != null && currentPlan.conflictsWith(selectedSlot)) {
                    timeRange.start = segmentStartTemp;
                    ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.lock_time_conflict));
                    return false;
                }
                refreshLockViews();
                return true;
            }
            ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.end_time_out_of_start));
            return false;
        }

        long segmentEnd = hour * 100 + minute;
        long segmentEndTemp = timeRange.end;
        long segmentStartTemp = timeRange.start;
        // 不选或者结束大于起点再判断时间冲突
        if (segmentStartTemp < 0) {
            timeRange.end = segmentEnd;
            refreshLockViews();
            return true;
        }
        // 起点小于终点
        if (segmentEnd > segmentStartTemp) {

            timeRange.end = segmentEnd;

            // As with the start, the candidate end is checked against the plan and restored to its
            // previous value on a conflict.
            if (currentPlan != null && currentPlan.conflictsWith(selectedSlot)) {
                timeRange.end = segmentEndTemp;
                ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.lock_time_conflict));
                return false;
            }
            refreshLockViews();
            return true;
        }
        ToastUtil.showShortText(AppRuntime.getContext().getString(R.string.end_time_out_of_start));
        return false;
    }
}
