/*
 * Tests the mine tab by adding MineFragment to a plain FragmentActivity's content view, with
 * ReportedChild's backend behind it. Each tap is checked through the screen it starts, read from
 * the application's queue of started intents. Each read removes one intent, so a check uses up
 * what a tap started, and null shows that nothing was started. Account and membership changes are
 * made on the backend, and tests pause and resume the host so the fragment reads them again.
 */
package com.ralneza.guradparent.home.mine;

import static com.ralneza.guradparent.home.ReportedChild.click;
import static com.ralneza.guradparent.home.ReportedChild.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile2345.feedback.FeedbackActivity;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.about.AboutActivity;
import com.ralneza.guradparent.account.AccountManagerActivity;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.bindchild.ChildInfoActivity;
import com.ralneza.guradparent.config.ConfigManager;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.jsbridge.BridgeWebActivity;
import com.ralneza.guradparent.startup.AppInitializer;
import com.ralneza.guradparent.ui.BindGuideDialog;
import com.ralneza.guradparent.ui.OneButtonDialog;
import com.usercenter2345.UserCenterSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The mine tab against the backend stand-in, hosted as the home screen hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private ReportedChild backend;
    /**
     * Kept so tests can pause and resume the host, the way returning to the home screen would.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        backend = new ReportedChild();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(UserCenterSDK.PHONE_PROPERTY);
    }

    /**
     * Builds a fresh host on each call. commitNow attaches the fragment and creates its views
     * before returning, so they can be read at once.
     */
    private void open() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertStarted(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        // Compares class names, so a missing intent fails the assertion with null instead of
        // throwing a NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private void setVip(long end) {
        // Changes the membership on the backend only; the app sees the change when it next fetches
        // user info.
        backend.call("/stand-in/vip", "{passid:" + AccountStore.getPassId() + ",vip:true,vipEndTime:" + end + "}");
    }

    @Test
    public void theHeaderShowsTheAccountFromTheServerOrSignsIn() {
        backend.signInAndBind();
        // Ten days ahead, so the member badge shows and the date line formats that end day.
        long end = System.currentTimeMillis() + 10 * 24 * 3600 * 1000L;
        setVip(end);
        open();
        waitFor(() -> host.findViewById(R.id.iv_vip_s).isShown());
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0000", text(R.id.tv_name));
        assertEquals(host.getString(R.string.vip_end_date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(end))),
                text(R.id.tv_vip_date));
        // An end one second in the past makes the membership lapsed; the resume makes the fragment
        // fetch again and show the expired text.
        setVip(System.currentTimeMillis() - 1000);
        controller.pause().resume();
        waitFor(() -> text(R.id.tv_vip_date).equals(host.getString(R.string.vip_expired)));
        click(host.findViewById(R.id.layout_head));
        assertStarted(AccountManagerActivity.class);

        // signed out: the promotion, and a tap signs in; a member then gets the bind guide
        AccountStore.clearUserInfo();
        open();
        assertEquals(View.GONE, host.findViewById(R.id.iv_vip_s).getVisibility());
        assertEquals(host.getString(R.string.un_login_tip, "7"), text(R.id.tv_vip_date));
        // The phone number the sign-in started by the tap will use; the header then shows it
        // masked.
        System.setProperty(UserCenterSDK.PHONE_PROPERTY, "13900001111");
        click(host.findViewById(R.id.layout_head));
        waitFor(() -> text(R.id.tv_name).equals("139****1111"));
        // Made a member after signing in with no child. The first resume fetches the membership,
        // and the second finds the member active and shows the bind guide dialog.
        setVip(System.currentTimeMillis() + 24 * 3600 * 1000L);
        controller.pause().resume();
        waitFor(AccountStore::isVipActive);
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindGuideDialog);
    }

    @Test
    public void theChildCardShowsTheServersChildOrTheDemo() {
        // With nobody signed in, the card shows the demo device, and tapping the phone row only
        // shows a one-button dialog.
        open();
        assertEquals("演示设备", text(R.id.tv_child_nick_name));
        click(host.findViewById(R.id.fl_phone));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
        assertNull(nextStarted());

        backend.signInAndBind();
        // Changes the child on the backend after binding, so the card must show the new nickname
        // and age 11 instead of the bound values.
        backend.call("/v1/child-equipment/modify-child-info", "{uuid:'" + backend.uuid + "',nickname:'小红',age:11}");
        controller.pause().resume();
        waitFor(() -> text(R.id.tv_child_phone).equals("11岁"));
        assertEquals("小红", text(R.id.tv_child_nick_name));
        click(host.findViewById(R.id.tv_bind_new));
        assertStarted(ChildInfoActivity.class);
    }

    @Test
    public void theRowsOpenTheirPages() {
        // Both addresses come from the common config, which must have arrived before the fragment
        // opens.
        backend.call("/stand-in/config", "{inviteUrl:'http://127.0.0.1/invite',vipRecharge:'http://127.0.0.1/vip'}");
        ConfigManager.fetchConfig();
        waitFor(() -> ConfigManager.getConfig() != null && "http://127.0.0.1/vip".equals(ConfigManager.getConfig().vipRecharge));
        open();
        click(host.findViewById(R.id.fl_invitation));
        assertEquals("http://127.0.0.1/invite", nextStarted().getStringExtra(BridgeWebActivity.EXTRA_URL));
        // Without an account this row only shows a dialog; after signInAndBind the same row opens
        // the recharge address in BridgeWebActivity.
        click(host.findViewById(R.id.fl_join_vip));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
        assertNull(nextStarted());
        backend.signInAndBind();
        click(host.findViewById(R.id.fl_join_vip));
        assertEquals("http://127.0.0.1/vip", nextStarted().getStringExtra(BridgeWebActivity.EXTRA_URL));

        click(host.findViewById(R.id.fl_about));
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the intent the tap started, and it must show version
        // 1.1.0 in the about_version format.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(screen.getString(R.string.about_version, "1.1.0"), ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void checkForUpdateMarksANewerVersion() {
        open();
        // Version 120 is newer than the app, so the new mark shows and the latest tip stays gone.
        // Version 110, named 1.1.0 like the version the about screen shows, gives the opposite.
        backend.call("/stand-in/latest-version", "{name:'1.2.0',version:120}");
        click(host.findViewById(R.id.fl_check));
        waitFor(() -> host.findViewById(R.id.iv_new_mark).isShown());
        assertEquals(View.GONE, host.findViewById(R.id.tv_latest_tip).getVisibility());

        backend.call("/stand-in/latest-version", "{name:'1.1.0',version:110}");
        click(host.findViewById(R.id.fl_check));
        waitFor(() -> host.findViewById(R.id.tv_latest_tip).isShown());
        assertEquals(View.GONE, host.findViewById(R.id.iv_new_mark).getVisibility());
    }

    @Test
    public void feedbackOpensTheFeedbackScreenOnlyWithThePermission() {
        // The feedback SDK is set up first, as the app's start-up would do.
        AppInitializer.initFeedbackSdk();
        open();
        click(host.findViewById(R.id.fl_feedback));
        // A denied answer starts nothing; the second tap asks again, and a granted answer opens
        // the feedback screen.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNull(nextStarted());

        click(host.findViewById(R.id.fl_feedback));
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertStarted(FeedbackActivity.class);
    }

    /**
     * Android's answer to the storage permission request that the tap made.
     */
    private void answerPermission(int result) {
        // The permission request is read as a started intent with ACTION_REQUEST_PERMISSIONS. The
        // answer goes back as an activity result that carries the names and one result per name,
        // the shape the platform returns.
        Intent asked = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(names).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs what the result posted, so any screen the answer starts is queued before the
        // caller's assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
