/*
 * Runs HomeActivity, the launcher screen, end to end under Robolectric against the local backend
 * that ReportedChild starts before each test and stops after it. The tests follow the start-up
 * order: the privacy dialog, shown until SdkInitializer records agreement, then the principle
 * page, then three bottom tabs over a paged content view, with the home guide and sign-in after
 * that. Requests answer on other threads, so tests poll with waitFor. Every tab tap goes through
 * ReportedChild.click so that the app's double-tap guard has let time pass. Helpers find dialogs
 * by fragment tag, shown texts by walking the view tree, and tab pages by fragment class.
 */
package com.ralneza.guradparent.home;

import static com.ralneza.guradparent.home.ReportedChild.appNames;
import static com.ralneza.guradparent.home.ReportedChild.click;
import static com.ralneza.guradparent.home.ReportedChild.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.config.ConfigManager;
import com.ralneza.guradparent.home.protect.ProtectFragment;
import com.ralneza.guradparent.home.record.RecordFragment;
import com.ralneza.guradparent.home.record.widget.RecordingCanvas;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.os.SdkInitializer;
import com.ralneza.guradparent.os.crash.UncaughtHandlerWrapper;
import com.ralneza.guradparent.ui.update.UpdateChecker;
import com.ralneza.guradparent.ui.update.UpdateListener;
import com.ralneza.guradparent.ui.widget.HomeBottomView;
import com.ralneza.guradparent.ui.widget.HomeContentView;
import com.ralneza.library.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start and the home shell, from the launcher activity as the manifest names it, with the
 * backend stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Built fresh for each test. Its constructor registers the application, resets the tap guard
     * and the clock, and starts the backend, so it must exist before any activity is built.
     */
    private ReportedChild backend;

    @Before
    public void setUp() throws IOException {
        backend = new ReportedChild();
    }

    @After
    public void tearDown() {
        // Stops the backend and gives back the time zone. The phone property is cleared so that a
        // value set by the guide test does not carry into the next test.
        backend.stop();
        System.clearProperty("usercenter.phone");
    }

    /**
     * Builds HomeActivity and runs create, start and resume on it. It then runs every task already
     * posted to the main looper, so dialogs and fragment transactions posted during start-up are
     * in place before the test looks.
     */
    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Records agreement before the start, so the activity takes the returning path: no privacy
     * dialog and no principle page.
     */
    private static HomeActivity startAgreed() {
        SdkInitializer.markPrivacyAgreed();
        return start();
    }

    private static View privacyButton(HomeActivity activity, int id) {
        // The dialog is found by its tag; once it has been dismissed the lookup gives null and the
        // next line throws, so call this only while the dialog is shown.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy");
        return dialog.getDialog().findViewById(id);
    }

    /**
     * Collects, depth first in child order, the text of every shown TextView under view, including
     * view itself. Because isShown checks every ancestor, a hidden view and everything below it
     * add nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * findViewsWithText matches a case-insensitive substring of the resource string. The first
     * match that is actually shown is returned, or null when none is, and it is assumed to be a
     * TextView.
     */
    private static TextView shownText(HomeActivity activity, int textRes) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return (TextView) view;
            }
        }
        return null;
    }

    @Test
    public void firstStartRunsTheInitAndAsksForTheAgreementThenShowsThePrinciple() {
        HomeActivity activity = start();
        // the application's whole init ran: crash handling and the activity tracking
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtHandlerWrapper);
        assertEquals(activity, AppRuntime.getInstance().getCurrentActivity());

        // Back and outside taps cannot dismiss the dialog, so agreeing or refusing is the only way
        // out.
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy");
        assertFalse(shadowOf(privacy.getDialog()).isCancelable());
        Spanned content = (Spanned) ((TextView) privacy.getDialog().findViewById(R.id.tv_content)).getText();
        // Both links are checked by character offsets in the dialog text. Each four-character
        // range, 22 to 26 and 27 to 31, must carry exactly one ForegroundColorSpan, and the two
        // spans must be different objects, so a single span covering both links fails.
        ForegroundColorSpan[] agreement = content.getSpans(22, 26, ForegroundColorSpan.class);
        ForegroundColorSpan[] policy = content.getSpans(27, 31, ForegroundColorSpan.class);
        assertEquals(1, agreement.length);
        assertEquals(1, policy.length);
        assertNotSame(agreement[0], policy[0]);
        assertEquals(22, content.getSpanStart(agreement[0]));
        assertEquals(27, content.getSpanStart(policy[0]));
        assertEquals("用户协议", content.subSequence(22, 26).toString());
        assertEquals("隐私政策", content.subSequence(27, 31).toString());

        // Agreeing stores the flag, removes the dialog and shows the principle fragment, while the
        // bottom tabs stay hidden.
        privacyButton(activity, R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkInitializer.isPrivacyAgreed());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("privacy"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PrincipleFragment.TAG).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_view).getVisibility());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        HomeActivity activity = start();
        // Refusing finishes the activity and leaves the flag unset, so the next start shows the
        // dialog again.
        privacyButton(activity, R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(SdkInitializer.isPrivacyAgreed());
    }

    @Test
    public void nextOnThePrincipleShowsTheThreeTabsWhichSwitchThePages() {
        HomeActivity activity = start();
        privacyButton(activity, R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping next removes the principle fragment and hides its container, which hands over to
        // the tabs.
        activity.getSupportFragmentManager().findFragmentByTag(PrincipleFragment.TAG).getView()
                .findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrincipleFragment.TAG));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_container).getVisibility());
        HomeBottomView bottom = activity.findViewById(R.id.bottom_view);
        HomeContentView pages = activity.findViewById(R.id.content_main);
        assertTrue(bottom.isShown());
        assertTrue(pages.isShown());
        // The labels come in child order; texts() skips views that are not shown, so a hidden
        // label would be missing from this list.
        assertEquals(List.of("守护", "记录", "我的"), texts(bottom, new ArrayList<>()));
        assertEquals(0, pages.getCurrentItem());
        assertTrue(bottom.getChildAt(0).findViewById(R.id.bottomtext).isSelected());

        // click() idles one second before tapping, so the app's tap guard does not drop this tap.
        View record = bottom.getChildAt(1);
        click(record);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(record.findViewById(R.id.bottomtext).isSelected());
        assertFalse(bottom.getChildAt(0).findViewById(R.id.bottomtext).isSelected());
        // The record tab turns the window background light grey; going back to the first tab,
        // checked below, sets it to white again.
        assertEquals(0xFFF2F2F2, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        // a second tap on the tab is locked for 500 ms
        assertFalse(record.isClickable());
        // Advancing the clock 500 ms runs the posted task that makes the tab clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(record.isClickable());

        click(bottom.getChildAt(2));
        assertEquals(2, pages.getCurrentItem());
        click(bottom.getChildAt(0));
        assertEquals(0, pages.getCurrentItem());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void laterStartsGoStraightToTheTabsAndRunTheBackgroundTasks() {
        // The version is set on the backend before the start, because the check runs during
        // start-up and must find version 120.
        backend.call("/stand-in/latest-version", "{name:'1.2.0',version:120}");
        HomeActivity activity = startAgreed();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("privacy"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrincipleFragment.TAG));
        assertTrue(activity.findViewById(R.id.bottom_view).isShown());
        // 1004: the silent update check keeps the latest version
        waitFor(() -> PrefsUtil.getInt(UpdateChecker.PREFS_NAME, UpdateChecker.KEY_LAST_VERSION, 0) == 120);
    }

    @Test
    public void theHomeGuideShowsItsFourStepsOnceThenStartsSignIn() {
        // Gives the sign-in that follows the guide a phone number to use; tearDown clears it.
        System.setProperty("usercenter.phone", "13800000000");
        HomeActivity activity = startAgreed();
        int[] steps = {R.string.home_guide_text1, R.string.home_guide_text2, R.string.home_guide_text3, R.string.home_guide_text4};
        // For each of the four steps, the known button starts at 3s and disabled. It is still
        // disabled after 2 s and is enabled with the known text after 3.5 s in all. Login data
        // must stay absent until the last step is dismissed.
        for (int step : steps) {
            TextView text = shownText(activity, step);
            // The known button is found through the step text's parent, so it must be a sibling of
            // that text.
            TextView known = ((View) text.getParent()).findViewById(R.id.tv_guide_known);
            assertEquals("3s", known.getText().toString());
            assertFalse(known.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(known.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(activity.getString(R.string.known), known.getText().toString());
            assertTrue(known.isEnabled());
            assertFalse(AccountStore.hasLoginData());
            known.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shownText(activity, step));
        }
        // Sign-in starts only after the fourth step and finishes on another thread, so the test
        // polls for it.
        waitFor(AccountStore::hasLoginData);

        // A second start in the same test shows no guide, so the shown-once mark outlives the
        // first activity.
        HomeActivity again = start();
        assertNull(shownText(again, R.string.home_guide_text1));
    }

    /**
     * Returns the root view of the first attached fragment that is an instance of type, or null
     * when there is none.
     */
    private static View page(HomeActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * The bind screen is on top of the home screen while the child's phone binds, then closes.
     */
    private void bindFromAbove(ActivityController<HomeActivity> home) {
        // Home is paused and stopped, as under another screen. The bind then happens on the
        // backend, and the success event is posted while home is stopped. Restarting and resuming
        // lets home react as it would on return.
        home.pause().stop();
        backend.bind();
        EventBus.getDefault().post(new BindResultEvent(true));
        home.restart().resume();
    }

    @Test
    public void aChildBoundFromATabShowsItsUsageThereOnReturn() {
        // The parent is signed in with no child yet, so the total shown before binding cannot come
        // from the report.
        backend.signIn();
        SdkInitializer.markPrivacyAgreed();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View protect = page(home.get(), ProtectFragment.class);
        TextView total = protect.findViewById(R.id.tv_time_total);
        assertTrue(total.getText().toString().contains("299"));
        bindFromAbove(home);
        // 180 is the sum of the reported usage, 60 minutes in each of hours 8, 9 and 10.
        waitFor(() -> total.getText().toString().contains("180"));
        // Draws the histogram on a 480 by 200 recording canvas. Bar 8 must have height from the
        // hour-8 report. Bar 11 must have none, because nothing was reported for hour 11 and the
        // clock reads 10:00.
        List<RectF> bars = RecordingCanvas.draw(protect.findViewById(R.id.histogram_use_record), 480, 200).bars;
        assertTrue(bars.get(8).height() > 0);
        assertEquals(0f, bars.get(11).height(), 0.01f);

        // unbound, then bound again from the record tab
        backend.call("/v1/user/unbind", "{passid:" + ReportedChild.PASS_ID + ",uuid:'" + backend.uuid + "'}");
        // Stores the parent again from the backend, so the app sees the unbound state before the
        // record tab opens.
        backend.saveUser();
        click(((HomeBottomView) home.get().findViewById(R.id.bottom_view)).getChildAt(1));
        View record = page(home.get(), RecordFragment.class);
        // Without a child, the record page lists these four names, none of which comes from the
        // report.
        assertEquals(List.of("爱作业", "钉钉", "有道云笔记", "作业帮"), appNames(record));
        bindFromAbove(home);
        // After binding, the list holds only the reported apps that have both a name and an icon,
        // longest use first: Maths 45, Words 30, Notes 20. The nameless row and the Clock row with
        // no icon are left out.
        waitFor(() -> appNames(record).equals(List.of("Maths", "Words", "Notes")));
    }

    @Test
    public void theCommonConfigTurnsTheLocationTileOnAndOff() {
        // The config answer is set before the start, since the app fetches config while starting.
        backend.call("/stand-in/config", "{switchList:{location:true}}");
        HomeActivity activity = startAgreed();
        waitFor(ConfigManager::isLocationSwitchOn);
        View tile = activity.findViewById(R.id.locationBg);
        // The tile follows the switch: VISIBLE while it is on, and INVISIBLE, which keeps its
        // space, once a later fetch turns it off.
        waitFor(() -> tile.getVisibility() == View.VISIBLE);

        backend.call("/stand-in/config", "{switchList:{location:false}}");
        ConfigManager.fetchConfig();
        waitFor(() -> tile.getVisibility() == View.INVISIBLE);
        assertFalse(ConfigManager.isLocationSwitchOn());
    }

    @Test
    public void anUpdateCheckWithoutAnAnswerStillFinishesAndKeepsNothing() {
        // The backend is stopped first, so the request gets no answer.
        backend.stop();
        List<String> calls = new ArrayList<>();
        UpdateChecker.getInstance().checkUpdateActive(true, new UpdateListener() {
            @Override
            public void onCheckStart() {
                calls.add("start");
            }

            @Override
            public void onCheckFinish() {
                calls.add("finish");
            }
        });
        // Both callbacks arrive in order even though the request fails, and no last version is
        // stored.
        waitFor(() -> calls.size() == 2);
        assertEquals(List.of("start", "finish"), calls);
        assertFalse(PrefsUtil.contains(UpdateChecker.PREFS_NAME, UpdateChecker.KEY_LAST_VERSION));
    }
}
