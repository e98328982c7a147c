/*
 * Checks when BaseFragment calls onVisibleToUser. The call happens only while the fragment has its
 * view and a true visible hint, and firstVisibleToUser is true on the first call only. Page
 * records each call's flag, so the tests can compare the list of calls. A screen closing on top of
 * the activity repeats the call only for the page that is shown.
 */
package com.ralneza.library.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        final List<Boolean> shown = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare view is enough for the fragment to count as having its view.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void onVisibleToUser(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstVisibleToUser) {
            shown.add(firstVisibleToUser);
        }
    }

    @Test
    public void hookWaitsForTheViewAndTheShownPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        Page page = new Page();
        // The hint is false when the page is added, so creating its view alone triggers nothing.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(0, page.shown.size());
        page.setUserVisibleHint(true);
        // Hiding records nothing, and the next show records false because it is not the first.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(List.of(true, false), page.shown);

        Page early = new Page();
        // A hint given before the page is added has no view to act on, so the call waits for the
        // commit.
        early.setUserVisibleHint(true);
        assertEquals(0, early.shown.size());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        assertEquals(List.of(true), early.shown);

        // a screen on top closes: the shown page is shown again, once; the page off view is not
        page.setUserVisibleHint(false);
        // The pause, stop, restart and resume cycle stands for a screen on top closing.
        controller.pause().stop().restart().resume();
        assertEquals(List.of(true, false), early.shown);
        // page gets no new entry because its hint is false.
        assertEquals(List.of(true, false), page.shown);
    }
}
