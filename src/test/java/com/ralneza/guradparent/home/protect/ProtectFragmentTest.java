/*
 * Drives ProtectFragment, hosted in a bare FragmentActivity, through a ReportedChild whose
 * sign-in, binding, membership, locks and reports the fragment reads back. Each test calls show()
 * to build the activity and commit the fragment. It then changes account or child state and either
 * posts an EventBus event or pauses and resumes the activity to make the fragment refresh.
 * Asynchronous loads are awaited with ReportedChild.waitFor on visible text, and screen launches
 * are checked by popping the application's queue of started activities.
 */
package com.ralneza.guradparent.home.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.bindchild.BindChildActivity;
import com.ralneza.guradparent.bindchild.ChildInfoActivity;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.home.record.widget.RecordingCanvas;
import com.ralneza.guradparent.location.LocationActivity;
import com.ralneza.guradparent.lock.law.LockWithLawActivity;
import com.ralneza.guradparent.screenshot.ScreenshotActivity;
import com.ralneza.guradparent.whitelist.WhitelistActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProtectFragmentTest {

    private ReportedChild child;
    /**
     * Set only by show(); tearDown destroys it, so every test must call show() before it ends.
     */
    private ActivityController<FragmentActivity> controller;
    private View root;

    @Before
    public void setUp() throws Exception {
        child = new ReportedChild();
    }

    @After
    public void tearDown() {
        controller.destroy();
        child.stop();
    }

    /**
     * commitNow attaches the fragment synchronously, so its views exist when root is read; root is
     * the window's root, so any view on the page can be found from it.
     */
    private void show() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ProtectFragment()).commitNow();
        root = controller.get().findViewById(R.id.homeGuardView).getRootView();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String cell(int position) {
        RecyclerView grid = root.findViewById(R.id.gri_function_container);
        // A RecyclerView creates its item views only when laid out; without this measure and
        // layout, getChildAt would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 500);
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    private int bars() {
        return RecordingCanvas.draw(root.findViewById(R.id.histogram_use_record), 480, 200).bars.size();
    }

    @Test
    public void bindCardFollowsTheAccountAndTheMembership() {
        show();
        assertEquals(root.getContext().getString(R.string.no_phone_bind), text(R.id.tv_bind_nick));
        assertEquals(root.getContext().getString(R.string.guard_now_hint), text(R.id.tv_bind_status_hint));
        assertEquals("立即绑定", text(R.id.tv_bind_now));

        child.signInAndBind();
        // The card is checked after this BindResultEvent, which is the signal the fragment
        // receives for the new binding.
        EventBus.getDefault().post(new BindResultEvent(true));
        assertEquals(ReportedChild.NICKNAME, text(R.id.tv_bind_nick));
        assertEquals("已守护 1 天", text(R.id.tv_vip_date));
        assertEquals(View.GONE, root.findViewById(R.id.tv_bind_now).getVisibility());
        ReportedChild.click(root.findViewById(R.id.ivNickNameBg));
        assertStarted(ChildInfoActivity.class);

        // a member (only a test may make one) sees the days left and the membership button
        setVip(3);
        assertEquals("免费会员剩余 3 天", text(R.id.tv_vip_date));
        assertEquals("开通VIP", text(R.id.tv_bind_now));
        // A negative count gives a membership that ended a day ago, so the card switches to the
        // expired hint and hides the date line.
        setVip(-1);
        assertEquals(root.getContext().getString(R.string.vip_out_of_dateline), text(R.id.tv_bind_status_hint));
        assertEquals(View.GONE, root.findViewById(R.id.tv_vip_date).getVisibility());
    }

    private void setVip(int daysLeft) {
        // Expiry in ms from now: for 3 days, 3 × 86,400,000 − 60,000 = 259,140,000, a minute short
        // of three full days. The posted SignInResultEvent makes the fragment read the new
        // membership.
        child.membership(daysLeft * 86_400_000L - 60_000);
        EventBus.getDefault().post(new SignInResultEvent());
    }

    @Test
    public void statusGridAndChartShowWhatTheChildReported() {
        child.signInAndBind();
        show();
        // The grid fills only after the report arrives, so the test waits until cell 1 shows the
        // reported percentage before reading the other cells.
        ReportedChild.waitFor(() -> cell(1).equals("80%"));
        assertEquals("守护中", cell(0));
        assertEquals("正在使用", cell(3));
        ReportedChild.waitFor(() -> text(R.id.tv_time_total).contains("180"));
        assertEquals(24, bars());
        // the week tab, chosen before the page is left, is what the chart shows when it comes back
        ReportedChild.click(root.findViewById(R.id.tv_week));
        ReportedChild.waitFor(() -> bars() == 7);
        // Adds 60 minutes dated one day back; pause and resume make the fragment load again. A
        // total of 240 with seven bars shows the reload kept the week range.
        child.call("/child/report", "{uuid:'" + child.uuid + "',usage:[{minutes:60,time:" + (System.currentTimeMillis() - 86_400_000L) + "}]}");
        controller.pause().resume();
        ReportedChild.waitFor(() -> text(R.id.tv_time_total).contains("240"));
        assertEquals(7, bars());

        RecyclerView grid = root.findViewById(R.id.gri_function_container);
        // Clicking a status cell opens its explanation dialog; ShadowDialog.getLatestDialog
        // returns the most recent one.
        ReportedChild.click(grid.getChildAt(1));
        assertEquals("剩余电量说明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ReportedChild.click(root.findViewById(R.id.tv_default_child));
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatusDesDialog);
    }

    @Test
    public void withoutChildACellAsksToBindFirstAndTheCardStartsBinding() {
        show();
        RecyclerView grid = root.findViewById(R.id.gri_function_container);
        // Called only for its layout side effect, so the grid has item views to click.
        cell(0);
        ReportedChild.click(grid.getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(root.getContext().getString(R.string.please_bind_first),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        child.signIn();
        ReportedChild.click(root.findViewById(R.id.guideBindBg));
        assertStarted(BindChildActivity.class);
    }

    @Test
    public void tilesOpenTheirScreensAndShowTheLockState() {
        child.signInAndBind();
        long now = System.currentTimeMillis();
        // a temporary lock now, and a timed one over 9:00-11:00 today (the clock reads 10:00)
        int weekDay = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The ctype 2 entry is the temporary lock, with epoch-ms start and end around now; the
        // ctype 1 entry is the timed lock for today's weekDay, with start and end written as 900
        // and 1100.
        child.call("/v1/strategy/update-lock", "{uuid:'" + child.uuid + "',list:[{uuid:'" + child.uuid
                + "',ctype:2,startTime:'" + (now - 60_000) + "',endTime:'" + (now + 3_600_000) + "'},{uuid:'" + child.uuid
                + "',groupName:'school',weekDay:" + weekDay + ",startTime:'900',endTime:'1100',ctype:1}]}");
        show();
        String locked = root.getContext().getString(R.string.lock_temporary_unbind);
        ReportedChild.waitFor(() -> text(R.id.tvTempLockStatus).equals(locked));
        assertEquals(locked, text(R.id.tvTimeLockStatus));

        // tiles[i] must open screens[i]; the two arrays have to keep the same length and order.
        int[] tiles = {R.id.timeLockBg, R.id.blackListBg, R.id.screenShotBg, R.id.locationBg, R.id.deviceBg};
        Class<?>[] screens = {LockWithLawActivity.class, WhitelistActivity.class, ScreenshotActivity.class,
                LocationActivity.class, ChildInfoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            ReportedChild.click(root.findViewById(tiles[i]));
            assertStarted(screens[i]);
        }
    }

    private static void assertStarted(Class<?> screen) {
        // Pops the next entry from the application's queue of started activities, so each check
        // must follow its click in order, and each start is consumed once.
        assertEquals(screen.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
