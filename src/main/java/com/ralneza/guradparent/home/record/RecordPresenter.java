/*
 * Loads a child's usage data for the record screen and pushes it to a weakly held view. Each load
 * method looks up the account's first child. When there is one, it asks RecordRepository for that
 * child's data by uuid and refreshes the view from the subscriber's onNext, which the repository
 * delivers on the Android main thread. When there is none, it refreshes the view at once with
 * placeholder data from AppUseSample or RecordDefaults. The view reference is checked on every
 * delivery, so detach stops later refreshes but does not cancel requests already started.
 */
package com.ralneza.guradparent.home.record;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.home.record.entity.AppUseEntity;
import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.home.record.model.AppUseSample;
import com.ralneza.guradparent.home.record.model.RecordDefaults;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public class RecordPresenter {

    /**
     * Held weakly so a pending request does not keep the view alive. detach sets the field itself
     * to null, so every use checks both the field and get().
     */
    private WeakReference<RecordView> viewRef;

    public RecordPresenter(RecordView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Call this when the view goes away. Responses that arrive later are dropped because the
     * subscribers stay subscribed and the network calls still finish.
     */
    public void detach() {
        this.viewRef = null;
    }


    /**
     * 加载孩子使用情况数据
     */
    public void loadAppUse() {
        // Only the first child is queried. Without a child no request is made and the view gets
        // placeholder data instead.
        UserInfoEntity.ChildInfoEntity firstChild = AccountStore.getFirstChild();
        if (firstChild != null) {
            RecordRepository.fetchAppUse(firstChild.uuid, new Subscriber<AppUseEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(AppUseEntity appUseEntity) {
                    // viewRef is read when the result arrives, not when the request starts, so a
                    // detach in between is honoured.
                    if (viewRef != null) {
                        RecordView recordView = viewRef.get();
                        if (recordView != null) {
                            recordView.refreshAppUse(appUseEntity);
                        }
                    }
                }
            });
        } else {
            if (viewRef != null) {
                RecordView recordView = viewRef.get();
                if (recordView != null) {
                    // Placeholder list of four apps, delivered synchronously on the caller's
                    // thread rather than through the repository.
                    recordView.refreshAppUse(AppUseSample.create());
                }
            }
        }
    }

    /**
     * 加载使用情况月统计数据
     */
    public void loadPhoneUseMonth() {
        UserInfoEntity.ChildInfoEntity firstChild = AccountStore.getFirstChild();
        if (firstChild != null) {
            RecordRepository.fetchMonthRecord(firstChild.uuid, new Subscriber<RecordEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RecordEntity recordEntity) {
                    if (viewRef != null) {
                        RecordView recordView = viewRef.get();
                        if (recordView != null) {
                            recordView.refreshPhoneUseMonth(recordEntity);
                        }
                    }
                }
            });
        } else {
            if (viewRef != null) {
                RecordView recordView = viewRef.get();
                if (recordView != null) {
                    // The new entity wraps the shared static default array without copying it, so
                    // a view that changed usageCase would change the default for later calls.
                    RecordEntity recordEntity = new RecordEntity();
                    recordEntity.usageCase = RecordDefaults.monthlyUsage;
                    recordView.refreshPhoneUseMonth(recordEntity);
                }
            }
        }
    }

    /**
     * 加载使用情况日统计数据
     */
    public void loadPhoneUseToday() {
        UserInfoEntity.ChildInfoEntity firstChild = AccountStore.getFirstChild();
        if (firstChild != null) {
            RecordRepository.fetchTodayRecord(firstChild.uuid, new Subscriber<RecordEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RecordEntity recordEntity) {
                    if (viewRef != null) {
                        RecordView recordView = viewRef.get();
                        if (recordView != null) {
                            recordView.refreshPhoneUseToday(recordEntity);
                        }
                    }
                }
            });
        } else {
            if (viewRef != null) {
                RecordView recordView = viewRef.get();
                if (recordView != null) {
                    RecordEntity recordEntity = new RecordEntity();
                    // 24-entry default, one value per hour, matching the hour labels the day chart
                    // gives each index.
                    recordEntity.usageCase = RecordDefaults.hourlyUsage;
                    recordView.refreshPhoneUseToday(recordEntity);
                }
            }
        }


    }

    /**
     * 加载使用情况周统计数据
     */
    public void loadPhoneUseWeek() {
        UserInfoEntity.ChildInfoEntity firstChild = AccountStore.getFirstChild();
        if (firstChild != null) {
            RecordRepository.fetchWeekRecord(firstChild.uuid, new Subscriber<RecordEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RecordEntity recordEntity) {
                    if (viewRef != null) {
                        RecordView recordView = viewRef.get();
                        if (recordView != null) {
                            recordView.refreshPhoneUseWeek(recordEntity);
                        }
                    }
                }
            });
        } else {
            if (viewRef != null) {
                RecordView recordView = viewRef.get();
                if (recordView != null) {
                    RecordEntity recordEntity = new RecordEntity();
                    // 7-entry default; the week chart labels index 6 as today and index 0 as the
                    // last seven days.
                    recordEntity.usageCase = RecordDefaults.weeklyUsage;
                    recordView.refreshPhoneUseWeek(recordEntity);
                }
            }
        }


    }


}
