/*
 * Prepares the app's shared state for a test and gives the test a local BackendStandIn to act on.
 * The constructor registers the application, resets the tap guard, fixes the local clock at 10:00
 * and starts the server; stop() shuts the server, clears the account and the backend property, and
 * restores the time zone. The account steps build on each other: signIn registers the parent, and
 * bind needs that parent because it asks for a match code under PASS_ID. Each step ends with
 * saveUser, so AccountStore holds what the backend has now. The static helpers poll the main
 * looper, lay out the usage list whole, and tap past the double-tap guard.
 */
package com.ralneza.guradparent.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralneza.backend.BackendStandIn;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.ClickUtil;
import com.ralneza.library.util.PrefsUtil;
import com.usercenter2345.library1.model.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the backend stand-in on a free port with the app pointed at it, and a signed-in
 * parent whose bound child's device reported: battery 80, in use, usage of three apps (and a row
 * without a name, one without an icon), 60 minutes in each of today's hours 8, 9 and 10. The local
 * clock reads 10:00 when it starts, whenever the test runs, so no test meets midnight or the day's
 * last minute; stop() gives the time zone back.
 */
public class ReportedChild {

    /**
     * The parent's passid, used in every request here and in the User that saveUser stores.
     */
    public static final int PASS_ID = 7;
    public static final String NICKNAME = "小明";
    private static final String PHONE = "13800000000";
    /**
     * The same address and port that reachable(false) uses for nothing answering, so icon loads
     * fail instead of going out.
     */
    private static final String ICON = "http://127.0.0.1:1/icon.png";

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * The default time zone from before the constructor changed it; stop() puts it back.
     */
    private final TimeZone zone;
    public final BackendStandIn standIn;
    /**
     * The child device id from the last bind(), or null until bind() has run.
     */
    public String uuid;

    public ReportedChild() throws IOException {
        // What CleanApplication's init gives the app, for tests that run under a plain Application
        Application app = RuntimeEnvironment.getApplication();
        AppRuntime.setApplication(app);
        AppConfig.init(app);
        PrefsUtil.init(app);
        // a tap guard left from an earlier test's clock would drop this test's taps
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        zone = setLocalTime(10, 0);
        // Port 0 lets the system pick a free port; reachable(true) then points the app at the
        // address the server actually bound.
        standIn = BackendStandIn.start(0);
        reachable(true);
    }

    /**
     * Points the app at a port where nothing answers, or back at the stand-in.
     */
    public void reachable(boolean reachable) {
        System.setProperty("guard.backend", reachable ? standIn.getAddress() : "127.0.0.1:1");
    }

    public void stop() {
        standIn.stop();
        AccountStore.clearUserInfo();
        System.clearProperty("guard.backend");
        TimeZone.setDefault(zone);
    }

    /**
     * Sets the default time zone, one without summer time, so that the local clock reads
     * hour:minute now; returns the zone it replaced.
     */
    public static TimeZone setLocalTime(int hour, int minute) {
        TimeZone before = TimeZone.getDefault();
        // Takes currentTimeMillis as UTC milliseconds since midnight of the epoch and finds the
        // offset, kept between -12 h and just under +12 h, that turns now into the wanted time.
        // Example: at 03:30 UTC with a target of 10:00, floorMod(22 h - 3.5 h, 24 h) is 18.5 h,
        // and minus 12 h gives +6:30, so local time reads 10:00.
        long offset = Math.floorMod((hour + 12) * HOUR + minute * 60_000L - System.currentTimeMillis(), 24 * HOUR) - 12 * HOUR;
        // A SimpleTimeZone with only a raw offset has no daylight rules, so the offset holds all
        // day. The offset is at most 12 hours, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
        return before;
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    public JsonObject call(String path, String params) {
        // Returns only the reply's data object, or null when the reply has none.
        return standIn.call(path, json(params)).getAsJsonObject("data");
    }

    /**
     * A parent registered on the stand-in and stored as sign-in stores it, with no child yet.
     */
    public void signIn() {
        // uid 70 matches the uid string that saveUser stores in the User.
        call("/v1/user/register", "{passid:" + PASS_ID + ",uid:70,phone:'" + PHONE + "',userName:'p',regType:1,regTime:0}");
        saveUser();
    }

    public void signInAndBind() {
        signIn();
        bind();
    }

    /**
     * The child's phone binds to the signed-in parent and reports; the parent is stored again.
     */
    public void bind() {
        // The match code the backend issues for this parent is what ties the report below to that
        // parent.
        String code = call("/v1/user/get-match-code", "{passid:" + PASS_ID + ",nickName:'" + NICKNAME + "',age:9}")
                .get("matchCode").getAsString();
        // One appUsage row has an empty name and one has no iconUrl, so the app's filtering of
        // incomplete rows can be checked.
        JsonObject report = json("{model:'Pad',battery:80,status:true,screenState:1,lastUsed:"
                + System.currentTimeMillis() + ",appUsage:["
                + "{appName:'Notes',iconUrl:'" + ICON + "',serviceTime:20},{appName:'',iconUrl:'" + ICON + "',serviceTime:99},"
                + "{appName:'Maths',iconUrl:'" + ICON + "',serviceTime:45},{appName:'Clock',serviceTime:50},"
                + "{appName:'Words',iconUrl:'" + ICON + "',serviceTime:30}]}");
        report.addProperty("matchCode", code);
        JsonArray usage = new JsonArray();
        // Only the hour is changed on a calendar set to now. The entries therefore fall on today
        // at 8, 9 and 10 o'clock, with the minutes and seconds the clock has shortly after the
        // 10:00 it was given in the constructor.
        Calendar calendar = Calendar.getInstance();
        for (int hour = 8; hour <= 10; hour++) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            usage.add(json("{minutes:60,time:" + calendar.getTimeInMillis() + "}"));
        }
        report.add("usage", usage);
        // The returned uuid names the child device in later calls such as unbind or
        // modify-child-info.
        uuid = standIn.call("/child/bind", report).getAsJsonObject("data").get("uuid").getAsString();
        saveUser();
    }

    /**
     * A membership on the stand-in ending this far from now (negative: lapsed), stored as sign-in
     * stores it.
     */
    public void membership(long endsIn) {
        call("/stand-in/vip", "{passid:" + PASS_ID + ",vip:true,vipEndTime:" + (System.currentTimeMillis() + endsIn) + "}");
        saveUser();
    }

    /**
     * Stores the parent as the backend has it now, as sign-in does.
     */
    public void saveUser() {
        // Pairs a User built from PASS_ID, uid 70 and PHONE with the user info the backend returns
        // now, so a change made on the backend reaches the app only after this call.
        AccountStore.saveUserInfo(new User(PASS_ID, "70", PHONE, 0, null), new Gson().fromJson(
                call("/v1/user/get-user-info", "{passid:" + PASS_ID + "}"), UserInfoEntity.class));
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of idling the main looper and then checking, with 10 ms sleeps between
        // them, which is about five seconds before failing. Checking after each idle means
        // main-thread callbacks from finished requests have already run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * The app names that the record page's usage list shows, laid out whole.
     */
    public static List<String> appNames(View record) {
        RecyclerView list = record.findViewById(R.id.rv_app_use);
        // measure(0, 0) asks for unspecified sizes, and the 1000 by 5000 layout gives room to bind
        // every row, so getChildCount counts all items rather than one screenful.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    /**
     * A tap, after the app's double-tap guard has let time pass.
     */
    public static void click(View view) {
        // One second of idle lets the guard's interval pass and runs anything pending; the idle
        // after the tap runs whatever the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
