/*
 * Drives LocationActivity under Robolectric against the backend that ReportedChild signs in and
 * binds to, and checks the name, date, time and address text views plus the single map marker and
 * camera target. Each test first sets up what the screen should find: a membership length, a fix
 * reported for the child through /child/report, or a fix saved in LocationPoller's cache. Then
 * open() builds the activity. The tests cover a cached fix shown while offline, polled fixes for a
 * member, and the fixed sample a non-member sees.
 */
package com.ralneza.guradparent.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The location screen against the backend stand-in, as a signed-in parent with a bound child,
 * opened as the protect tab's tile opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationActivityTest {

    private static final long FIRST_FIX = 1_720_000_000_000L;
    /**
     * SECOND_FIX lies 3 h 20 min after FIRST_FIX: 3 × 3,600,000 + 20 × 60,000 = 12,000,000 ms, so
     * the HH:mm text must change when the second fix arrives.
     */
    private static final long SECOND_FIX = FIRST_FIX + 3 * 3_600_000L + 20 * 60_000L;

    private ReportedChild child;
    private LocationActivity activity;

    @Before
    public void setUp() throws Exception {
        child = new ReportedChild();
        child.signInAndBind();
    }

    @After
    public void tearDown() {
        child.stop();
    }

    /**
     * Builds the body with single-quoted strings and unquoted keys around the child's uuid;
     * latitude and longitude are concatenated as Java's double text.
     */
    private void report(double latitude, double longitude, long time) {
        child.call("/child/report", "{uuid:'" + child.uuid + "',location:{latitude:" + latitude
                + ",longitude:" + longitude + ",updateTime:" + time + "}}");
    }

    /**
     * The activity is built from the intent that launch() started, taken from the shadow
     * application, and setup() carries it through create, start and resume.
     */
    private void open() {
        LocationActivity.launch();
        activity = Robolectric.buildActivity(LocationActivity.class,
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AMap map() {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    /**
     * Positions are compared to within 1e-9 degrees because they pass through LatLng doubles; the
     * camera target must sit on the marker.
     */
    private void assertOnMap(double latitude, double longitude) {
        // one marker, moved to each fix
        List<Marker> markers = map().getMapScreenMarkers();
        assertEquals(1, markers.size());
        LatLng marker = markers.get(0).getPosition();
        LatLng camera = map().getCameraPosition().target;
        assertEquals(latitude, marker.latitude, 1e-9);
        assertEquals(longitude, marker.longitude, 1e-9);
        assertEquals(latitude, camera.latitude, 1e-9);
        assertEquals(longitude, camera.longitude, 1e-9);
    }

    @Test
    public void showsTheChildAndTheCachedFixAtOnceAndTellsWhenOffline() {
        child.membership(86_400_000L);
        LocationPoller.saveLocation(FIRST_FIX, "cached street", 30.25, 120.125);
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the screen must raise the network toast checked at the end, yet
        // still draw the cached fix at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        assertEquals(ReportedChild.NICKNAME, text(R.id.tv_name));
        assertEquals(DateUtils.formatTime(FIRST_FIX, "MM/dd"), text(R.id.tv_date));
        assertEquals(DateUtils.formatTime(FIRST_FIX, "HH:mm"), text(R.id.tv_time));
        assertEquals("cached street", text(R.id.tv_location));
        assertOnMap(30.25, 120.125);
        assertEquals(app.getString(R.string.network_not_available_to_get_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberSeesEachPolledFixOnTheMapWithItsAddress() {
        child.membership(86_400_000L);
        report(31.2304, 121.4737, FIRST_FIX);
        open();
        // The text is polled because the fetch answers on another thread; the expected address is
        // the coordinates to six decimals with °N and °E, so 31.2304 becomes 31.230400°N.
        ReportedChild.waitFor(() -> text(R.id.tv_location).equals("31.230400°N 121.473700°E"));
        assertEquals(DateUtils.formatTime(FIRST_FIX, "MM/dd"), text(R.id.tv_date));
        assertEquals(DateUtils.formatTime(FIRST_FIX, "HH:mm"), text(R.id.tv_time));
        assertOnMap(31.2304, 121.4737);

        report(39.9042, 116.4074, SECOND_FIX);
        // Moving the main looper clock ten minutes on lets the poller's next request run and fetch
        // the second fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        ReportedChild.waitFor(() -> text(R.id.tv_location).equals("39.904200°N 116.407400°E"));
        assertEquals(DateUtils.formatTime(SECOND_FIX, "HH:mm"), text(R.id.tv_time));
        assertOnMap(39.9042, 116.4074);
        // After that poll, LocationPoller's stored address, time and longitude must all match the
        // second fix.
        assertEquals("39.904200°N 116.407400°E", LocationPoller.getAddress());
        assertEquals(SECOND_FIX, LocationPoller.getLocateTimeMs());
        assertEquals(116.4074, LocationPoller.getLongitude(), 1e-9);
    }

    @Test
    public void aParentWhoIsNoMemberSeesTheSampleAndNoFix() {
        // No membership() call here, so the parent is no member; the reported fix must never reach
        // the screen, even after ten minutes of polling time.
        report(31.2304, 121.4737, FIRST_FIX);
        open();
        assertEquals(activity.getString(R.string.not_support_for_normal_user), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // For a non-member the screen shows fixed sample values, and the map sits on
        // LocationMapController's default point.
        assertEquals("小宝", text(R.id.tv_name));
        assertEquals("07/22", text(R.id.tv_date));
        assertEquals("14:00", text(R.id.tv_time));
        assertEquals("上海市浦东新区川沙镇黄赵路310号迪士尼乐园", text(R.id.tv_location));
        assertOnMap(LocationMapController.DEFAULT_LATITUDE, LocationMapController.DEFAULT_LONGITUDE);
    }
}
