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
import com.ralneza.guradparent.home.protect.HomeGuardView;
import com.ralneza.guradparent.lock.law.LawLockPrefs;
import com.ralneza.guradparent.lock.law.plan.LockPlan;
import com.ralneza.guradparent.lock.law.plan.LockRule;
import com.ralneza.guradparent.lock.temporary.TempLockEditView;
import com.ralneza.guradparent.lock.temporary.TempLockPrefs;
import com.ralneza.guradparent.schedule.ScheduleUtils;
import com.ralneza.guradparent.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The temporary lock and the lock state kept on the phone for the guard tiles, against the backend
 * stand-in. The protect presenter that opens the sheet and saves the state is not in the build
 * yet, so the sheet is opened as it does and the state saved as its fetchLockState does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockStateTest {

    private LockScreen screen;
    private FragmentActivity activity;
    private HomeGuardView tiles;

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

    private String tile(int id) {
        tiles.refreshLockStatus();
        return screen.text(id);
    }

    private void openTempLock() {
        TempLockEditView sheet = new TempLockEditView(activity);
        if (TempLockPrefs.isInLockTime()) {
            sheet.setUnlockMode();
        } else {
            sheet.setEditMode();
        }
        sheet.show();
    }

    @Test
    public void aTemporaryLockIsSetShownOnItsTileAndUnlocked() {
        screen.membership(10 * DAY);
        openTempLock();
        settle(() -> screen.view(R.id.tv_guide_known) != null);
        screen.tap(R.id.tv_guide_known);
        long now = System.currentTimeMillis();
        screen.tap(R.id.tv_submit);
        settle(() -> screen.view(R.id.tv_submit) == null);
        JsonObject lock = screen.locks().getAsJsonArray("temp").get(0).getAsJsonObject();
        assertEquals(2, lock.get("ctype").getAsInt());
        // from this minute to an hour later, at most 23:59
        long start = lock.get("startTime").getAsLong();
        long end = lock.get("endTime").getAsLong();
        assertTrue(now - start < 60_000);
        assertEquals(Math.min(start + 60 * 60_000L, DateUtils.getDayStartMillis() + (23 * 60 + 59) * 60_000L), end);
        TempLockPrefs.saveLock(lock.get("id").getAsInt(), start, end);
        assertEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTempLockStatus));

        // while it runs, the sheet opens in unlock mode with the saved times
        openTempLock();
        assertEquals(ScheduleUtils.formatTime(ScheduleUtils.toHhmm(start)), screen.text(R.id.tv_lock_start));
        screen.tap(R.id.tv_submit);
        settle(() -> screen.view(R.id.tv_submit) == null);
        assertEquals(0, screen.locks().getAsJsonArray("temp").size());
        assertFalse(TempLockPrefs.hasLock());
        assertFalse(TempLockPrefs.isInLockTime());
        assertNotEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTempLockStatus));
    }

    @Test
    public void withoutMembershipTheTemporaryLockMeetsTheMembershipDialog() {
        screen.membership(-DAY);
        openTempLock();
        screen.tap(R.id.tv_submit);
        assertDialog(R.string.vip_support_prompt);
        assertEquals(0, screen.locks().getAsJsonArray("temp").size());
    }

    @Test
    public void theTimedLockStateIsKeptOnThePhoneForItsTile() {
        // Monday 1 to Sunday 7
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        LockPlan plan = new LockPlan();
        LockRule rule = new LockRule();
        rule.addWeek(today % 7 + 1);
        rule.addTimeRange(new LockRule.TimeRange(0, 2359));
        plan.rules.add(rule);
        LawLockPrefs.save(plan);
        assertNotEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTimeLockStatus));

        rule.addWeek(today);
        LawLockPrefs.save(plan);
        assertEquals(screen.string(R.string.lock_temporary_unbind), tile(R.id.tvTimeLockStatus));
    }
}
