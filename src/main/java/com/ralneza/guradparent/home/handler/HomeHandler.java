/*
 * Runs home-screen startup steps one at a time on the handler's thread, in ascending id order.
 * enqueueTask inserts an id into the lock-guarded pendingIds list and, when that list goes from
 * empty to one entry, posts a kick message with what 0. Each handleMessage runs its message, then
 * takes the next id from the front of the list and posts it, so steps run one after another. Ids
 * above Other.BASE run without the activity; smaller ones run only while the weakly held
 * HomeActivity is not finishing.
 */
package com.ralneza.guradparent.home.handler;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.config.ConfigManager;
import com.ralneza.guradparent.home.HomeActivity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.os.SdkInitializer;
import com.ralneza.guradparent.ui.update.UpdateChecker;
import com.ralneza.library.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeHandler extends Handler {

    /**
     * Pending ids, sorted ascending with no duplicates; read and changed only inside lock.
     */
    private final ArrayList<Integer> pendingIds;
    private final Object lock;
    /**
     * Held weakly so queued messages do not keep the activity alive; get() returns null once it is
     * collected.
     */
    private WeakReference<HomeActivity> activityRef;

    public HomeHandler(HomeActivity activity) {
        activityRef = new WeakReference<>(activity);
        pendingIds = new ArrayList<>();
        lock = new Object();
    }

    /**
     * Takes the smallest pending id off the front, or returns 0 when the list is empty; no task
     * uses 0, so handleMessage treats it as the end of the chain.
     */
    private int pollPendingId() {
        int what = 0;
        synchronized (lock) {
            int count = pendingIds.size();
            if (count > 0) {
                int first = pendingIds.get(0);
                pendingIds.remove(0);
                what = first;
            }
            return what;
        }
    }

    private void processMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Background steps need no activity, so they run even after it is finishing.
        if (msg.what > Other.BASE) {
            switch (msg.what) {
                case Other.INIT_LOW_SDK:
                    SdkInitializer.initMapSdk((Application) AppRuntime.getContext());
                    break;
                case Other.INIT_SDK_BACKGROUND:
                    SdkInitializer.initInBackground((Application) AppRuntime.getContext());
                    break;
                case Other.AUTO_LOGIN:
                    AccountManager.getInstance().initUserInfoListener();
                    if (AccountStore.hasLoginData()) {
                        AccountManager.getInstance().autoLogin();
                    }
                    break;
                case Other.AUTO_CHECK_UPDATE:
                    UpdateChecker.getInstance().checkUpdateSilently(false, null);
                    break;
                case Other.FETCH_COMMON_CONFIG:
                    ConfigManager.fetchConfig();
                    break;
            }
            return;
        }
        HomeActivity activity = activityRef.get();
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        switch (msg.what) {
            case UI.SHOW_PRIVACY:
                activity.showPrivacyDialog();
                break;
            // INIT_SDK is 2, below BASE, so unlike the other Other ids it is skipped when the
            // activity is finishing.
            case Other.INIT_SDK:
                SdkInitializer.initStatistics((Application) AppRuntime.getContext());
                break;
            case UI.SHOW_PRINCIPLE:
                activity.showPrinciple();
                break;
            case UI.SHOW_MAIN:
                activity.showMain();
                break;
        }
    }

    private void sendTask(int messageId) {
        sendEmptyMessage(messageId);
    }

    /**
     * Drops messages already posted for each known id; the kick message 0 and ids still waiting in
     * pendingIds are left as they are.
     */
    public void cancelTasks() {
        removeMessages(UI.SHOW_PRIVACY);
        removeMessages(UI.SHOW_PRINCIPLE);
        removeMessages(UI.SHOW_MAIN);
        removeMessages(Other.INIT_SDK);
        removeMessages(Other.INIT_LOW_SDK);
        removeMessages(Other.INIT_SDK_BACKGROUND);
        removeMessages(Other.AUTO_LOGIN);
        removeMessages(Other.AUTO_CHECK_UPDATE);
        removeMessages(Other.FETCH_COMMON_CONFIG);
    }

    /**
     * Example: with [1, 1003] pending, enqueueTask(3) stops at 1003 and inserts there, giving [1,
     * 3, 1003], while enqueueTask(1) returns at once and posts nothing.
     */
    public void enqueueTask(int what) {
        synchronized (lock) {
            if (pendingIds.size() == 0) {
                pendingIds.add(what);
            } else {
                int pos = -1;
                for (int i = 0; i < pendingIds.size(); i++) {
                    int id = pendingIds.get(i);
                    if (what == id) {
                        //already queued
                        return;
                    } else if (what < id) {
                        //keep the queue sorted: insert before the first larger id
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) {
                    pendingIds.add(what);
                } else {
                    pendingIds.add(pos, what);
                }
            }
            // Only the entry that makes the list non-empty starts a chain; later entries are
            // picked up as handleMessage polls the list.
            if (pendingIds.size() == 1) {
                sendTask(0);
            }
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        processMessage(msg);
        // Posts the next step only after this one has run; the chain stops when pollPendingId
        // returns 0.
        int id = pollPendingId();
        if (id != 0) {
            sendTask(id);
        }
    }
}
