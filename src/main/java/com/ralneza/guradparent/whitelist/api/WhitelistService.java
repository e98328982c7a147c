/*
 * Sends whitelist requests for the first child on the account through five static methods that
 * differ only in endpoint, result type and whether an app list goes into the body. Each method
 * checks the subscriber and the child uuid, builds a JSON body holding the uuid (plus an
 * "applications" array for the updates), and passes it through CommonParams. It then wraps the
 * enqueued WhitelistApi call in an RxJava Observable. Results reach the caller's Subscriber on the
 * Android main thread: onNext with the response data on success, otherwise onError.
 */
package com.ralneza.guradparent.whitelist.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.exception.WebServiceConnectionException;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.util.JsonUtil;
import com.ralneza.guradparent.whitelist.entity.AppInfoEntity;
import com.ralneza.guradparent.whitelist.entity.ChildAppEntity;
import com.ralneza.guradparent.whitelist.entity.UpdateChildAppEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.log.LogUtil;
import com.ralneza.library.util.ObjectUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WhitelistService {
    /**
     * 获取允许列表
     */
    public static void loadAllowedApps(Subscriber<ChildAppEntity> subscriber) {
        // A null subscriber ends the call with nothing sent; every method here starts with this
        // check.
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        // Only the first child from AccountStore is used. Without that child or its uuid, the
        // method logs a warning and returns, and the subscriber gets no onNext, onError or
        // onCompleted.
        UserInfoEntity.ChildInfoEntity childEntity = AccountStore.getFirstChild();
        if (childEntity == null || TextUtils.isEmpty(childEntity.uuid)) {
            LogUtil.warnDefaultTag("child or uuid is empty! ");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("uuid", childEntity.uuid);
        // The body is built on the calling thread before subscribing: CommonParams.buildParams
        // takes the app context and the {"uuid": ...} object, and its result is sent as JSON text.
        final JsonObject requestParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        // subscribeOn(Schedulers.io()) runs this enqueue on an IO thread, and
        // observeOn(AndroidSchedulers.mainThread()) moves every event to the main thread, so
        // callers may touch the UI inside their Subscriber.
        Observable.create(new Observable.OnSubscribe<ChildAppEntity>() {
            @Override
            public void call(final Subscriber<? super ChildAppEntity> subscriber) {
                WhitelistApiHolder.WhitelistApi api = WhitelistApiHolder.getApi();
                api.getChildAppAllowed(requestParams.toString()).enqueue(new Callback<Response<ChildAppEntity>>() {

                    @Override
                    public void onResponse(Call<Response<ChildAppEntity>> call, Response<ChildAppEntity> response) {
                        // A response counts only if ApiClient.isSuccess accepts it and it carries
                        // data. Anything else becomes a WebServiceConnectionException, so an
                        // accepted response with null data is reported as an error.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        // onCompleted follows either branch, but RxJava drops it after onError, so
                        // the caller sees either onNext then onCompleted, or only onError.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<ChildAppEntity>> call, Throwable throwable) {
                        // Transport failures pass the library's Throwable through unchanged.
                        subscriber.onError(throwable);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
    /**
     * 获取非允许列表
     */
    public static void loadDisallowedApps(Subscriber<ChildAppEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        UserInfoEntity.ChildInfoEntity childEntity = AccountStore.getFirstChild();
        if (childEntity == null || TextUtils.isEmpty(childEntity.uuid)) {
            LogUtil.warnDefaultTag("child or uuid is empty! ");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("uuid", childEntity.uuid);
        final JsonObject requestParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<ChildAppEntity>() {
            @Override
            public void call(final Subscriber<? super ChildAppEntity> subscriber) {
                WhitelistApiHolder.WhitelistApi api = WhitelistApiHolder.getApi();
                // Requests the disallowed list from getChildAppDisallowed; the response handling
                // below follows the same rules as for the allowed list.
                api.getChildAppDisallowed(requestParams.toString()).enqueue(new Callback<Response<ChildAppEntity>>() {

                    @Override
                    public void onResponse(Call<Response<ChildAppEntity>> call, Response<ChildAppEntity> response) {
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<ChildAppEntity>> call, Throwable throwable) {
                        subscriber.onError(throwable);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
    /**
     * 获取全部列表
     */
    public static void loadAllApps(Subscriber<ChildAppEntity> subscriber) {
        if (ObjectUtils.isNull(subscriber)) {
            return;
        }
        UserInfoEntity.ChildInfoEntity childEntity = AccountStore.getFirstChild();
        if (childEntity == null || TextUtils.isEmpty(childEntity.uuid)) {
            LogUtil.warnDefaultTag("child or uuid is empty! ");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("uuid", childEntity.uuid);
        final JsonObject requestParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<ChildAppEntity>() {
            @Override
            public void call(final Subscriber<? super ChildAppEntity> subscriber) {
                WhitelistApiHolder.WhitelistApi api = WhitelistApiHolder.getApi();
                // Asks getChildAppAll for the full app list; the result arrives as the same
                // ChildAppEntity type used for the allowed and disallowed lists.
                api.getChildAppAll(requestParams.toString()).enqueue(new Callback<Response<ChildAppEntity>>() {

                    @Override
                    public void onResponse(Call<Response<ChildAppEntity>> call, Response<ChildAppEntity> response) {
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();

                    }

                    @Override
                    public void onFailure(Call<Response<ChildAppEntity>> call, Throwable throwable) {
                        // As in the other methods, a network failure goes straight to onError with
                        // the library's Throwable, followed by an onCompleted that RxJava drops.
                        subscriber.onError(throwable);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
    /**
     * 更新白名单列表
     */
    public static void updateAllowedApps(List<AppInfoEntity> allowedList, Subscriber<UpdateChildAppEntity> subscriber){
        // Only the subscriber is checked here, so a null or empty allowedList still goes on to
        // JsonUtil.listToJsonArray and is sent.
        if(ObjectUtils.isNull(subscriber)){
            return;
        }
        UserInfoEntity.ChildInfoEntity childEntity = AccountStore.getFirstChild();
        if(childEntity == null || TextUtils.isEmpty(childEntity.uuid)){
            LogUtil.warnDefaultTag("child or uuid is empty! ");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("uuid", childEntity.uuid);
        // The app list goes under "applications" next to "uuid", in whatever form
        // JsonUtil.listToJsonArray produces.
        params.add("applications", JsonUtil.listToJsonArray(allowedList));
        final JsonObject requestParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<UpdateChildAppEntity>() {
            @Override
            public void call(final Subscriber<? super UpdateChildAppEntity> subscriber) {
                WhitelistApiHolder.WhitelistApi api = WhitelistApiHolder.getApi();
                // Posts to updateChildAppAllowed; on success the subscriber receives the
                // UpdateChildAppEntity, from which WhitelistManager reads the retransmission
                // value.
                api.updateChildAppAllowed(requestParams.toString()).enqueue(new Callback<Response<UpdateChildAppEntity>>() {

                    @Override
                    public void onResponse(Call<Response<UpdateChildAppEntity>> call, Response<UpdateChildAppEntity> response) {
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<UpdateChildAppEntity>> call, Throwable throwable) {
                        subscriber.onError(throwable);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
    /**
     * 更新非白名单列表：移出白名单
     */
    public static void updateDisallowedApps(List<AppInfoEntity> disallowedList, Subscriber<UpdateChildAppEntity> subscriber){
        // Unlike updateAllowedApps, this method also returns at once for a null or empty list,
        // again without calling the subscriber.
        if(ObjectUtils.isNull(subscriber) || disallowedList == null || disallowedList.isEmpty()){
            return;
        }
        UserInfoEntity.ChildInfoEntity childEntity = AccountStore.getFirstChild();
        if(childEntity == null || TextUtils.isEmpty(childEntity.uuid)){
            LogUtil.warnDefaultTag("child or uuid is empty! ");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("uuid", childEntity.uuid);
        // The body has the same shape as in updateAllowedApps, the uuid plus the list under
        // "applications"; only the endpoint differs.
        params.add("applications", JsonUtil.listToJsonArray(disallowedList));
        final JsonObject requestParams = CommonParams.buildParams(AppRuntime.getContext(), params);
        Observable.create(new Observable.OnSubscribe<UpdateChildAppEntity>() {
            @Override
            public void call(final Subscriber<? super UpdateChildAppEntity> subscriber) {
                WhitelistApiHolder.WhitelistApi api = WhitelistApiHolder.getApi();
                api.updateChildAppDisallowed(requestParams.toString()).enqueue(new Callback<Response<UpdateChildAppEntity>>() {

                    @Override
                    public void onResponse(Call<Response<UpdateChildAppEntity>> call, Response<UpdateChildAppEntity> response) {
                        // Success here requires both an accepted response and non-null data, the
                        // same rule as every other method in this class.
                        if (ApiClient.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call<Response<UpdateChildAppEntity>> call, Throwable throwable) {
                        subscriber.onError(throwable);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

}
