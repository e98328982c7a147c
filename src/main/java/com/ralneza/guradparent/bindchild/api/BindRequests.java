/*
 * Wraps each bind-related endpoint of BindApi in the same steps: put the arguments in a
 * JsonObject, pass it through CommonParams.buildParams with the app context, then wrap the queued
 * call in an Observable whose results reach the given subscriber on the Android main thread. A
 * response counts as a result when ApiClient.isSuccess accepts it; the three fetch methods also
 * demand non-null data, while unBind, updateChildInfo and updateUnBindPassword hand on whatever
 * data arrived. Any other response becomes a WebServiceConnectionException, and a failed call
 * passes its own Throwable to onError.
 */
package com.ralneza.guradparent.bindchild.api;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.bindchild.entity.ChildInfoEntity;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.bindchild.entity.MatchCodeEntity;
import com.ralneza.guradparent.bindchild.entity.UnBindEntity;
import com.ralneza.guradparent.bindchild.entity.UnBindPwdEntity;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.lock.entity.NormalResponse;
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

public class BindRequests {

    /**
     * passid goes in as a JSON number and uuid as a string; Gson stores a null uuid as a JSON null
     * rather than leaving the key out.
     */
    public static void fetchChildInfo(String uuid, int passid, Subscriber<ChildInfoEntity> callback) {
        // A null subscriber would receive nothing, so the method returns before any parameters are
        // built or a request is queued.
        if (ObjectUtils.isNull(callback)) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("passid", passid);
        // The parameters are built on the caller's thread before subscription, and the local is
        // final so the anonymous OnSubscribe below can read it.
        final JsonObject signedParams = CommonParams.buildParams(AppRuntime.getContext(), json);

        // Observable.create defers the request until subscribe runs; subscribeOn starts that work
        // on the io scheduler, and observeOn moves onNext, onError and onCompleted onto the main
        // thread.
        Observable.create(new Observable.OnSubscribe<ChildInfoEntity>() {
            @Override
            public void call(final Subscriber<? super ChildInfoEntity> subscriber) {
                BindApiHolder.getBindApi().getChildInfo(signedParams.toString()).enqueue(new Callback<Response<ChildInfoEntity>>() {
                    @Override
                    public void onResponse(Call<Response<ChildInfoEntity>> call, Response<ChildInfoEntity> response) {
                        // Both a success status and a data object are required, so a success with
                        // null data reaches the subscriber as a WebServiceConnectionException, not
                        // as an empty result.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        // onCompleted follows onError as well; RxJava 1 wraps the subscriber given
                        // to subscribe so only the first terminal event reaches it.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<ChildInfoEntity>> call, Throwable t) {
                        // Failures reported through onFailure keep their own Throwable, so a
                        // subscriber can tell them apart from the WebServiceConnectionException of
                        // a rejected response.
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * Same flow as fetchChildInfo, with the child's uuid as the only argument.
     */
    public static void fetchChildPhoneInfo(String uuid, Subscriber<ChildPhoneInfoEntity> callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        final JsonObject signedParams = CommonParams.buildParams(AppRuntime.getContext(), json);

        Observable.create(new Observable.OnSubscribe<ChildPhoneInfoEntity>() {
            @Override
            public void call(final Subscriber<? super ChildPhoneInfoEntity> subscriber) {
                BindApiHolder.getBindApi().getChildPhoneInfo(signedParams.toString()).enqueue(new Callback<Response<ChildPhoneInfoEntity>>() {
                    @Override
                    public void onResponse(Call<Response<ChildPhoneInfoEntity>> call, Response<ChildPhoneInfoEntity> response) {
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<ChildPhoneInfoEntity>> call, Throwable t) {
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * childAge is sent as given, so the -1 that BindChildManager.getTempAge returns when no age
     * was saved reaches the server unchanged.
     */
    public static void fetchMatchCode(int passId, String childNick, int childAge, Subscriber<MatchCodeEntity> callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("passid", passId);
        // The key is "nickName" here but "nickname" in updateChildInfo. Each spelling goes to a
        // different endpoint, so neither can be unified without checking the server.
        json.addProperty("nickName", childNick);
        json.addProperty("age", childAge);

        final JsonObject signedParams = CommonParams.buildParams(AppRuntime.getContext(), json);

        Observable.create(new Observable.OnSubscribe<MatchCodeEntity>() {
            @Override
            public void call(final Subscriber<? super MatchCodeEntity> subscriber) {
                BindApiHolder.getBindApi().getMatchCode(signedParams.toString()).enqueue(new Callback<Response<MatchCodeEntity>>() {
                    @Override
                    public void onResponse(Call<Response<MatchCodeEntity>> call, Response<MatchCodeEntity> response) {
                        // Only a non-null MatchCodeEntity reaches onNext, so BindChildManager
                        // never stores a null entity from this call.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<MatchCodeEntity>> call, Throwable t) {
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * The binding to remove is named by both the parent passid and the child uuid.
     */
    public static void unBind(int passId, String uuid, Subscriber<UnBindEntity> callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("passid", passId);
        json.addProperty("uuid", uuid);

        final JsonObject signedParams = CommonParams.buildParams(AppRuntime.getContext(), json);

        Observable.create(new Observable.OnSubscribe<UnBindEntity>() {
            @Override
            public void call(final Subscriber<? super UnBindEntity> subscriber) {
                BindApiHolder.getBindApi().unBind(signedParams.toString()).enqueue(new Callback<Response<UnBindEntity>>() {
                    @Override
                    public void onResponse(Call<Response<UnBindEntity>> call, Response<UnBindEntity> response) {
                        // Unlike the fetch methods, only the status is checked here, so a
                        // successful response without data calls onNext with null and subscribers
                        // have to allow for that.
                        if (ApiClient.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<UnBindEntity>> call, Throwable t) {
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * nickname and age are sent as given; nothing here checks the age range or an empty nickname.
     */
    public static void updateChildInfo(String uuid, String nickname, int age, Subscriber<NormalResponse> callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("nickname", nickname);
        json.addProperty("age", age);

        final JsonObject signedParams = CommonParams.buildParams(AppRuntime.getContext(), json);

        Observable.create(new Observable.OnSubscribe<NormalResponse>() {
            @Override
            public void call(final Subscriber<? super NormalResponse> subscriber) {
                BindApiHolder.getBindApi().updateChildInfo(signedParams.toString()).enqueue(new Callback<Response<NormalResponse>>() {
                    @Override
                    public void onResponse(Call<Response<NormalResponse>> call, Response<NormalResponse> response) {
                        // As in unBind, success depends on the status alone, and null data is
                        // passed on to onNext.
                        if (ApiClient.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<NormalResponse>> call, Throwable t) {
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * The new unbind password is placed in the JSON as given, next to uuid and passid, and then
     * goes through buildParams like the other calls.
     */
    public static void updateUnBindPassword(String uuid, String unbindPassword, int passid, Subscriber<UnBindPwdEntity> callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("unbindPassword", unbindPassword);
        json.addProperty("passid", passid);

        final JsonObject signedParams = CommonParams.buildParams(AppRuntime.getContext(), json);
        Observable.create(new Observable.OnSubscribe<UnBindPwdEntity>() {
            @Override
            public void call(final Subscriber<? super UnBindPwdEntity> subscriber) {
                BindApiHolder.getBindApi().updateUnBindPassword(signedParams.toString()).enqueue(new Callback<Response<UnBindPwdEntity>>() {
                    @Override
                    public void onResponse(Call<Response<UnBindPwdEntity>> call, Response<UnBindPwdEntity> response) {
                        // A status-only check here too, so a successful response without data
                        // delivers null to onNext.
                        if (ApiClient.isSuccess(response)) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<UnBindPwdEntity>> call, Throwable t) {
                        subscriber.onError(t);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }
}
