/*
 * Wraps WhitelistService's asynchronous calls for the current child's app whitelist: loading the
 * allowed and disallowed app lists, and moving apps into or out of the whitelist. It also offers a
 * local name filter and a fixed demo list. Network results arrive through RxJava Subscribers and
 * are passed on to ICallback listeners. The move methods flip each entity's allowed flag in place
 * and flip it back when the request reports an error. Polling reuses the listener stored by the
 * last loadAllowedApps call, so polled results only reach a listener once one has been stored.
 */
package com.ralneza.guradparent.whitelist;

import android.text.TextUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.job.PollingJob;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.whitelist.api.WhitelistService;
import com.ralneza.guradparent.whitelist.entity.AppInfoEntity;
import com.ralneza.guradparent.whitelist.entity.ChildAppEntity;
import com.ralneza.guradparent.whitelist.entity.DemoAppInfoEntity;
import com.ralneza.guradparent.whitelist.entity.UpdateChildAppEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 白名单功能管理类
 * @use 获取设备的应用列表、禁止应用、允许应用、将白名单同步到服务器
 */
public class WhitelistManager {
    /**
     * Created lazily by startPolling and dropped by stopPolling; pausePolling keeps it, so a later
     * startPolling calls start on the same job again.
     */
    private PollingJob pollingJob;
    /**
     * Listener most recently passed to loadAllowedApps; each polling run hands it back to
     * loadAllowedApps, so polled results go to that listener, or nowhere while it is null.
     */
    private ICallback<List<AppInfoEntity>> callback;
    /**
     * 获取白名单允许的应用
     */
    public void loadAllowedApps(ICallback<List<AppInfoEntity>> listener) {
        callback = listener;
        WhitelistService.loadAllowedApps(new Subscriber<ChildAppEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(listener != null){
                    listener.onFailed();
                }
            }

            @Override
            public void onNext(ChildAppEntity childAppEntity) {
                // Only the applications field of the response reaches the listener; a null
                // response is dropped without calling onFailed.
                if(childAppEntity != null && listener != null){
                    listener.onSuccess(childAppEntity.applications);
                }
            }
        });
    }
    /**
     *  以轮询方式获取白名单允许的应用列表
     */
    public void startPolling() {
        // Only the first call builds the job, so repeated startPolling calls reuse one job instead
        // of creating several.
        if(pollingJob == null){
            // "whitelist" is the name given to PollingJob. doJobCount is ignored, so every run
            // makes the same request. The base and step intervals are both 5000 (5 * 1000L).
            pollingJob = new PollingJob("whitelist", new PollingJob.JobCallback() {
                @Override
                public void doJob(int doJobCount) {
                    loadAllowedApps(callback);
                }

                @Override
                public void onJobFinish() {

                }
            }).setBaseInterval(5 * 1000L).setStepInterval(5 * 1000L);
        }
        pollingJob.start();
    }
    /**
     * 停止轮询获取白名单列表
     */
    public void stopPolling() {
        if(pollingJob != null){
            // Calling destroy and then nulling the field makes the next startPolling build a fresh
            // job, whereas pausePolling only calls stop and keeps the job.
            pollingJob.destroy();
            pollingJob = null;
        }
    }
    /**
     * 暂停
     */
    public void pausePolling(){
        if(pollingJob != null){
            pollingJob.stop();
        }
    }
    /**
     * 移出白名单
     */
    public void disallowApp(AppInfoEntity entity, ICallback<Boolean> callback){
        // A null entity is ignored: no request is sent and the callback is never called.
        if(entity == null){
            return;
        }
        List<AppInfoEntity> list = new ArrayList<>();
        // This changes the caller's own object; disallowApps marks it allowed again if the request
        // fails.
        entity.allowed = false;
        list.add(entity);
        disallowApps(list, callback);
    }
    /**
     * 移出白名单
     */
    public void disallowApps(List<AppInfoEntity> list, final ICallback<Boolean> resultCallback){
        // A null or empty list returns without a request or a callback.
        if(list != null && !list.isEmpty()){
            WhitelistService.updateDisallowedApps(list, new Subscriber<UpdateChildAppEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure, every non-null entry in the list is set to allowed = true,
                    // whether or not it was set false beforehand, and then onFailed is called.
                    for(AppInfoEntity entity : list){
                        if(entity != null){
                            entity.allowed = true;
                        }
                    }
                    if(resultCallback != null){
                        resultCallback.onFailed();
                    }
                }

                @Override
                public void onNext(UpdateChildAppEntity updateChildAppEntity) {
                    if(updateChildAppEntity != null && resultCallback != null){
                        // On success, the response's retransmission value is passed on as the
                        // Boolean result; onSuccess is skipped if the response or the callback is
                        // null.
                        resultCallback.onSuccess(updateChildAppEntity.retransmission);
                    }
                }
            });
        }
    }
    /**
     * 添加进白名单
     */
    public static void allowApps(List<AppInfoEntity> allowedList, final ICallback<Boolean> resultCallback){
        // Entries are marked allowed before the request is built, so the list handed to
        // updateAllowedApps already carries the new flag; onError undoes this by setting allowed =
        // false on each non-null entry.
        if(allowedList != null && !allowedList.isEmpty()){
            for(AppInfoEntity entity : allowedList){
                if(entity != null){
                    entity.allowed = true;
                }
            }
            WhitelistService.updateAllowedApps(allowedList, new Subscriber<UpdateChildAppEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    for(AppInfoEntity entity : allowedList){
                        if(entity != null){
                            entity.allowed = false;
                        }
                    }
                    if(resultCallback != null){
                        resultCallback.onFailed();
                    }
                }

                @Override
                public void onNext(UpdateChildAppEntity updateChildAppEntity) {
                    if(updateChildAppEntity != null && resultCallback != null){
                        resultCallback.onSuccess(updateChildAppEntity.retransmission);
                    }
                }
            });
        }
    }
    /**
     * 获取非白名单应用列表
     */
    public static void loadDisallowedApps(final ICallback<List<AppInfoEntity>> resultCallback) {
        WhitelistService.loadDisallowedApps(new Subscriber<ChildAppEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ChildAppEntity childAppEntity) {
                // Delivers the applications field of the response; if resultCallback is null, the
                // result is discarded.
                if(childAppEntity != null && resultCallback != null){
                    resultCallback.onSuccess(childAppEntity.applications);
                }
            }
        });
    }

    /**
     * 找出包含有matchString的全部应用列表
     */
    public static List<AppInfoEntity> filterApps(List<AppInfoEntity> originList, String matchString) {
        // When there is nothing to filter (null or empty input, or an empty match string), the
        // same list object is returned rather than a new one.
        if(originList == null || originList.isEmpty() || TextUtils.isEmpty(matchString)){
            return originList;
        }

        List<AppInfoEntity> resultList = new ArrayList<>();
        // Null entries and entries with an empty appName are skipped. Matching is a
        // case-insensitive substring test using default-locale lowercasing. Example: names "Math
        // Quiz" and "Notes" with matchString "QUIZ" give a one-item list holding "Math Quiz".
        for(AppInfoEntity entity : originList){
            if(entity == null || TextUtils.isEmpty(entity.appName)){
                continue;
            }
            if(entity.appName.toLowerCase().contains(matchString.toLowerCase())){
                resultList.add(entity);
            }
        }
        return resultList;
    }
    /**
     * 获取演示应用列表
     */
    public static List<DemoAppInfoEntity> getDemoApps() {
        // Builds a new list on each call holding four fixed entries, each marked allowed and given
        // a bundled drawable icon; each brace block scopes its own demoDto so the name can be
        // reused.
        List<DemoAppInfoEntity> list = new ArrayList<>();
        {
            DemoAppInfoEntity demoDto = new DemoAppInfoEntity();
            demoDto.appName = "爱作业";
            demoDto.iconResId = R.drawable.list_ic_aizy;
            demoDto.allowed = true;
            list.add(demoDto);
        }

        {
            DemoAppInfoEntity demoDto = new DemoAppInfoEntity();
            demoDto.appName = "钉钉";
            demoDto.iconResId = R.drawable.list_ic_dingd;
            demoDto.allowed = true;
            list.add(demoDto);
        }

        {
            DemoAppInfoEntity demoDto = new DemoAppInfoEntity();
            demoDto.appName = "有道云笔记";
            demoDto.iconResId = R.drawable.list_ic_youdy;
            demoDto.allowed = true;
            list.add(demoDto);
        }

        {
            DemoAppInfoEntity demoDto = new DemoAppInfoEntity();
            demoDto.appName = "作业帮";
            demoDto.iconResId = R.drawable.list_ic_zuoyb;
            demoDto.allowed = true;
            list.add(demoDto);
        }
        return list;
    }
}
