/*
 * Checks ChildInfoActivity and ChildInfoEditActivity against ReportedChild, which has signed in,
 * bound a child and reported two apps before the screen is built. stored() reads the child's
 * record straight from the backend, so each edit is confirmed both on screen and on the server.
 * Dialog buttons are pressed through ShadowDialog's latest dialog, so each click acts on whichever
 * dialog opened last.
 */
package com.ralneza.guradparent.bindchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.ui.TwoButtonWithEditDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The child's information screen and its edit page against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildInfoActivityTest {

    private ReportedChild child;
    private ActivityController<ChildInfoActivity> controller;
    private ChildInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        child = new ReportedChild();
        child.signInAndBind();
        // Two app entries are reported, so the app count should read "2".
        child.call("/child/report", "{uuid:'" + child.uuid + "',apps:[{pkgName:'a'},{pkgName:'b'}]}");
        controller = Robolectric.buildActivity(ChildInfoActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        child.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the backend's record, not the local store.
     */
    private JsonObject stored() {
        return child.call("/v1/child-equipment/get-child-info", "{uuid:'" + child.uuid + "'}");
    }

    private static void clickInDialog(int id) {
        ReportedChild.click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void showsTheChildAndUnbindsIt() {
        // The child's info and the phone's come by two requests, in either order.
        ReportedChild.waitFor(() -> text(R.id.tv_model).equals("Pad") && !text(R.id.tv_bind_nick).isEmpty());
        assertEquals(ReportedChild.NICKNAME, text(R.id.tv_bind_nick));
        assertEquals("9岁", text(R.id.tv_bind_age));
        assertEquals("2", text(R.id.tv_app_num));
        assertEquals("80%", text(R.id.tv_battery));
        assertEquals("守护中", text(R.id.tv_status));

        ReportedChild.click(activity.findViewById(R.id.tv_unbind));
        // Confirms the unbind dialog.
        clickInDialog(R.id.tv_positive_button);
        // The local store is cleared first; after that, the backend must list no children for the
        // parent.
        ReportedChild.waitFor(() -> AccountStore.getFirstChild() == null);
        assertEquals(0, child.call("/v1/user/get-user-info", "{passid:" + ReportedChild.PASS_ID + "}")
                .getAsJsonArray("children").size());
        // The screen then reloads, and the model field changes away from the child's value.
        ReportedChild.waitFor(() -> text(R.id.tv_model).equals("AL999"));
    }

    @Test
    public void theEditPageSavesNicknameAgeAndUnbindPassword() {
        ReportedChild.waitFor(() -> text(R.id.tv_bind_age).equals("9岁"));
        ReportedChild.click(activity.findViewById(R.id.fl_phone));
        // The edit page is built from the intent the info screen started, so it gets whatever
        // extras that screen passes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        ChildInfoEditActivity edit = Robolectric.buildActivity(ChildInfoEditActivity.class, next).setup().get();
        assertEquals(ReportedChild.NICKNAME, ((TextView) edit.findViewById(R.id.et_input_child_nick)).getText().toString());
        // The unlock password shown must equal the one the backend holds.
        assertEquals(stored().get("unlockPwd").getAsString(), ((TextView) edit.findViewById(R.id.tv_un_lock_p)).getText().toString());

        ReportedChild.click(edit.findViewById(R.id.vg_child_un_bind_p));
        String password = stored().get("unbindPwd").getAsString();
        // The dialog formats the current unbind password, as held by the backend, into its text.
        assertEquals(activity.getString(R.string.unbind_dialog_show, password),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The negative button leads to the password-change dialog checked next.
        clickInDialog(R.id.tv_negative_button);
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof TwoButtonWithEditDialog);
        ((TextView) change.findViewById(R.id.et_content)).setText("12345");
        clickInDialog(R.id.tv_positive_button);
        // The five-digit entry is refused with a toast and the dialog stays open; the six-digit
        // entry that follows is accepted.
        assertEquals(activity.getString(R.string.password_check_out), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        ((TextView) change.findViewById(R.id.et_content)).setText("654321");
        clickInDialog(R.id.tv_positive_button);
        // The new password is first saved locally, under a key ending in the child's uuid, and
        // then confirmed on the backend.
        ReportedChild.waitFor(() -> "654321".equals(AccountStore.getString("userchildunbind2345" + child.uuid)));
        assertEquals("654321", stored().get("unbindPwd").getAsString());

        ((TextView) edit.findViewById(R.id.et_input_child_nick)).setText("小刚");
        ((TextView) edit.findViewById(R.id.et_input_child_age)).setText("10");
        ReportedChild.click(edit.findViewById(R.id.tv_submit));
        // The edit page finishes only once the save has gone through, hence the wait before
        // reading the backend.
        ReportedChild.waitFor(edit::isFinishing);
        assertEquals("小刚", stored().get("nickname").getAsString());
        assertEquals(10, stored().get("age").getAsInt());

        // Pausing and resuming makes the info screen show the edited nickname and age.
        controller.pause().resume();
        assertEquals("小刚", text(R.id.tv_bind_nick));
        assertEquals("10岁", text(R.id.tv_bind_age));
    }

    @Test
    public void theEditPageRefusesAnEmptyNickname() {
        // Built without the info screen's intent, yet it still has the child's nickname to clear.
        ChildInfoEditActivity edit = Robolectric.buildActivity(ChildInfoEditActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.et_input_child_nick)).setText("");
        ReportedChild.click(edit.findViewById(R.id.tv_submit));
        assertEquals(activity.getString(R.string.please_input_child_info), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // The backend still holds the old nickname, so the refused submit sent nothing.
        assertEquals(ReportedChild.NICKNAME, stored().get("nickname").getAsString());
    }
}
