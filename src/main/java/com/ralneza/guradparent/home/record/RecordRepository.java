/*
 * Fetches a child's app list and day, week and month usage records from the web API, wrapping each
 * asynchronous callback in an RxJava Observable. Each fetch builds a JSON body holding the uuid
 * and passes it through CommonParams.buildParams. It then enqueues the API call when the
 * Observable is subscribed on the io scheduler and hands results to the caller's subscriber on the
 * Android main thread. A response counts as data only when ApiClient.isSuccess accepts it and its
 * data is non-null; anything else, and any transport failure, reaches the subscriber as an error.
 * sortApps orders an app list by usage time.
 */
package com.ralneza.guradparent.home.record;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.home.record.entity.AppUseEntity;
import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.util.ObjectUtils;

import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordRepository {

    /**
     * Returns without sending anything when there is no subscriber to receive the result. The uuid
     * is not checked here.
     */
    public static void fetchAppUse(String uuid, Subscriber<AppUseEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", uuid);
        // Parameters are built on the calling thread before the Observable exists, using the
        // application context from AppRuntime at call time.
        JsonObject params = CommonParams.buildParams(AppRuntime.getContext(), jsonObject);

        // Nothing is sent until subscribe at the end of the chain. subscribeOn(io) runs this
        // lambda, and so the enqueue, on an io thread. Because map comes after observeOn, both the
        // mapper and the subscriber run on the main thread.
        Observable.<AppUseEntity>create(observer -> RecordApiHolder.getApi().getAppUseRecord(params.toString()).enqueue(new Callback<Response<AppUseEntity>>() {
            @Override
            public void onResponse(Call<Response<AppUseEntity>> call, Response<AppUseEntity> response) {
                // A success status with null data is still treated as an error, so onNext never
                // receives null.
                if (ApiClient.isSuccess(response) && response.getData() != null) {
                    observer.onNext(response.getData());
                } else {
                    // Rejected responses and missing data share this one exception type. Transport
                    // failures arrive instead as the Throwable that onFailure receives.
                    observer.onError(new WebServiceConnectionException());
                }
                observer.onCompleted();
            }

            @Override
            public void onFailure(Call<Response<AppUseEntity>> call, Throwable t) {
                observer.onError(t);
                observer.onCompleted();
            }
        })).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(AppUseMapper.INSTANCE)
                .subscribe(subscriber);
    }

    /**
     * Same flow as fetchAppUse, but the record reaches the subscriber unmapped.
     */
    public static void fetchMonthRecord(String uuid, Subscriber<RecordEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", uuid);
        JsonObject params = CommonParams.buildParams(AppRuntime.getContext(), jsonObject);

        Observable.<RecordEntity>create(observer -> RecordApiHolder.getApi().getMonthRecord(params.toString()).enqueue(new Callback<Response<RecordEntity>>() {
            @Override
            public void onResponse(Call<Response<RecordEntity>> call, Response<RecordEntity> response) {
                if (ApiClient.isSuccess(response) && response.getData() != null) {
                    observer.onNext(response.getData());
                } else {
                    observer.onError(new WebServiceConnectionException());
                }
                observer.onCompleted();
            }

            @Override
            public void onFailure(Call<Response<RecordEntity>> call, Throwable t) {
                observer.onError(t);
                observer.onCompleted();
            }
        })).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Same flow for the day series. The length of usageCase is whatever the server returns.
     */
    public static void fetchTodayRecord(String uuid, Subscriber<RecordEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", uuid);
        JsonObject params = CommonParams.buildParams(AppRuntime.getContext(), jsonObject);

        Observable.<RecordEntity>create(observer -> RecordApiHolder.getApi().getTodayRecord(params.toString()).enqueue(new Callback<Response<RecordEntity>>() {
            @Override
            public void onResponse(Call<Response<RecordEntity>> call, Response<RecordEntity> response) {
                if (ApiClient.isSuccess(response) && response.getData() != null) {
                    observer.onNext(response.getData());
                } else {
                    observer.onError(new WebServiceConnectionException());
                }
                observer.onCompleted();
            }

            @Override
            public void onFailure(Call<Response<RecordEntity>> call, Throwable t) {
                observer.onError(t);
                observer.onCompleted();
            }
        })).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Same flow for the week series, also passed through unmapped.
     */
    public static void fetchWeekRecord(String uuid, Subscriber<RecordEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", uuid);
        JsonObject params = CommonParams.buildParams(AppRuntime.getContext(), jsonObject);

        Observable.<RecordEntity>create(observer -> RecordApiHolder.getApi().getWeekRecord(params.toString()).enqueue(new Callback<Response<RecordEntity>>() {
            @Override
            public void onResponse(Call<Response<RecordEntity>> call, Response<RecordEntity> response) {
                if (ApiClient.isSuccess(response) && response.getData() != null) {
                    observer.onNext(response.getData());
                } else {
                    observer.onError(new WebServiceConnectionException());
                }
                observer.onCompleted();
            }

            @Override
            public void onFailure(Call<Response<RecordEntity>> call, Throwable t) {
                observer.onError(t);
                observer.onCompleted();
            }
        })).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 按使用时间从多到少排序应用列表
     */
    static AppUseEntity sortApps(AppUseEntity appUseEntity) {
        // Sorts the array in place and returns the same entity. appUseEntity must be non-null; a
        // null apps array is returned unchanged.
        AppUseEntity.AppUseRecord[] apps = appUseEntity.apps;
        if (apps != null) {
            // Orders by serviceTime, largest first, so times 10, 51 and 30 become 51, 30 and 10.
            // Arrays.sort on objects is stable, so equal times keep their original order.
            Arrays.sort(apps, (first, second) -> {
                // A null entry compares as equal to any other, so it is not pushed to either end.
                if (first != null && second != null) {
                    int firstTime = first.serviceTime;
                    int secondTime = second.serviceTime;
                    // The comparator uses comparisons rather than subtracting the two times, so
                    // very large or negative times cannot overflow and flip the sign.
                    if (firstTime > secondTime) {
                        return -1;
                    }
                    if (firstTime < secondTime) {
                        return 1;
                    }
                }
                return 0;
            });
        }
        return appUseEntity;
    }

}
