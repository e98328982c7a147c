/*
 * Loads what the protect screen shows for the account's first child and pushes it to a
 * ProtectView: the phone status, the lock state, and phone usage for today, the week and the
 * month. Each loader asks a request class for data through an rx Subscriber whose onNext hands the
 * result to the view. When there is no child, it hands over a placeholder at once instead: null
 * for the status, or a fresh RecordEntity carrying a RecordDefaults usage. fetchLockState writes
 * the fetched schedule and any temporary lock to prefs before it asks the view to redraw its lock
 * state. The temporary-lock editor sends its save back into fetchLockState.
 */
package com.ralneza.guradparent.home.protect;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.api.BindRequests;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.schedule.ScheduleUtils;
import com.ralneza.guradparent.home.record.RecordRepository;
import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.home.record.model.RecordDefaults;
import com.ralneza.guradparent.lock.api.LockRepository;
import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.law.LawLockPrefs;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.temporary.TempLockEditView;
import com.ralneza.guradparent.lock.temporary.TempLockPrefs;
import com.ralneza.guradparent.lock.temporary.TempLockUtils;
import com.ralneza.guradparent.lock.temporary.session.LockSession;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public class ProtectPresenter {

    /**
     * WeakReference.get() returns null once the view has been collected. For that reason every
     * callback reads it again and drops the update when it is gone, instead of keeping a view
     * object for the lifetime of a pending request.
     */
    private WeakReference<ProtectView> viewRef;

    public ProtectPresenter(ProtectView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * TempLockPrefs.isInLockTime() picks the editor mode. Inside a stored lock window the editor
     * opens to remove the lock; otherwise it opens to edit one.
     */
    public void showTempLock(FragmentActivity activity) {
        showTempLockEditor(activity, TempLockPrefs.isInLockTime());
    }

    /**
     * The saved plan passed in is not used. The lock state is fetched again through
     * fetchLockState, so the prefs and the view come from the fetched data.
     */
    private void onLockSaved(LockPlan data) {
        fetchLockState();
    }

    /**
     * With no first child, the view gets null instead of phone info. onError and onCompleted do
     * nothing, so a failed request leaves the view showing whatever it had before.
     */
    public void loadChildStatus() {
        UserInfoEntity.ChildInfoEntity childInfo = AccountStore.getFirstChild();
        if (childInfo != null) {
            BindRequests.fetchChildPhoneInfo(childInfo.uuid, new Subscriber<ChildPhoneInfoEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ChildPhoneInfoEntity phoneInfoEntity) {
                    if (viewRef == null) {
                        return;
                    }
                    ProtectView view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.refreshChildStatus(phoneInfoEntity);
                }
            });
        } else {
            if (viewRef == null) {
                return;
            }
            ProtectView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.refreshChildStatus(null);
        }
    }

    public void fetchLockState() {
        UserInfoEntity.ChildInfoEntity child = AccountStore.getFirstChild();
        // Any one of these three conditions skips the request: an expired VIP, no login data, or
        // no child. The view is still asked to redraw so that it reflects the current stored
        // state.
        if (AccountStore.isVipExpired() || !AccountStore.hasLoginData() || child == null) {
            refreshProtectView();
            return;
        }
        LockRepository.fetchLockInfo(child.uuid, new Subscriber<FetchLockData>() {
            @Override
            public void onCompleted() {
                // RxJava calls onCompleted after onNext, so the redraw happens only after the plan
                // and any valid temporary lock have been saved.
                refreshProtectView();
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava, onError and onCompleted exclude each other. After a failure, only
                // this log line runs and no redraw follows.
                Log.i("KidWatch", " error " + e.getMessage());
            }

            @Override
            public void onNext(FetchLockData fetchLockData) {
                // Both values are parsed from the same response. The lock schedule is always
                // saved, while the temporary lock passes the check below first.
                LockPlan lockPlan = ScheduleUtils.parseLockSchedule(fetchLockData);
                LockSession lockSession = TempLockUtils.toTempLockData(fetchLockData);
                LawLockPrefs.save(lockPlan);
                // Only store a temporary lock that has an id and both times set
                if (lockSession.id != 0
                        && lockSession.startTime != 0L
                        && lockSession.endTime != 0L) {
                    // For example, a session with id 7, a start time set and endTime 0 is not
                    // saved. Whatever temporary lock TempLockPrefs held before stays in place.
                    TempLockPrefs.saveLock(lockSession.id, lockSession.startTime, lockSession.endTime);
                }
            }
        });
    }

    /**
     * Both exits of fetchLockState use this: the early return and onCompleted. It redraws the lock
     * view only while the view is still reachable.
     */
    private void refreshProtectView() {
        if (viewRef == null) {
            return;
        }
        ProtectView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.refreshLockView();
    }

    /**
     * With no first child, the view gets a new RecordEntity whose usageCase is
     * RecordDefaults.monthlyUsage instead of a fetched record. Request errors are ignored.
     */
    public void loadPhoneUseMonth() {
        UserInfoEntity.ChildInfoEntity childInfo = AccountStore.getFirstChild();
        if (childInfo != null) {
            RecordRepository.fetchMonthRecord(childInfo.uuid, new Subscriber<RecordEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RecordEntity recordEntity) {
                    if (viewRef == null) {
                        return;
                    }
                    ProtectView view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.refreshPhoneUseMonth(recordEntity);
                }
            });
        } else {
            if (viewRef == null) {
                return;
            }
            ProtectView view = viewRef.get();
            if (view == null) {
                return;
            }
            RecordEntity recordEntity = new RecordEntity();
            recordEntity.usageCase = RecordDefaults.monthlyUsage;
            view.refreshPhoneUseMonth(recordEntity);
        }
    }

    /**
     * This follows the same path as loadPhoneUseMonth, except that the fallback record uses
     * RecordDefaults.hourlyUsage and the fetch is fetchTodayRecord.
     */
    public void loadPhoneUseToday() {
        UserInfoEntity.ChildInfoEntity childInfo = AccountStore.getFirstChild();
        if (childInfo != null) {
            RecordRepository.fetchTodayRecord(childInfo.uuid, new Subscriber<RecordEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RecordEntity recordEntity) {
                    if (viewRef == null) {
                        return;
                    }
                    ProtectView view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.refreshPhoneUseToday(recordEntity);
                }
            });
        } else {
            if (viewRef == null) {
                return;
            }
            ProtectView view = viewRef.get();
            if (view == null) {
                return;
            }
            RecordEntity recordEntity = new RecordEntity();
            recordEntity.usageCase = RecordDefaults.hourlyUsage;
            view.refreshPhoneUseToday(recordEntity);
        }
    }

    /**
     * This follows the same path as loadPhoneUseMonth, except that the fallback record uses
     * RecordDefaults.weeklyUsage and the fetch is fetchWeekRecord.
     */
    public void loadPhoneUseWeek() {
        UserInfoEntity.ChildInfoEntity childInfo = AccountStore.getFirstChild();
        if (childInfo != null) {
            RecordRepository.fetchWeekRecord(childInfo.uuid, new Subscriber<RecordEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RecordEntity recordEntity) {
                    if (viewRef == null) {
                        return;
                    }
                    ProtectView view = viewRef.get();
                    if (view == null) {
                        return;
                    }
                    view.refreshPhoneUseWeek(recordEntity);
                }
            });
        } else {
            if (viewRef == null) {
                return;
            }
            ProtectView view = viewRef.get();
            if (view == null) {
                return;
            }
            RecordEntity recordEntity = new RecordEntity();
            recordEntity.usageCase = RecordDefaults.weeklyUsage;
            view.refreshPhoneUseWeek(recordEntity);
        }
    }

    /**
     * removeLock true puts the editor in unlock mode, and false puts it in edit mode. Whatever the
     * editor reports in either mode goes to onLockSaved.
     */
    public void showTempLockEditor(Activity activity, boolean removeLock) {
        TempLockEditView editView = new TempLockEditView(activity);
        if (removeLock) {
            editView.setUnlockMode();
        } else {
            editView.setEditMode();
        }
        editView.setListener(data -> onLockSaved(data));
        editView.show();
    }
}
