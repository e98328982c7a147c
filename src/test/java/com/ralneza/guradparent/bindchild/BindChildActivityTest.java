/*
 * Drives BindChildActivity through its three steps: child details, the QR code, and the match
 * code. ReportedChild plays both the backend and the child's device. setUp signs the parent in
 * before the activity is built, and onBindResult keeps the result posted once binding completes.
 * Replies are asynchronous, so every step waits for a visible change before the next click.
 */
package com.ralneza.guradparent.bindchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.bindchild.event.BindResultEvent;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.ui.OneButtonDialog;
import com.ralneza.guradparent.ui.TwoButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * The three bind steps against the backend stand-in, the child's side played by its /child/bind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindChildActivityTest {

    private ReportedChild backend;
    private BindChildActivity activity;
    /**
     * Null until a bind result has been posted.
     */
    private BindResultEvent posted;

    @Before
    public void setUp() throws Exception {
        backend = new ReportedChild();
        backend.signIn();
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(BindChildActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onBindResult(BindResultEvent event) {
        posted = event;
    }

    /**
     * Sets the text directly on the field, without key events.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theThreeStepsBindTheChild() {
        type(R.id.et_input_child_nick, "小红");
        type(R.id.et_input_child_age, "8");
        ReportedChild.click(activity.findViewById(R.id.tv_next_step));
        // The QR image of the fetched match code replaces the default one.
        ImageView qrcode = activity.findViewById(R.id.iv_qrcode);
        // Waits until the image no longer comes from the default resource, which means the fetched
        // code's picture has been set.
        ReportedChild.waitFor(() -> shadowOf(qrcode.getDrawable()).getCreatedFromResId() != R.drawable.ic_install_child_default_qrcode);

        ReportedChild.click(activity.findViewById(R.id.tv_next_step));
        TextView matchCode = activity.findViewById(R.id.tv_match_code);
        // 13 characters are 11 digits plus the two spaces of the 3-4-4 grouping.
        ReportedChild.waitFor(() -> matchCode.getText().length() == 13);
        assertTrue(matchCode.getText().toString().matches("\\d{3} \\d{4} \\d{4}"));

        // Not bound yet: Next asks the child to type the code first.
        ReportedChild.click(activity.findViewById(R.id.tv_next_step));
        ReportedChild.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneButtonDialog);
        assertEquals(activity.getString(R.string.please_input_match_code_on_child_device),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The prompt is closed as a user would close it before the child's side binds.
        ShadowDialog.getLatestDialog().dismiss();

        backend.standIn.call("/child/bind", ReportedChild.json("{model:'Pad',matchCode:'"
                + matchCode.getText().toString().replace(" ", "") + "'}"));
        ReportedChild.click(activity.findViewById(R.id.tv_next_step));
        // A TwoButtonDialog, instead of the one-button prompt, is what marks success here.
        ReportedChild.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(posted.success);
        // The stored child carries the nickname typed in the first step.
        assertEquals("小红", AccountStore.getFirstChild().nickname);
    }

    @Test
    public void anEmptyNicknameStaysOnTheFirstStep() {
        // Only the age is typed, so the nickname stays empty.
        type(R.id.et_input_child_age, "8");
        ReportedChild.click(activity.findViewById(R.id.tv_next_step));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.please_input_child_info),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The nickname field still exists and the QR image does not, which shows the activity did
        // not move on to the next step.
        assertTrue(activity.findViewById(R.id.et_input_child_nick) != null);
        assertTrue(activity.findViewById(R.id.iv_qrcode) == null);
    }
}
