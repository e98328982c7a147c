/*
 * Polls the account's user info on the main looper until the server reports at least one bound
 * child or the 30-minute window since startPolling has passed. Each poll message triggers one
 * fetch. Its callback either stores the children, posts a successful BindResultEvent and resets,
 * or schedules the next poll two minutes later. reset clears both the start time and every queued
 * message, so it serves as both the stop and the cleanup.
 */
package com.ralneza.guradparent.bindchild;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.api.LoginRequests;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.util.JsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Polls the user info until a child is bound or the polling times out.
 */
public class BindPollHandler extends Handler {
    /**
     * Created lazily once under a class lock and bound to the main looper, so handleMessage and
     * all rescheduling run on the UI thread.
     */
    private static BindPollHandler instance;
    /**
     * With 2-minute gaps across this 30-minute window, about fifteen fetches run before the
     * timeout check stops polling.
     */
    private static final long timeoutMs = 30 * 60 * 1000L;
    private static final long pollIntervalMs = 2 * 60 * 1000L;
    private static final int pollMessage = 1 << 4;
    private long lastStartTime;

    private BindPollHandler(@NonNull Looper looper) {
        super(looper);
    }

    public static BindPollHandler getInstance() {
        if (instance == null) {
            synchronized (BindPollHandler.class) {
                if (instance == null) {
                    instance = new BindPollHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * After reset sets lastStartTime to 0, the difference is the whole epoch time, so any fetch
     * result arriving later counts as timed out and stops without rescheduling.
     */
    private boolean isTimedOut() {
        long dt = System.currentTimeMillis() - lastStartTime;
        return dt > timeoutMs;
    }

    public void reset() {
        lastStartTime = 0;
        removeCallbacksAndMessages(null);
    }

    public void startPolling() {
        sendEmptyMessage(pollMessage);
        lastStartTime = System.currentTimeMillis();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what != pollMessage) {
            return;
        }
        LoginRequests.fetchUserInfo(AccountStore.getPassId(), new rx.Subscriber<UserInfoEntity>() {
            @Override
            public void onNext(UserInfoEntity userInfo) {
                boolean hasChildren = false;
                List<UserInfoEntity.ChildInfoEntity> children;
                if (userInfo != null && (children = userInfo.children) != null && children.size() > 0) {
                    hasChildren = true;
                    // The child list is cached as JSON under this key and the nicknames are saved
                    // before the event is posted, so listeners that read AccountStore see the new
                    // data.
                    AccountStore.putString("userchildren2345", JsonUtil.toJson(userInfo.children));
                    AccountStore.saveChildNicknames(userInfo.children);
                }
                if (hasChildren) {
                    EventBus.getDefault().post(new BindResultEvent(true));
                    BindPollHandler.this.reset();
                } else if (BindPollHandler.this.isTimedOut()) {
                    BindPollHandler.this.reset();
                } else {
                    BindPollHandler.this.sendEmptyMessageDelayed(pollMessage, pollIntervalMs);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed fetch counts as no child yet, so polling goes on until the timeout.
                onNext(null);
            }
        });
    }
}
