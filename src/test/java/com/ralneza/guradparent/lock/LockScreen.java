/*
 * Shared by the lock tests. The constructor signs in and binds a child through ReportedChild, and
 * stop() must be called after each test to shut it down. locks() and saveRule() read and write the
 * child's lock rules on the backend directly, bypassing any screen. open() builds an activity and
 * remembers it, and view, text, tap and string all work on that activity, so open() must come
 * first. settle() and assertDialog() are static, so they can be used without an instance.
 */
package com.ralneza.guradparent.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.ReportedChild;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the lock tests: the app's context set up as its application does, the backend
 * stand-in with a signed-in parent and a bound child (ReportedChild), and one activity whose window
 * the sheets and pickers are looked up in.
 */
public class LockScreen {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000, used for membership lengths.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;

    public final ReportedChild child;
    /**
     * Set by open(); the view helpers always use the activity opened last.
     */
    public Activity activity;

    public LockScreen() throws IOException {
        child = new ReportedChild();
        child.signInAndBind();
    }

    public void stop() {
        child.stop();
    }

    /**
     * The stand-in's locks for the child: "sche" and "temp".
     */
    public JsonObject locks() {
        return child.call("/v1/strategy/get-lock-info", "{uuid:'" + child.uuid + "'}").getAsJsonObject("list");
    }

    /**
     * Saves one rule on one weekday with ctype 1; start and end are hhmm integers sent as strings,
     * e.g. 800 and 930 for 08:00 to 09:30.
     */
    public void saveRule(String group, int weekDay, int start, int end) {
        child.call("/v1/strategy/update-lock", "{list:[{uuid:'" + child.uuid + "',groupName:'" + group
                + "',weekDay:" + weekDay + ",startTime:'" + start + "',endTime:'" + end + "',ctype:1}]}");
    }

    public <T extends Activity> T open(Class<T> type) {
        T opened = Robolectric.buildActivity(type).setup().get();
        activity = opened;
        return opened;
    }

    /**
     * Runs the main looper, moving the clock for the animations, until the condition holds (the
     * requests answer on other threads).
     */
    public static void settle(BooleanSupplier condition) {
        // Runs at most 300 rounds of 100 ms of looper time plus 10 ms of real sleep, which is 30 s
        // of looper time and at least 3 s of real time before failing. The sleep gives background
        // threads time to post their answers.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public View view(int id) {
        // Searching the whole decor view also reaches views added over the content; tests read a
        // null result as a sheet having closed.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void tap(int id) {
        ReportedChild.click(view(id));
    }

    public String string(int id) {
        return activity.getString(id);
    }

    /**
     * Checks that the latest dialog is showing with the given text in tv_content, then dismisses
     * it so it does not cover the next taps.
     */
    public static void assertDialog(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(dialog.getContext().getString(textId), content.getText().toString());
        dialog.dismiss();
    }
}
