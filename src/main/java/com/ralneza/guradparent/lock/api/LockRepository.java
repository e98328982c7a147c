/*
 * Wraps the three LockApi calls in RxJava Observables so that screens receive the results on the
 * main thread. Each public method checks the subscriber, builds a JSON parameter object and turns
 * it into the request body with CommonParams. It then enqueues the call inside Observable.create,
 * where the callback maps success to onNext, and failure or an unsuccessful status to onError.
 * Delete and update report only success and emit null, while fetchLockInfo emits the parsed
 * FetchLockData.
 */
package com.ralneza.guradparent.lock.api;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.guradparent.lock.entity.UpdateLockData;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.util.ObjectUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LockRepository {

    /**
     * Deletes lock rules of a group for one child. The ids go out as a JSON array under the key
     * id; a null list stores a JSON null for that key instead of leaving the key out.
     */
    public static void deleteLock(String uuid, String groupName, ArrayList<Integer> ids,
            final Subscriber<NormalResponse> subscriber) {
        // Returns early, with no request sent, when the subscriber has already unsubscribed.
        if (ObjectUtils.isUnsubscribed(subscriber)) {
            return;
        }
        final JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        params.addProperty("groupName", groupName);
        params.add("id", ids == null ? null : JsonUtil.listToJsonArray(ids));

        final JsonObject body = CommonParams.buildParams(AppRuntime.getContext(), params);
        // subscribeOn(io) runs the enqueue on an IO thread; observeOn(mainThread) delivers onNext,
        // onError and onCompleted to the subscriber on the main thread.
        Observable.create(new Observable.OnSubscribe<NormalResponse>() {
            @Override
            public void call(final Subscriber<? super NormalResponse> observer) {
                LockApiHolder.getLockApi().deleteLockInfo(body.toString()).enqueue(new Callback<Response<NormalResponse>>() {
                    @Override
                    public void onResponse(Call<Response<NormalResponse>> call,
                            Response<NormalResponse> response) {
                        if (ApiClient.isSuccess(response)) {
                            // Success carries no payload, so the subscriber receives a null
                            // NormalResponse as its success signal.
                            observer.onNext(null);
                        } else {
                            // An unsuccessful status is reported as WebServiceConnectionException;
                            // the server's own message is not passed on.
                            observer.onError(new WebServiceConnectionException());
                        }
                        observer.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<NormalResponse>> call, Throwable t) {
                        // Transport failures reach the subscriber as the original Throwable.
                        observer.onError(t);
                        observer.onCompleted();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Fetches both the temporary and the scheduled rule lists for one child uuid.
     */
    public static void fetchLockInfo(String uuid,
            final Subscriber<FetchLockData> subscriber) {
        if (ObjectUtils.isUnsubscribed(subscriber)) {
            return;
        }
        final JsonObject params = new JsonObject();
        params.addProperty("uuid", uuid);
        final JsonObject body = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<FetchLockData>() {
            @Override
            public void call(final Subscriber<? super FetchLockData> observer) {
                LockApiHolder.getLockApi().getLockInfo(body.toString()).enqueue(new Callback<Response<FetchLockData>>() {
                    @Override
                    public void onResponse(Call<Response<FetchLockData>> call,
                            Response<FetchLockData> response) {
                        // A missing data payload counts as failure here, whereas the delete and
                        // update paths never look at data.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            observer.onNext(response.getData());
                        } else {
                            observer.onError(new WebServiceConnectionException());
                        }
                        observer.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<FetchLockData>> call, Throwable t) {
                        observer.onError(t);
                        observer.onCompleted();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Sends the whole rule list; each UpdateLockEntity carries its own uuid, so no top-level uuid
     * is added. lock must not be null, because lock.list is read before any check.
     */
    public static void updateLock(UpdateLockData lock, final Subscriber<NormalResponse> subscriber) {
        if (ObjectUtils.isUnsubscribed(subscriber)) {
            return;
        }

        final JsonObject params = new JsonObject();
        params.add("list", JsonUtil.listToJsonArray(lock.list));

        final JsonObject body = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<NormalResponse>() {
            @Override
            public void call(final Subscriber<? super NormalResponse> observer) {
                LockApiHolder.getLockApi().updateLock(body.toString()).enqueue(new Callback<Response<NormalResponse>>() {
                    @Override
                    public void onResponse(Call<Response<NormalResponse>> call,
                            Response<NormalResponse> response) {
                        // Same success handling as deleteLock: null is emitted when the status is
                        // successful.
                        if (ApiClient.isSuccess(response)) {
                            observer.onNext(null);
                        } else {
                            observer.onError(new WebServiceConnectionException());
                        }
                        observer.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<NormalResponse>> call, Throwable t) {
                        observer.onError(t);
                        observer.onCompleted();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
