/*
 * Checks the answers AccountStore derives from a saved UserInfoEntity, with no backend involved.
 * It covers membership taken from the flag and the end time, phone masking, whether a login is
 * still needed, and clearing, which removes both user and per-child keys. setUp initialises
 * PrefsUtil with the application before each test.
 */
package com.ralneza.guradparent.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.library.util.PrefsUtil;
import com.usercenter2345.library1.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStoreTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        PrefsUtil.init(RuntimeEnvironment.getApplication());
    }

    private static UserInfoEntity user(int isVip, long vipEndTime) {
        UserInfoEntity info = new UserInfoEntity();
        info.passid = 123456789;
        info.phone = "13800001234";
        info.isVip = isVip;
        info.vipEndTime = vipEndTime;
        return info;
    }

    @Test
    public void membershipIsReadFromTheFlagAndTheEndTime() {
        // A future end time alone does not make a member: with the flag at 0, every membership
        // check is false and no days are left.
        AccountStore.saveUserInfo(null, user(0, System.currentTimeMillis() + 5 * DAY));
        assertFalse(AccountStore.hasVip());
        assertFalse(AccountStore.isVipExpired());
        assertFalse(AccountStore.isVipValid());
        assertEquals(0, AccountStore.getVipDaysLeft());

        // An end time 2 days and 1 s ahead counts as 3 days left, so a started day rounds up.
        AccountStore.saveUserInfo(null, user(1, System.currentTimeMillis() + 2 * DAY + 1000));
        assertTrue(AccountStore.hasVip());
        assertFalse(AccountStore.isVipExpired());
        assertTrue(AccountStore.isVip() && AccountStore.isVipActive() && AccountStore.isVipValid());
        assertEquals(3, AccountStore.getVipDaysLeft());

        // An end time 1 s in the past keeps hasVip true but marks it expired. So hasVip reads only
        // the flag, while the other checks also need an end time in the future.
        AccountStore.saveUserInfo(null, user(1, System.currentTimeMillis() - 1000));
        assertTrue(AccountStore.hasVip());
        assertTrue(AccountStore.isVipExpired());
        assertFalse(AccountStore.isVip() || AccountStore.isVipActive() || AccountStore.isVipValid());
        assertEquals(0, AccountStore.getVipDaysLeft());
    }

    @Test
    public void signedInUserWithoutChildStillSeesTheDemoAndClearingForgetsAll() {
        // Nothing has been saved yet in this test, so a login is needed.
        assertTrue(AccountStore.needsLogin());
        UserInfoEntity info = user(0, 0);
        AccountStore.saveUserInfo(new User(info.passid, "1", info.phone, 0, null), info);
        assertTrue(AccountStore.hasLoginData());
        assertEquals(123456789, AccountStore.getPassId());
        assertEquals("138****1234", AccountStore.getMaskedPhone());
        // Being signed in is not enough: with no child in the profile, needsLogin stays true.
        assertTrue(AccountStore.needsLogin());

        UserInfoEntity.ChildInfoEntity child = new UserInfoEntity.ChildInfoEntity();
        child.uuid = "c1";
        child.nickname = "Kid";
        info.children = Collections.singletonList(child);
        AccountStore.saveUserInfo(null, info);
        // The later save replaces the nickname from the child list, "Kid" becoming "Kiddo". The
        // age is stored under a key ending in the child's uuid, as the next asserts show.
        AccountStore.saveChildInfo("c1", "Kiddo", 9, "1111", "2222");
        assertFalse(AccountStore.needsLogin());
        assertEquals("Kiddo", AccountStore.getChildNickname("c1"));
        assertEquals(9, AccountStore.getInt("userchildage2345c1", 0));

        // Clearing must remove the per-child keys as well as the login data.
        AccountStore.clearUserInfo();
        assertFalse(AccountStore.hasLoginData());
        assertNull(AccountStore.getFirstChild());
        assertNull(AccountStore.getChildNickname("c1"));
        assertNull(AccountStore.getString("userchildunbind2345c1"));
    }
}
