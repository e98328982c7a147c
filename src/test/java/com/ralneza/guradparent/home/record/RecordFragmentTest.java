/*
 * Checks RecordFragment's usage charts, app list and account header. The data comes from a
 * ReportedChild or, before any child is bound, from the RecordDefaults samples. show() commits the
 * fragment synchronously and keeps its view as root, and bars() turns the histogram into bar
 * heights by drawing it onto a RecordingCanvas. Refreshes are triggered by a SignInResultEvent, by
 * pausing and resuming the activity, or by setUserVisibleHint.
 */
package com.ralneza.guradparent.home.record;

import static com.ralneza.guradparent.home.ReportedChild.appNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.home.record.model.RecordDefaults;
import com.ralneza.guradparent.home.record.widget.RecordingCanvas;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    private ReportedChild child;
    /**
     * Set only by show(), which tearDown relies on to destroy the activity.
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

    private RecordFragment show() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecordFragment fragment = new RecordFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        return fragment;
    }

    private List<Float> bars() {
        List<Float> heights = new ArrayList<>();
        // Drawn at a fixed 480 × 200, so heights compare within one draw; each recorded rectangle
        // is one bar.
        RecordingCanvas.draw(root.findViewById(R.id.histogram_use_record), 480, 200).bars
                .forEach(bar -> heights.add(bar.height()));
        return heights;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void appListIsSortedAndDropsRowsWithoutNameOrIcon() {
        child.signInAndBind();
        show();
        // The list loads asynchronously; three rows are expected once the rows lacking a name or
        // an icon are dropped.
        ReportedChild.waitFor(() -> appNames(root).size() == 3);
        assertEquals(Arrays.asList("Maths", "Words", "Notes"), appNames(root));
        assertEquals(View.GONE, root.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(ReportedChild.NICKNAME, text(R.id.tv_bind_nick));
    }

    @Test
    public void chartsShowTheReportedUsage() {
        child.signInAndBind();
        show();
        ReportedChild.waitFor(() -> text(R.id.tv_time_total).contains("180"));
        List<Float> today = bars();
        assertEquals(24, today.size());
        // Hour 8 serves as the reference full bar; hour 10 must match it and hour 11 must be
        // empty, following the usage ReportedChild reports.
        float full = today.get(8);
        assertTrue(full > 0);
        assertEquals(full, today.get(10), 0.01f);
        assertEquals(0f, today.get(11), 0.01f);
        ReportedChild.click(root.findViewById(R.id.tv_week));
        ReportedChild.waitFor(() -> bars().size() == 7);
        assertTrue(root.findViewById(R.id.tv_week).isSelected());
        ReportedChild.click(root.findViewById(R.id.tv_month));
        ReportedChild.waitFor(() -> bars().size() == 30);
        // left and come back to: the month tab's chart is reloaded, not today's
        child.call("/child/report", "{uuid:'" + child.uuid + "',usage:[{minutes:60,time:" + (System.currentTimeMillis() - 86_400_000L) + "}]}");
        controller.pause().resume();
        ReportedChild.waitFor(() -> text(R.id.tv_time_total).contains("240"));
        assertEquals(30, bars().size());
    }

    @Test
    public void withoutChildShowsSamplesThenRefreshesOnSignInAndOnBecomingVisible() {
        RecordFragment fragment = show();
        // With no child, the chart draws one bar per sample in RecordDefaults.hourlyUsage.
        assertEquals(RecordDefaults.hourlyUsage.length, bars().size());
        assertEquals(Arrays.asList("爱作业", "钉钉", "有道云笔记", "作业帮"), appNames(root));
        assertEquals(root.getContext().getString(R.string.no_phone_bind), text(R.id.tv_bind_nick));
        child.signInAndBind();
        // An empty appUsage list makes the next app-list load come back with no rows.
        child.call("/child/report", "{uuid:'" + child.uuid + "',appUsage:[]}");
        EventBus.getDefault().post(new SignInResultEvent());
        assertEquals(ReportedChild.NICKNAME, text(R.id.tv_bind_nick));
        // shown again (e.g. paged to): the child reported no apps, so the empty view shows
        fragment.setUserVisibleHint(true);
        ReportedChild.waitFor(() -> root.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.fl_app_use).getVisibility());
    }
}
