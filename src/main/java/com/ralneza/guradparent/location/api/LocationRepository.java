/*
 * Fetches the first child's location from the server and delivers it to an RxJava Subscriber on
 * the Android main thread. fetchChildLocation reads the child's uuid from AccountStore and builds
 * the request body from it. It then issues the asynchronous LocationApi call from inside an
 * Observable. The callback turns a successful response that has data into onNext, and anything
 * else into onError.
 */
package com.ralneza.guradparent.location.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.location.entity.LocationEntity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.log.LogUtil;
import com.ralneza.library.util.ObjectUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationRepository {
    public static void fetchChildLocation(final Subscriber<LocationEntity> subscriber) {
        // An already unsubscribed subscriber gets nothing, and no request is made.
        if (ObjectUtils.isUnsubscribed(subscriber)) {
            return;
        }
        UserInfoEntity.ChildInfoEntity childInfoEntity = AccountStore.getFirstChild();
        // Without a child or a uuid the method only logs and returns, so the subscriber receives
        // no onNext, onError or onCompleted at all.
        if (childInfoEntity == null || TextUtils.isEmpty(childInfoEntity.uuid)) {
            LogUtil.warnDefaultTag("child or uuid is empty! ");
            return;
        }
        final JsonObject params = new JsonObject();
        params.addProperty("uuid", childInfoEntity.uuid);
        // CommonParams builds the request body from the uuid object and the app context; the
        // resulting JSON goes to the endpoint as a string through its NamedParam argument.
        final JsonObject body = CommonParams.buildParams(AppRuntime.getContext(), params);
        // subscribeOn(io) runs this enqueue on an IO thread, and observeOn(mainThread) moves the
        // emissions back to the main thread before they reach the subscriber.
        Observable.create(new Observable.OnSubscribe<LocationEntity>() {
            @Override
            public void call(final Subscriber<? super LocationEntity> subscriber) {
                LocationApiHolder.getLocationApi().getChildLocation(body.toString()).enqueue(new Callback<Response<LocationEntity>>() {
                    @Override
                    public void onResponse(Call<Response<LocationEntity>> call, Response<LocationEntity> response) {
                        // A success status with a null data field still counts as a failure and is
                        // reported as WebServiceConnectionException.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<LocationEntity>> call, Throwable t) {
                        // Transport failures pass the original Throwable through unchanged.
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }
}
