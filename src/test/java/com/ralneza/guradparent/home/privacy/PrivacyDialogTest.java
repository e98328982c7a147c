/*
 * Shows the privacy dialog in a bare FragmentActivity. It checks that each of its two clickable
 * phrases starts BridgeWebActivity with the matching URL and with a WebConfig whose title is the
 * phrase itself.
 */
package com.ralneza.guradparent.home.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.jsbridge.BridgeWebActivity;
import com.ralneza.guradparent.jsbridge.WebConfig;
import com.ralneza.guradparent.os.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDialogTest {

    @Test
    public void theTwoLinksOpenTheAgreementAndThePolicy() {
        Application app = RuntimeEnvironment.getApplication();
        AppRuntime.setApplication(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.show(host.getSupportFragmentManager(), PrivacyDialog.TAG_PRIVACY);
        // Runs the main looper's pending work so the DialogFragment commits and getDialog() below
        // returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = dialog.getDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Each pair is {expected URL, visible phrase}; the phrase both locates the span and must
        // equal the page title.
        String[][] links = {{PrivacyApi.USER_AGREEMENT, app.getString(R.string.str_youth_user_secret)},
                {PrivacyApi.POLICY, app.getString(R.string.str_user_secret)}};
        for (String[] link : links) {
            // indexOf takes the first occurrence, so if a phrase also appeared earlier in the
            // text, the span found there would be clicked instead.
            int start = text.toString().indexOf(link[1]);
            // A one-character range at the phrase's start is enough to hit its ClickableSpan; the
            // click starts the page through the application, whose queue getNextStartedActivity
            // reads.
            text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(content);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(BridgeWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[0], page.getStringExtra(BridgeWebActivity.EXTRA_URL));
            WebConfig config = page.getParcelableExtra(BridgeWebActivity.EXTRA_WEB_CONFIG);
            assertEquals(link[1], config.title);
        }
    }
}
