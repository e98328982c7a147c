/*
 * Asks the server for a child's screenshots. The uuid is wrapped in the common request parameters,
 * and the callback-based call is turned into an Observable. The request starts on an io thread and
 * results reach the subscriber on the main thread. A success gives onNext and then onCompleted. A
 * failure or an empty answer gives onError.
 */
package com.ralneza.guradparent.screenshot.api;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.screenshot.entity.ScreenshotListEntity;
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

/**
 * Fetches the screenshots that the child's device reported, by the child's uuid.
 */
public class ScreenshotRepository {

    public static void fetchScreenshots(String uuid, Subscriber<ScreenshotListEntity> subscriber) {
        // A null subscriber means no request is made at all.
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        // The request body is this object's JSON text, built from the uuid plus whatever
        // CommonParams adds.
        final JsonObject params = CommonParams.buildParams(AppRuntime.getContext(), json);

        // subscribeOn(io) runs the create lambda, and so the enqueue call, off the main thread.
        // observeOn(main) moves every callback to the main thread, where ScreenshotActivity
        // updates views.
        Observable.<ScreenshotListEntity>create(observer -> ScreenshotApiHolder.getScreenshotApi()
                .getScreenshots(params.toString()).enqueue(new Callback<Response<ScreenshotListEntity>>() {
                    @Override
                    public void onResponse(Call<Response<ScreenshotListEntity>> call, Response<ScreenshotListEntity> response) {
                        // Success needs a success status and non-null data; anything else becomes
                        // WebServiceConnectionException, so the subscriber never gets a null
                        // entity.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            observer.onNext(response.getData());
                        } else {
                            observer.onError(new WebServiceConnectionException());
                        }
                        observer.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<ScreenshotListEntity>> call, Throwable t) {
                        observer.onError(t);
                        observer.onCompleted();
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
