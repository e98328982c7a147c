/*
 * Wraps the destroy, get-user-info and register endpoints in RxJava observables. Each method
 * builds a JsonObject of request fields and merges it with the shared parameters from
 * CommonParams. It then creates an Observable that enqueues the call on an IO thread and delivers
 * the result on the Android main thread. A response counts as success only when
 * ApiClient.isSuccess passes and its data is non-null; anything else reaches the subscriber as
 * WebServiceConnectionException, and transport failures pass through unchanged. A null subscriber
 * makes each method return without sending a request.
 */
package com.ralneza.guradparent.account.api;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.util.ObjectUtils;
import com.usercenter2345.library1.model.User;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录相关请求
 */
public class LoginRequests {

    /**
     * Requests deletion of the account whose id comes from AccountStore.getPassId(); the
     * subscriber receives the response data on success.
     */
    public static void destroyAccount(Subscriber<Object> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("passid", AccountStore.getPassId());
        // The parameters are built now, on the caller's thread, and captured as a final local by
        // the subscribe callback.
        final JsonObject commonParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // This subscriber is the OnSubscribe argument, which shadows the method parameter,
                // so events pass through the observeOn step before reaching the caller.
                LoginApiHolder.getLoginApi().destroy(commonParams.toString())
                        .enqueue(new Callback<Response<Object>>() {
                            @Override
                            public void onResponse(Call<Response<Object>> call, Response<Object> response) {
                                // Both checks are needed: a successful envelope whose data is null
                                // is still reported as an error, never as onNext(null).
                                if (ApiClient.isSuccess(response)
                                        && response.getData() != null) {
                                    subscriber.onNext(response.getData());
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call<Response<Object>> call, Throwable t) {
                                subscriber.onError(t);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Fetches the user record for the given passId; unlike destroyAccount, the id comes from the
     * caller rather than from AccountStore.
     */
    public static void fetchUserInfo(int passId, Subscriber<UserInfoEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("passid", passId);
        final JsonObject commonParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<UserInfoEntity>() {

            @Override
            public void call(Subscriber<? super UserInfoEntity> subscriber) {
                LoginApiHolder.getLoginApi().getUserInfo(commonParams.toString())
                        .enqueue(new Callback<Response<UserInfoEntity>>() {
                            @Override
                            public void onResponse(Call<Response<UserInfoEntity>> call, Response<UserInfoEntity> userEntityResponse) {
                                // A failed status and a null data field both become
                                // WebServiceConnectionException, so the subscriber sees onNext
                                // only with a real entity.
                                if (ApiClient.isSuccess(userEntityResponse)
                                        && userEntityResponse.getData() != null) {
                                    subscriber.onNext(userEntityResponse.getData());
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call<Response<UserInfoEntity>> call, Throwable t) {
                                subscriber.onError(t);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Registers the given user under regType; returns without any request when either user or
     * subscriber is null.
     */
    public static void registerUser(User user, int regType, Subscriber<UserInfoEntity> subscriber) {
        if (ObjectUtils.isNull(user) || ObjectUtils.isNull(subscriber)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("phone", user.getPhone());
        // uid is sent as a number: a uid string that is not a decimal int throws
        // NumberFormatException here, on the caller's thread, before any Observable is created.
        params.addProperty("uid", Integer.parseInt(user.getUid()));
        params.addProperty("passid", user.getPassid());
        params.addProperty("userName", user.getUsername());
        params.addProperty("regType", regType);
        params.addProperty("regTime", user.getReg_time());
        // commonParams combines these six user fields with the shared parameters from
        // CommonParams.
        final JsonObject commonParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<UserInfoEntity>() {

            @Override
            public void call(final Subscriber<? super UserInfoEntity> subscriber) {
                LoginApiHolder.getLoginApi().register(commonParams.toString())
                        .enqueue(new Callback<Response<UserInfoEntity>>() {
                            @Override
                            public void onResponse(Call<Response<UserInfoEntity>> call, Response<UserInfoEntity> userEntityResponse) {
                                // On success the subscriber receives the server's UserInfoEntity,
                                // not the local User that was passed in.
                                if (ApiClient.isSuccess(userEntityResponse) && userEntityResponse.getData() != null) {
                                    subscriber.onNext(userEntityResponse.getData());
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Call<Response<UserInfoEntity>> call, Throwable t) {
                                subscriber.onError(t);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
