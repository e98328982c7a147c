/*
 * Drives two debug screens under Robolectric: each test calls the screen's static launch(), builds
 * the activity from the intent that launch recorded on the application, fills its fields and taps
 * its buttons. The encrypt test checks that encrypting a text and then decrypting the result gives
 * the original text back. The web test checks that an https address goes to BridgeWebActivity with
 * a WebConfig built from the form, and that another scheme leaves as a plain ACTION_VIEW intent.
 * setUp registers the application with AppRuntime before any launch() call.
 */
package com.ralneza.guradparent.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.jsbridge.BridgeWebActivity;
import com.ralneza.guradparent.jsbridge.WebConfig;
import com.ralneza.guradparent.os.AppRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each launch() below finds this run's application registered;
        // the started intents read later come from the same application's shadow.
        AppRuntime.setApplication(app);
    }

    /**
     * Builds the activity of the given type and runs create, start and resume on it, using the
     * oldest started intent not yet read. Reading that intent removes it from the queue, so call
     * this once per launch().
     */
    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the text of the view with the given id the way typing would; the cast fails if the view
     * is not a TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theEncryptScreenRoundTripsAText() {
        DebugEncryptActivity.launch();
        DebugEncryptActivity activity = open(DebugEncryptActivity.class);
        TextView info = activity.findViewById(R.id.tv_info);

        type(activity, R.id.et_input, "守护 text");
        activity.findViewById(R.id.btn_encrypt).performClick();
        String encrypted = info.getText().toString();
        // The cipher text must be non-empty and must differ from the input, so a screen that
        // echoed its input fails here.
        assertFalse(encrypted.isEmpty() || encrypted.equals("守护 text"));

        // The encrypted text goes back in as input, so decrypt must exactly invert encrypt,
        // including the non-ASCII characters.
        type(activity, R.id.et_input, encrypted);
        activity.findViewById(R.id.btn_decrypt).performClick();
        assertEquals("守护 text", info.getText().toString());
    }

    @Test
    public void theWebScreenOpensWebAddressesInAppAndOthersThroughTheSystem() {
        DebugWebActivity.launch();
        DebugWebActivity activity = open(DebugWebActivity.class);
        type(activity, R.id.et_input, "https://page.example/");
        type(activity, R.id.et_title, "Page");
        type(activity, R.id.et_status_bar_color, "#FF0000");
        ((RadioGroup) activity.findViewById(R.id.rg_immersive_mode)).check(R.id.rb_immersive);
        ((RadioGroup) activity.findViewById(R.id.rg_title_bar)).check(R.id.rb_has_title_bar);
        // With immersive and title bar checked and a colour given, the expected WebConfig has
        // immersiveStatusBar and showTitleBar true and statusBarFontDark false.
        activity.findViewById(R.id.btn_go).performClick();

        // This removes the intent the first tap started, so the later read sees only the second
        // tap's intent.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/", web.getStringExtra(BridgeWebActivity.EXTRA_URL));
        WebConfig config = web.getParcelableExtra(BridgeWebActivity.EXTRA_WEB_CONFIG);
        assertTrue(config.immersiveStatusBar && config.showTitleBar && !config.statusBarFontDark);
        assertEquals("Page", config.title);
        assertEquals("#FF0000", config.statusBarColor);

        // A non-web scheme takes the other branch: instead of the in-app web screen, the test
        // expects a bare ACTION_VIEW intent that carries the text as its data.
        type(activity, R.id.et_input, "tel:10086");
        activity.findViewById(R.id.btn_go).performClick();
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("tel:10086", system.getDataString());
    }
}
