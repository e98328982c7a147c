/*
 * Tests BindChildManager's helpers and BindPollHandler's polling against ReportedChild. Because
 * the bindchild package is instrumented, the poller's time follows Robolectric's main-looper
 * clock, so idleFor jumps whole minutes at once. BindPollHandler is a single shared instance, so
 * tearDown resets it before the next test runs.
 */
package com.ralneza.guradparent.bindchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.util.ICallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The rules the bind flow rests on: the match code's grouping, the nickname that tells the bound
 * child, and the poll's end. The package is instrumented so the poll's clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.ralneza.guradparent.bindchild")
public class BindRulesTest {

    /**
     * The message code passed to hasMessages to tell whether a further poll is queued.
     */
    private static final int POLL = 1 << 4;

    private ReportedChild backend;
    private final BindPollHandler poller = BindPollHandler.getInstance();
    private BindResultEvent posted;

    @Before
    public void setUp() throws Exception {
        backend = new ReportedChild();
        backend.signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Removes pending polls so that a message queued in one test cannot run in the next.
        poller.reset();
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onBindResult(BindResultEvent event) {
        posted = event;
    }

    /**
     * Performs both halves of a bind. It first asks for a match code as the parent, with this
     * nickname and age 9, then submits that code as the child's device.
     */
    private void bindChild(String nickname) {
        String code = backend.call("/v1/user/get-match-code", "{passid:" + ReportedChild.PASS_ID + ",nickName:'" + nickname + "',age:9}")
                .get("matchCode").getAsString();
        backend.call("/child/bind", "{model:'Pad',matchCode:'" + code + "'}");
    }

    @Test
    public void theMatchCodeIsGrouped3_4_4() {
        // An 11-digit code is split 3-4-4; a 10-digit one comes back unchanged, and null passes
        // through.
        assertEquals("123 4567 8901", BindChildManager.formatMatchCode("12345678901"));
        assertEquals("1234567890", BindChildManager.formatMatchCode("1234567890"));
        assertNull(BindChildManager.formatMatchCode(null));
    }

    @Test
    public void onlyAChildWithTheTypedNicknameCountsAsBound() {
        bindChild("小明");
        // Starts as null so the wait can tell "no answer yet" apart from false.
        Boolean[] bound = new Boolean[1];
        ICallback<UserInfoEntity> callback = new ICallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity data) {
                bound[0] = true;
            }

            @Override
            public void onFailed() {
                bound[0] = false;
            }
        };
        BindChildManager manager = new BindChildManager();
        // The temporary nickname must match the bound child's. The child is named 小明, so the check
        // with 小红 fails even though a child is bound.
        BindChildManager.saveTemp("小红", 9);
        manager.checkChildBound(callback);
        ReportedChild.waitFor(() -> bound[0] != null);
        assertFalse(bound[0]);

        bound[0] = null;
        BindChildManager.saveTemp("小明", 9);
        manager.checkChildBound(callback);
        ReportedChild.waitFor(() -> bound[0] != null);
        assertTrue(bound[0]);
    }

    @Test
    public void thePollGoesOnPastAFailedFetchAndEndsWhenAChildIsBound() {
        // the backend is out of reach for the first fetch
        backend.reachable(false);
        // The first fetch fails, yet the poll must still queue another attempt, which the
        // following wait confirms.
        poller.startPolling();
        ReportedChild.waitFor(() -> poller.hasMessages(POLL));
        backend.reachable(true);
        bindChild("小明");
        // Two minutes of looper time run the queued poll, which now finds the child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        ReportedChild.waitFor(() -> posted != null);
        // Once a child is found, no further poll is queued.
        assertFalse(poller.hasMessages(POLL));
        assertNotNull(AccountStore.getFirstChild());
    }

    @Test
    public void thePollEndsAfterThirtyMinutes() throws InterruptedException {
        poller.startPolling();
        // Polls at 0, 2m1s, ... 28m14s find no child and ask again 2 minutes later; the one at
        // 30m15s is past the limit.
        for (int i = 0; i < 15; i++) {
            ReportedChild.waitFor(() -> poller.hasMessages(POLL));
            // Each 121 s step is one second longer than the two-minute interval, so the queued
            // poll is surely due when the clock stops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        }
        // Past the limit, no new poll may appear. About one second of repeated idling and
        // sleeping, 100 × 10 ms, gives any running fetch time to finish and shows that nothing is
        // queued afterwards.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(poller.hasMessages(POLL));
            Thread.sleep(10);
        }
        // No child was bound, so ending on time posts no result.
        assertNull(posted);
    }
}
