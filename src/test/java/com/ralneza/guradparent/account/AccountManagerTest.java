/*
 * Exercises sign-in, automatic sign-in, session expiry and the account screen against the backend
 * reached through ReportedChild. setUp gives the SDK its phone number through a system property.
 * The @Subscribe methods collect sign-in and sign-out results posted on EventBus into events.
 * Replies come back asynchronously, so the tests poll with waitFor before asserting. tearDown
 * unregisters, stops the backend and clears the property so nothing carries over into the next
 * test.
 */
package com.ralneza.guradparent.account;

import static com.ralneza.guradparent.home.ReportedChild.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.event.SignInResultEvent;
import com.ralneza.guradparent.account.event.SignOutResultEvent;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.home.mine.MineFragment;
import com.usercenter2345.UserCenterSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    /**
     * Its masked form, "138****1234", keeps the first three and last four digits, which is what
     * the masking assertions below expect.
     */
    private static final String PHONE = "13800001234";

    private Application app;
    private ReportedChild backend;
    /**
     * Holds every sign-in and sign-out event in arrival order; lastEvent searches it from the end.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onSignIn(SignInResultEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onSignOut(SignOutResultEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new ReportedChild();
        System.setProperty(UserCenterSDK.PHONE_PROPERTY, PHONE);
        // Registration is what lets the @Subscribe methods receive posts. The unregister in
        // tearDown stops an earlier test's instance from receiving later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // signInWithTheBackendDownStoresNothing has already stopped the backend, so this is a
        // second stop for that test.
        backend.stop();
        System.clearProperty(UserCenterSDK.PHONE_PROPERTY);
    }

    /**
     * Returns the newest event of the given type, or null when none has arrived. A later event of
     * another type does not hide it.
     */
    private <T> T lastEvent(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }

    /**
     * Puts the app into a signed-in state, then empties events so that a test's assertions see
     * only the events it caused itself.
     */
    private void signIn() {
        AccountManager.getInstance().login();
        waitFor(() -> lastEvent(SignInResultEvent.class) != null);
        events.clear();
    }

    @Test
    public void signInRegistersTheSettingsPhoneAndStoresTheUser() {
        AccountManager.getInstance().login();
        waitFor(() -> lastEvent(SignInResultEvent.class) != null);

        assertTrue(lastEvent(SignInResultEvent.class).success);
        assertTrue(AccountStore.hasLoginData());
        assertEquals(PHONE, AccountStore.getString("userphonenum2345"));
        assertEquals("138****1234", AccountStore.getMaskedPhone());
        // Checks that the backend, not just the local store, holds the phone under the stored
        // passid.
        assertEquals(PHONE, backend.call("/v1/user/get-user-info", "{passid:" + AccountStore.getPassId() + "}").get("phone").getAsString());
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithTheBackendDownStoresNothing() {
        // The backend is stopped before login so the request fails. The wait is on the toast, and
        // the later isEmpty check shows that no result event was posted on this path.
        backend.stop();
        AccountManager.getInstance().login();
        waitFor(() -> app.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(AccountStore.hasLoginData());
        assertTrue(events.isEmpty());
    }

    @Test
    public void restartSignsInAgainFromTheSdkSessionOrSignsOut() {
        signIn();
        // Marks the account as a member with an end time one day ahead, 86,400,000 ms from now,
        // through the backend's vip route. The automatic sign-in must therefore read membership
        // fresh from the backend.
        backend.call("/stand-in/vip", "{passid:" + AccountStore.getPassId() + ",vip:true,vipEndTime:"
                + (System.currentTimeMillis() + 86_400_000L) + "}");

        AccountManager.getInstance().initUserInfoListener();
        AccountManager.getInstance().autoLogin();
        waitFor(() -> lastEvent(SignInResultEvent.class) != null);
        assertTrue(lastEvent(SignInResultEvent.class).isAutoLogin);
        assertTrue(AccountStore.isVip());

        events.clear();
        // Ending the SDK session makes the next autoLogin take the sign-out path.
        UserCenterSDK.getInstance().signOut();
        AccountManager.getInstance().autoLogin();
        waitFor(() -> lastEvent(SignOutResultEvent.class) != null);
        // events was cleared before this autoLogin, so the sign-in event found here comes from it,
        // and it must report failure.
        assertFalse(lastEvent(SignInResultEvent.class).success);
        assertFalse(AccountStore.hasLoginData());
    }

    @Test
    public void anExpiredSessionClearsTheStore() {
        signIn();
        UserCenterSDK.getInstance().signOut();
        // The assertions follow with no waitFor, so the test requires the expired-session handling
        // to finish within this call.
        AccountManager.getInstance().requestUserInfo();

        assertTrue(lastEvent(SignOutResultEvent.class).success);
        assertFalse(AccountStore.hasLoginData());
    }

    @Test
    public void accountScreenShowsThePhoneAndSignsOutOfTheTabs() {
        signIn();
        AccountManager.getInstance().initUserInfoListener();
        // A bare FragmentActivity hosts MineFragment, so the tab can be checked without the app's
        // home screen.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        TextView mineName = home.findViewById(R.id.tv_name);
        // The tab fills in the masked phone asynchronously, hence the wait.
        waitFor(() -> "138****1234".equals(mineName.getText().toString()));
        AccountManagerActivity.start();
        // The start call launches through the application, so the intent is taken from the
        // application's shadow and passed to buildActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<AccountManagerActivity> controller =
                Robolectric.buildActivity(AccountManagerActivity.class, started).setup();
        AccountManagerActivity activity = controller.get();
        assertEquals("138****1234", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        activity.findViewById(R.id.tv_change_avatar).performClick();
        // Checks only that some avatar URL was stored, not its value.
        assertNotNull(AccountStore.getString("useravatarurl2345"));

        activity.findViewById(R.id.tv_logout).performClick();
        assertTrue(lastEvent(SignOutResultEvent.class).success);
        assertFalse(AccountStore.hasLoginData());
        assertTrue(activity.isFinishing());
        // The tab falls back to its sign-in prompt after sign-out without being rebuilt, so it
        // followed the sign-out on its own.
        assertEquals("登录/注册", mineName.getText().toString());
    }

    @Test
    public void aPhoneChangedOnTheAccountScreenOutlivesTheMineTabsRefreshAndASignInAgain() {
        signIn();
        AccountManager.getInstance().initUserInfoListener();
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // From here on the SDK reports the new number, so binding a phone on the account screen
        // picks it up.
        System.setProperty(UserCenterSDK.PHONE_PROPERTY, "13900005678");
        activity.findViewById(R.id.tv_bind_phone).performClick();
        assertEquals("139****5678", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        // the mine tab shows again and refreshes from the backend (which now also tells the membership)
        backend.call("/stand-in/vip", "{passid:" + AccountStore.getPassId() + ",vip:true,vipEndTime:"
                + (System.currentTimeMillis() + 86_400_000L) + "}");
        // Pausing and resuming makes the tab refresh. Waiting for isVip shows that the refresh
        // reached the backend, and the changed phone must survive it rather than revert to the old
        // one.
        home.pause().resume();
        waitFor(AccountStore::isVip);
        assertEquals("13900005678", AccountStore.getString("userphonenum2345"));
        assertEquals("139****5678", ((TextView) home.get().findViewById(R.id.tv_name)).getText().toString());

        // Signing in again must keep the changed phone as well.
        AccountManager.getInstance().autoLogin();
        waitFor(() -> lastEvent(SignInResultEvent.class) != null);
        assertEquals("139****5678", AccountStore.getMaskedPhone());
    }

    @Test
    public void cancellingTheAccountDestroysItOnTheBackend() {
        signIn();
        // Saved before cancelling because clearing the store loses the passid.
        long passId = AccountStore.getPassId();
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

        activity.findViewById(R.id.tv_cancel_account).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AccountStore.hasLoginData());
        // Asks the backend directly with the saved passid and polls until the lookup returns a
        // non-zero code, since the screen finishes before the backend is known to have acted.
        waitFor(() -> backend.standIn.call("/v1/user/get-user-info", ReportedChild.json("{passid:" + passId + "}")).get("code").getAsInt() != 0);
    }
}
