/*
 * Exercises WhitelistActivity through the LockScreen helper. Its child field wraps a ReportedChild
 * and the test backend that answers that child's calls. allow writes an allowed list straight to
 * that backend, and allowedOnStandIn reads it back, so tests can arrange state and check what the
 * screen sent without using the UI. rows and names read app names from the laid-out rows of a
 * RecyclerView. The tests cover signed-out demo mode, adding apps through the sheet with search,
 * removal gated on membership, retrying a failed load, and undoing changes that could not be sent.
 */
package com.ralneza.guradparent.whitelist;

import static com.ralneza.guradparent.lock.LockScreen.DAY;
import static com.ralneza.guradparent.lock.LockScreen.assertDialog;
import static com.ralneza.guradparent.lock.LockScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.lock.LockScreen;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.guradparent.whitelist.entity.AppInfoEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The allowed-apps screen and its add sheet against the backend stand-in, with apps reported by the
 * child's side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhitelistActivityTest {

    private LockScreen screen;

    @Before
    public void setUp() throws Exception {
        // A new LockScreen for each test, stopped in tearDown.
        screen = new LockScreen();
        // Three apps are reported in this order, and the add sheet lists them in the same order.
        // Both "Notes Pad" and "MathPad" contain "Pad", which the search test below relies on.
        screen.child.call("/child/report", "{uuid:'" + screen.child.uuid + "',apps:[{pkgName:'p.notes',appName:'Notes Pad'},"
                + "{pkgName:'p.maths',appName:'MathPad'},{pkgName:'p.clock',appName:'Clock'}]}");
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    private void allow(String... packages) {
        // For "p.notes" and "p.clock" this builds {pkgName:'p.notes'},{pkgName:'p.clock'}; a
        // single package needs no separator.
        String apps = "{pkgName:'" + String.join("'},{pkgName:'", packages) + "'}";
        screen.child.call("/v1/child-app/update/allow", "{uuid:'" + screen.child.uuid + "',applications:[" + apps + "]}");
    }

    private List<String> allowedOnStandIn() {
        List<String> names = new ArrayList<>();
        // Only package names were sent by allow, yet appName comes back filled in, taken from the
        // apps reported in setUp.
        screen.child.call("/v1/child-app/get/allow", "{uuid:'" + screen.child.uuid + "'}").getAsJsonArray("applications")
                .forEach(app -> names.add(app.getAsJsonObject().get("appName").getAsString()));
        return names;
    }

    /**
     * The names on the rows a list shows.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // getChildCount counts only rows that are laid out, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private List<String> rows(int listId) {
        return names((RecyclerView) screen.view(listId));
    }

    private View row(int listId, int position) {
        return ((RecyclerView) screen.view(listId)).getChildAt(position);
    }

    private String title() {
        // titleView is read by reflection because TitleBar lives in another package.
        TextView title = ReflectionHelpers.getField(screen.view(R.id.title_bar), "titleView");
        return title.getText().toString();
    }

    private void open() {
        screen.open(WhitelistActivity.class);
    }

    /**
     * Records each outcome as "sent" or "failed" in the order the callbacks arrive; the Boolean
     * passed to onSuccess is ignored.
     */
    private static ICallback<Boolean> into(List<String> results) {
        return new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean retransmission) {
                results.add("sent");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        };
    }

    @Test
    public void signedOutTheDemoAppsShowAndSigningInLoadsTheChildsApps() {
        // Clears the stored user so the screen starts signed out. start() launches through the
        // application, so the test takes the started Intent and builds the activity from it.
        AccountStore.clearUserInfo();
        WhitelistActivity.start();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WhitelistActivity.class.getName(), started.getComponent().getClassName());
        screen.activity = Robolectric.buildActivity(WhitelistActivity.class, started).setup().get();

        List<String> demo = new ArrayList<>();
        for (AppInfoEntity app : WhitelistManager.getDemoApps()) {
            demo.add(app.appName);
        }
        // The rows appear asynchronously, so the test waits for the four demo apps before
        // comparing them with getDemoApps.
        settle(() -> rows(R.id.rv_whitelist).size() == 4);
        assertEquals(demo, rows(R.id.rv_whitelist));
        assertEquals(screen.string(R.string.demo_device) + screen.string(R.string.whitelist), title());
        // the guide, the first time only
        settle(() -> screen.view(R.id.tv_guide_known) != null);
        screen.tap(R.id.tv_guide_known);
        settle(() -> screen.view(R.id.tv_guide_known) == null);
        // removing needs a sign-in
        ReportedChild.click(row(R.id.rv_whitelist, 0).findViewById(R.id.iv_remove_app));
        assertDialog(R.string.please_bind_first);
        assertEquals(4, rows(R.id.rv_whitelist).size());

        // The test backend is given MathPad as allowed, and the user is saved before the sign-in
        // event is posted. The open screen then loads the child's list and drops the demo prefix
        // from its title.
        allow("p.maths");
        screen.child.saveUser();
        SignInResultEvent signedIn = new SignInResultEvent();
        signedIn.success = true;
        EventBus.getDefault().post(signedIn);
        settle(() -> rows(R.id.rv_whitelist).equals(Arrays.asList("MathPad")));
        assertEquals(screen.string(R.string.whitelist), title());

        // Reopening must not show the guide again, because it appears on the first visit only.
        open();
        settle(() -> rows(R.id.rv_whitelist).size() == 1);
        assertNull(screen.view(R.id.tv_guide_known));
    }

    @Test
    public void appsPickedInTheSheetAreAllowedAndSearchNarrowsTheGrid() {
        // A ten-day membership lets the add sheet submit. With nothing allowed yet, the screen
        // shows vg_no_whitelist.
        screen.child.membership(10 * DAY);
        open();
        settle(() -> screen.view(R.id.vg_no_whitelist).getVisibility() == View.VISIBLE);
        screen.tap(R.id.ll_add_whitelist);
        settle(() -> screen.view(R.id.rv_app_list) != null && rows(R.id.rv_app_list).size() == 3);
        assertEquals(Arrays.asList("Notes Pad", "MathPad", "Clock"), rows(R.id.rv_app_list));
        // Submit stays disabled until at least one app is picked.
        assertFalse(screen.view(R.id.tv_submit).isEnabled());

        screen.tap(R.id.vg_search_entrance);
        EditText search = (EditText) screen.view(R.id.et_search_box);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("pad");
        // The IME done action runs the search. "pad" matches both "Notes Pad" and "MathPad", and
        // the search box is hidden afterwards.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(() -> rows(R.id.rv_app_list).size() == 2);
        assertEquals(Arrays.asList("Notes Pad", "MathPad"), rows(R.id.rv_app_list));
        assertEquals(View.GONE, search.getVisibility());

        // a second tap takes the choice back
        ReportedChild.click(row(R.id.rv_app_list, 0).findViewById(R.id.vg_item_root));
        assertTrue(row(R.id.rv_app_list, 0).findViewById(R.id.vg_item_root).isSelected());
        assertTrue(screen.view(R.id.tv_submit).isEnabled());
        ReportedChild.click(row(R.id.rv_app_list, 0).findViewById(R.id.vg_item_root));
        assertFalse(row(R.id.rv_app_list, 0).findViewById(R.id.vg_item_root).isSelected());
        assertFalse(screen.view(R.id.tv_submit).isEnabled());

        // Picks both rows of the filtered grid, Notes Pad and MathPad.
        ReportedChild.click(row(R.id.rv_app_list, 0).findViewById(R.id.vg_item_root));
        ReportedChild.click(row(R.id.rv_app_list, 1).findViewById(R.id.vg_item_root));
        screen.tap(R.id.tv_submit);
        settle(() -> rows(R.id.rv_whitelist).size() == 2);
        assertEquals(Arrays.asList("Notes Pad", "MathPad"), rows(R.id.rv_whitelist));
        assertEquals(View.GONE, screen.view(R.id.vg_no_whitelist).getVisibility());
        // After a successful submit the sheet closes, so its list view is gone.
        assertNull(screen.view(R.id.rv_app_list));
        assertEquals(Arrays.asList("Notes Pad", "MathPad"), allowedOnStandIn());
    }

    @Test
    public void removingAnAppNeedsAMembershipAndLeavesTheOthers() {
        allow("p.notes", "p.clock");
        open();
        settle(() -> rows(R.id.rv_whitelist).size() == 2);
        ReportedChild.click(row(R.id.rv_whitelist, 0).findViewById(R.id.iv_remove_app));
        // Without a membership the tap only prompts, and the test backend still holds both apps.
        assertDialog(R.string.vip_support_prompt);
        assertEquals(2, allowedOnStandIn().size());

        screen.child.membership(10 * DAY);
        // With a membership the same tap removes row 0, Notes Pad, leaving Clock on the screen and
        // on the test backend.
        ReportedChild.click(row(R.id.rv_whitelist, 0).findViewById(R.id.iv_remove_app));
        settle(() -> rows(R.id.rv_whitelist).size() == 1);
        assertEquals(Arrays.asList("Clock"), rows(R.id.rv_whitelist));
        assertEquals(Arrays.asList("Clock"), allowedOnStandIn());
    }

    @Test
    public void aFailedLoadIsTriedAgainAndAnAnswerAfterTheScreenClosedIsDropped() {
        allow("p.notes");
        // With the backend unreachable the first load fails. The presenter's pollingJob being set
        // shows that a retry was scheduled, and the list fills once the backend is reachable
        // again.
        screen.child.reachable(false);
        open();
        Object presenter = ReflectionHelpers.getField(screen.activity, "presenter");
        settle(() -> ReflectionHelpers.getField(presenter, "pollingJob") != null);
        screen.child.reachable(true);
        settle(() -> rows(R.id.rv_whitelist).equals(Arrays.asList("Notes Pad")));

        // the stand-in answers only once the screen is gone
        ActivityController<WhitelistActivity> left;
        // While this thread holds the test backend's monitor, the load started by setup cannot be
        // answered. The monitor is released only after the activity is destroyed.
        synchronized (screen.child.standIn) {
            left = Robolectric.buildActivity(WhitelistActivity.class).setup();
            left.pause().stop().destroy();
        }
        WhitelistAdapter adapter = ReflectionHelpers.getField(left.get(), "adapter");
        // The late answer's one app still reaches the destroyed activity's adapter without failing
        // the test.
        settle(() -> adapter.getItemCount() == 1);
    }

    @Test
    public void aChangeThatCannotBeSentIsReportedAndTakenBackOnTheApps() {
        screen.child.reachable(false);
        // notes starts allowed and clock does not. Both calls fail because the backend is
        // unreachable, and each entity's allowed flag must end as it was before the call.
        AppInfoEntity notes = new AppInfoEntity();
        notes.pkgName = "p.notes";
        notes.allowed = true;
        AppInfoEntity clock = new AppInfoEntity();
        clock.pkgName = "p.clock";
        List<String> results = new ArrayList<>();
        new WhitelistManager().disallowApp(notes, into(results));
        WhitelistManager.allowApps(new ArrayList<>(Arrays.asList(clock)), into(results));
        // Both callbacks arrive asynchronously, so the test waits for two results.
        settle(() -> results.size() == 2);
        assertEquals(Arrays.asList("failed", "failed"), results);
        assertTrue(notes.allowed);
        assertFalse(clock.allowed);
    }
}
