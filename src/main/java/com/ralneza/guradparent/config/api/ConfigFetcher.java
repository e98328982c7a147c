/*
 * Requests the common configuration and delivers the resulting ConfigEntity, or an error, to the
 * caller's subscriber on the Android main thread. fetchConfig builds the common parameters from
 * the app context up front. It wraps the asynchronous ApiClient call in an Observable and turns
 * the response callback into onNext or onError events.
 */
package com.ralneza.guradparent.config.api;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.config.entity.ConfigEntity;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.util.ObjectUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfigFetcher {

    public static void fetchConfig(final Subscriber<ConfigEntity> subscriber) {
        // A null subscriber makes the call a no-op, and no request is sent.
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        // The parameters are built on the calling thread before subscription and are captured by
        // the OnSubscribe below.
        final JsonObject commonParams = CommonParams.buildCommonParams(
                AppRuntime.getContext());

        // subscribeOn(io) runs this OnSubscribe, which only enqueues the request; observeOn then
        // routes every event to the main thread. The inner subscriber parameter shadows the outer
        // one and is the wrapper Rx hands in.
        Observable.create(new Observable.OnSubscribe<ConfigEntity>() {
            @Override
            public void call(final Subscriber<? super ConfigEntity> subscriber) {
                ConfigApiHolder.getConfigApi().getCommonConfig(commonParams.toString())
                        .enqueue(new Callback<Response<ConfigEntity>>() {
                            @Override
                            public void onResponse(Call<Response<ConfigEntity>> call,
                                                   Response<ConfigEntity> response) {
                                // A response counts only if ApiClient reports success and it
                                // carries data; otherwise the subscriber gets a
                                // WebServiceConnectionException instead of a value.
                                if (ApiClient.isSuccess(response)
                                        && response.getData() != null) {
                                    subscriber.onNext(response.getData());
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                                subscriber.onCompleted();

                            }

                            @Override
                            public void onFailure(Call<Response<ConfigEntity>> call,
                                                  Throwable throwable) {
                                subscriber.onError(throwable);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
}
