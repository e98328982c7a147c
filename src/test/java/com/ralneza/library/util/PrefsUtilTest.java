/*
 * Robolectric tests for PrefsUtil, which is set up with the test application before each test.
 * They check that values of every type written under a file name and key read back unchanged, and
 * that absent keys give the caller's default. They also check that file names, null among them, do
 * not share keys, and that remove makes contains false.
 */
package com.ralneza.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsUtilTest {

    @Before
    public void setUp() {
        PrefsUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTypeKeepsItsValueAndAbsentKeysGiveTheDefault() {
        PrefsUtil.putString("f", "s", "text");
        PrefsUtil.putInt("f", "i", 7);
        // 2^40 lies beyond the int range, so this only passes if putLong keeps all 64 bits.
        PrefsUtil.putLong("f", "l", 1L << 40);
        PrefsUtil.putBoolean(null, "b", true);
        PrefsUtil.putDouble("location", "lat", 31.230416123456789);
        assertEquals("text", PrefsUtil.getString("f", "s", ""));
        assertEquals(7, PrefsUtil.getInt("f", "i", -1));
        assertEquals(1L << 40, PrefsUtil.getLong("f", "l", 0L));
        assertTrue(PrefsUtil.getBoolean(null, "b", false));
        // A zero tolerance means the double must come back bit-exact, and this value carries more
        // digits than a float holds.
        assertEquals(31.230416123456789, PrefsUtil.getDouble("location", "lat", 0), 0);
        assertEquals(121.47, PrefsUtil.getDouble("location", "lng", 121.47), 0);
        assertEquals(-1, PrefsUtil.getInt("f", "missing", -1));
    }

    @Test
    public void filesAreSeparateAndRemoveClearsContains() {
        PrefsUtil.putInt("a", "k", 1);
        assertFalse(PrefsUtil.contains("b", "k"));
        assertFalse(PrefsUtil.contains(null, "k"));
        assertTrue(PrefsUtil.contains("a", "k"));
        PrefsUtil.remove("a", "k");
        assertFalse(PrefsUtil.contains("a", "k"));
    }
}
