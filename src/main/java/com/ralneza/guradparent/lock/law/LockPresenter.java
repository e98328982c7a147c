/*
 * Keeps one lock plan for the account's first child and hands it to a weakly held view. loadPlan
 * either builds a fixed default plan locally, when the VIP is expired, there is no login data or
 * there is no first child, or clears the plan and fetches it through LockRepository. addLock and
 * editLock open a LockEditView on the current plan. The plan the editor reports back is ignored:
 * both callbacks call loadPlan again, so the view is refreshed from a fresh load.
 */
package com.ralneza.guradparent.lock.law;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.lock.api.LockRepository;
import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.lock.law.view.LockEditView;
import com.ralneza.guradparent.schedule.ScheduleUtils;
import com.ralneza.guradparent.util.DialogUtils;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public class LockPresenter {
    /**
     * Stays null when the constructor gets a null view, which turns every refresh into a no-op.
     * The weak reference lets the view be collected while a fetch is pending.
     */
    private WeakReference<LockView> viewRef;

    /**
     * Shared by the loading and editing paths. It is null from the start of a remote fetch until
     * onNext parses the result, so an editor opened in between receives null.
     */
    private LockPlan plan = null;

    /**
     * The login, child and VIP checks run only when the context is an Activity, because the
     * dialogs need one. Any other context goes straight to the editor.
     */
    public void addLock(Context c) {
        if (c instanceof Activity) {
            if (!AccountStore.hasLoginData() || AccountStore.getFirstChild() == null) {
                DialogUtils.showBindFirstDialog((Activity) c);
                return;
            }

            if (AccountStore.isVipExpired()) {
                DialogUtils.showVipSupportDialog((Activity) c);
                return;
            }
        }

        LockEditView v = new LockEditView(c);
        v.setLockPlan(plan);
        v.setListener(created -> {
            onPlanCreated(created);
        });
        v.show();
    }


    public LockPresenter(LockView v) {
        if (v != null) {
            viewRef = new WeakReference<>(v);
        }
    }

    public void loadPlan() {
        UserInfoEntity.ChildInfoEntity firstChild = AccountStore.getFirstChild();
        String uuid = null;
        if (firstChild != null) {
            uuid = firstChild.uuid;
        }
        // The uuid read above is used only on the remote path below this check.
        if (AccountStore.isVipExpired() || !AccountStore.hasLoginData() || firstChild == null) {
            plan = buildDefaultPlan();
            refreshView();
            return;
        }
        plan = null;
        LockRepository.fetchLockInfo(uuid, new Subscriber<FetchLockData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The plan was cleared before the fetch, so the view gets null here unless onNext
                // already ran.
                if (viewRef != null) {
                    LockView v = viewRef.get();
                    if (v != null) {
                        v.refreshLockLayout(plan);
                    }
                }
                Log.i("mengyeshouhu", " error " + e.getMessage());
            }

            @Override
            public void onNext(FetchLockData fetchLockData) {

                // The parsed plan replaces the field before the refresh, so editors opened
                // afterwards see it.
                plan = ScheduleUtils.parseLockSchedule(fetchLockData);
                refreshView();
            }
        });

    }

    /**
     * Builds three rules with disjoint weekday sets: 1 to 4 with two ranges, 5 with one range, and
     * 6 and 7 with one range.
     */
    private LockPlan buildDefaultPlan() {
        LockPlan plan = new LockPlan();
        LockRule r = new LockRule();
        r.addWeek(1);
        r.addWeek(2);
        r.addWeek(3);
        r.addWeek(4);
        LockRule.TimeRange time = new LockRule.TimeRange(0L, 600L);
        r.addTimeRange(time);
        // Accepted as a second range because addTimeRange finds no overlap with 0 to 600: the
        // existing end, 600, lies below the new start, 2130.
        time = new LockRule.TimeRange(2130L, 2359L);
        r.addTimeRange(time);
        plan.rules.add(r);

        r = new LockRule();
        r.addWeek(5);
        time = new LockRule.TimeRange(0L, 600L);
        r.addTimeRange(time);
        plan.rules.add(r);

        r = new LockRule();
        r.addWeek(6);
        r.addWeek(7);
        time = new LockRule.TimeRange(0L, 600L);
        r.addTimeRange(time);
        plan.rules.add(r);

        return plan;
    }

    /**
     * Both edit callbacks discard the plan passed in and reload, so what is shown comes from the
     * repository or the default, not from the editor's copy.
     */
    private void onPlanUpdated(LockPlan data) {
        loadPlan();
    }

    private void onPlanCreated(LockPlan data) {
        loadPlan();
    }

    private void refreshView() {
        if (viewRef != null) {
            LockView v = viewRef.get();
            if (v != null) {
                v.refreshLockLayout(plan);
            }
        }
    }

    public void editLock(int adapterPosition, Context c) {
        if (c instanceof Activity) {
            if (!AccountStore.hasLoginData() || AccountStore.getFirstChild() == null) {
                DialogUtils.showBindFirstDialog((Activity) c);
                return;
            }

            if (AccountStore.isVipExpired()) {
                DialogUtils.showVipSupportDialog((Activity) c);
                return;
            }
        }

        LockEditView v = new LockEditView(c);
        // The adapter position is passed along with the current plan, which may still be null
        // while a fetch is pending.
        v.setLockPlanWithSelection(plan, adapterPosition);
        v.setListener(updated -> {
            onPlanUpdated(updated);
        });
        v.show();
    }
}
