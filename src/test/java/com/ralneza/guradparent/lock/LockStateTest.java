/*
 * Sets HomeGuardView as the content of a plain FragmentActivity opened through LockScreen and
 * drives the ProtectPresenter calls directly, reading tile text after refreshLockStatus(). One
 * test sets and lifts a temporary lock and checks the backend's "temp" list and TempLockPrefs.
 * Another checks that a non-member meets the membership dialog and nothing is saved. The third
 * saves timed rules and checks that LawLockPrefs holds them and that the time-lock tile follows
 * whether one covers today.
 */
package com.ralneza.guradparent.lock;

import static com.ralneza.guradparent.lock.LockScreen.DAY;
import static com.ralneza.guradparent.lock.LockScreen.assertDialog;
import static com.ralneza.guradparent.lock.LockScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.home.protect.HomeGuardView;
import com.ralneza.guradparent.home.protect.ProtectPresenter;
import com.ralneza.guradparent.lock.law.LawLockPrefs;
import com.ralneza.guradparent.lock.temporary.TempLockPrefs;
import com.ralneza.guradparent.schedule.ScheduleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The temporary lock and the lock state the protect tab keeps on the phone, through the protect
 * presenter and the guard tiles, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockStateTest {

    private LockScreen screen;
    private FragmentActivity activity;
    private HomeGuardView tiles;
    /**
     * The presenter gets a null argument; the tests reach the UI only through the activity passed
     * to showTempLock.
     */
    private final ProtectPresenter presenter = new ProtectPresenter(null);

    @Before
    public void setUp() throws Exception {
        screen = new LockScreen();
        activity = screen.open(FragmentActivity.class);
        tiles = new HomeGuardView(activity);
        activity.setContentView(tiles);
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    /**
     * Refreshes the tiles before reading, so the text reflects the lock state saved since the last
     * refresh.
     */
    private String tile(int id) {
        tiles.refreshLockStatus();
        return screen.text(id);
    }

    @Test
    public void aTemporaryLockIsSetShownOnItsTileAndUnlocked() {
        screen.child.membership(10 * DAY);
        presenter.showTempLock(activity);
        // The sheet appears once the looper runs, and the first time a guide lies over it until
        // dismissed.
        settle(() -> screen.view(R.id.tv_guide_known) != null);
        screen.tap(R.id.tv_guide_known);
        // a time opens the picker
        screen.tap(R.id.tv_lock_start);
        // Closes the picker without changing the time, so the proposed times are the ones
        // submitted.
        screen.tap(R.id.iv_cancel);
        long now = System.currentTimeMillis();
        screen.tap(R.id.tv_submit);
        // Waits both for the sheet to close and for TempLockPrefs to hold the lock, which happens
        // after the backend answers.
        settle(() -> screen.view(R.id.tv_submit) == null && TempLockPrefs.hasLock());
        JsonObject lock = screen.locks().getAsJsonArray("temp").get(0).getAsJsonObject();
        // ctype 2 marks the temporary lock, against ctype 1 for the timed rules that saveRule
        // writes.
        assertEquals(2, lock.get("ctype").getAsInt());
        // from this minute (the helper's 10:00) to an hour later
        long start = lock.get("startTime").getAsLong();
        // The start must fall within a minute of submitting, and the end exactly 60 × 60,000 =
        // 3,600,000 ms later.
        assertTrue(now - start < 60_000);
        assertEquals(start + 60 * 60_000L, lock.get("endTime").getAsLong());
        assertEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTempLockStatus));

        // while it runs, the tile opens the sheet in unlock mode with the saved times
        presenter.showTempLock(activity);
        assertEquals(ScheduleUtils.formatTime(ScheduleUtils.toHhmm(start)), screen.text(R.id.tv_lock_start));
        screen.tap(R.id.tv_submit);
        settle(() -> screen.view(R.id.tv_submit) == null);
        // Submitting in unlock mode must delete the lock on the backend and clear both local
        // flags.
        assertEquals(0, screen.locks().getAsJsonArray("temp").size());
        assertFalse(TempLockPrefs.hasLock());
        assertFalse(TempLockPrefs.isInLockTime());
        assertNotEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTempLockStatus));

        // late in the day the proposed end stops at 23:59
        ReportedChild.setLocalTime(23, 30);
        presenter.showTempLock(activity);
        assertEquals("23:59", screen.text(R.id.tv_lock_end));
    }

    @Test
    public void withoutMembershipTheTemporaryLockMeetsTheMembershipDialog() {
        // A negative length puts the end of membership a day in the past.
        screen.child.membership(-DAY);
        presenter.showTempLock(activity);
        screen.tap(R.id.tv_submit);
        assertDialog(R.string.vip_support_prompt);
        // The refused submit must not reach the backend.
        assertEquals(0, screen.locks().getAsJsonArray("temp").size());
    }

    @Test
    public void theTimedLockStateIsKeptOnThePhoneForItsTile() {
        screen.child.membership(10 * DAY);
        // Monday 1 to Sunday 7
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // today % 7 + 1 is tomorrow in the same numbering (Sunday 7 → 1), so this all-day rule
        // misses today and the tile must not show a lock.
        screen.saveRule("1", today % 7 + 1, 0, 2359);
        presenter.fetchLockState();
        settle(() -> LawLockPrefs.load() != null && LawLockPrefs.load().rules.size() == 1);
        assertNotEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTimeLockStatus));

        // A second group covering the whole of today makes the time lock active, so the tile must
        // now show it.
        screen.saveRule("2", today, 0, 2359);
        presenter.fetchLockState();
        settle(() -> LawLockPrefs.load().rules.size() == 2);
        assertEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTimeLockStatus));
    }
}
