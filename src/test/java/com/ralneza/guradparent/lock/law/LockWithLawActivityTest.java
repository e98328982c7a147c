/*
 * Opens LockWithLawActivity through LockScreen and checks its rule list against the "sche" rules
 * the backend holds: the empty state, the count out of three, and the add button dimmed and
 * unclickable when full. The rule sheet is driven by taps and by setting the picker wheels
 * directly. Adding, editing, refused input (an unfinished row, an end before its start, a clash)
 * and deleting are each checked on screen and on the backend. Without membership, or without a
 * bound child, a sample plan is shown and a tap brings up the matching dialog.
 */
package com.ralneza.guradparent.lock.law;

import static com.ralneza.guradparent.lock.LockScreen.DAY;
import static com.ralneza.guradparent.lock.LockScreen.assertDialog;
import static com.ralneza.guradparent.lock.LockScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.account.AccountStore;
import com.ralneza.guradparent.lock.LockScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The timed-lock screen and its rule sheet against the backend stand-in, as a signed-in parent
 * with a bound child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockWithLawActivityTest {

    private LockScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new LockScreen();
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    private void open() {
        screen.open(LockWithLawActivity.class);
        // Waits until the count text is filled, taken as the sign that the fetched rules are
        // drawn.
        settle(() -> screen.text(R.id.tv_lock_num).length() > 0);
    }

    private JsonArray rules() {
        return screen.locks().getAsJsonArray("sche");
    }

    private View view(int id) {
        return screen.view(id);
    }

    private String text(int id) {
        return screen.text(id);
    }

    private void tap(int id) {
        screen.tap(id);
    }

    /**
     * The expected day text for a rule on Monday and Sunday: the two names joined by a slash.
     */
    private String days() {
        return screen.string(R.string.week_monday) + "/" + screen.string(R.string.week_sunday);
    }

    /**
     * Opens the picker from a time of the sheet, turns its wheels and confirms.
     */
    private void pick(int timeId, int hour, int minute) {
        // Wheel items are chosen by index, taken here as the hour and minute themselves, so (9,
        // 30) picks 09:30.
        tap(timeId);
        ((WheelView) view(R.id.options1)).setCurrentItem(hour);
        ((WheelView) view(R.id.options2)).setCurrentItem(minute);
        tap(R.id.tv_finish);
    }

    @Test
    public void theScreenShowsTheRulesTheStandInHolds() {
        screen.child.membership(10 * DAY);
        open();
        // With no rules the empty view shows, the list is hidden, and the count reads against a
        // maximum of three.
        assertEquals(View.VISIBLE, view(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_lock).getVisibility());
        assertEquals("(0/3)", text(R.id.tv_lock_num));
        // the guide, the first time only
        tap(R.id.tv_guide_known);
        settle(() -> view(R.id.tv_guide_known) == null);

        // The same group and times on two days form one rule, shown as one row listing both days.
        screen.saveRule("1", 1, 800, 930);
        screen.saveRule("1", 7, 800, 930);
        open();
        assertNull(view(R.id.tv_guide_known));
        assertEquals(View.VISIBLE, view(R.id.layout_lock).getVisibility());
        assertEquals("08:00-09:30", text(R.id.tv_lock_time_one));
        assertEquals(days(), text(R.id.tv_lock_week_one));
        assertEquals(View.GONE, view(R.id.fl_lock_two).getVisibility());
        assertEquals("(1/3)", text(R.id.tv_lock_num));
        // Below three rules the add button is fully opaque; at 3/3 it is dimmed to half and loses
        // its click listener.
        assertEquals(1f, view(R.id.tv_add).getAlpha(), 0f);

        screen.saveRule("2", 2, 800, 930);
        screen.saveRule("3", 3, 800, 930);
        open();
        assertEquals(View.VISIBLE, view(R.id.fl_lock_three).getVisibility());
        assertEquals("(3/3)", text(R.id.tv_lock_num));
        assertEquals(0.5f, view(R.id.tv_add).getAlpha(), 0f);
        assertFalse(view(R.id.tv_add).hasOnClickListeners());
    }

    @Test
    public void aRuleIsAddedEditedRefusedOnAClashAndDeleted() {
        screen.child.membership(10 * DAY);
        open();
        tap(R.id.tv_guide_known);
        settle(() -> view(R.id.tv_guide_known) == null);

        tap(R.id.tv_add);
        // Monday and Sunday are chosen before the row gets its times.
        tap(R.id.tv_week_monday);
        tap(R.id.tv_week_sunday);
        tap(R.id.fl_add_one);
        pick(R.id.tv_lock_start_one, 8, 0);
        pick(R.id.tv_lock_end_one, 9, 30);
        assertTrue(view(R.id.tv_week_sunday).isSelected());
        tap(R.id.tv_submit);
        settle(() -> view(R.id.tv_submit) == null && "08:00-09:30".equals(text(R.id.tv_lock_time_one)));
        JsonArray saved = rules();
        // One rule on two days is saved as two entries, one per weekday, and the second is Sunday,
        // 7.
        assertEquals(2, saved.size());
        assertEquals(7, saved.get(1).getAsJsonObject().get("weekDay").getAsInt());
        assertEquals(days(), text(R.id.tv_lock_week_one));

        // edit: Sunday shows selected, the end moves to 10:00, the stand-in keeps the same entries
        tap(R.id.fl_lock_one);
        assertTrue(view(R.id.tv_week_sunday).isSelected());
        pick(R.id.tv_lock_end_one, 10, 0);
        tap(R.id.tv_submit);
        settle(() -> view(R.id.tv_submit) == null && "08:00-10:00".equals(text(R.id.tv_lock_time_one)));
        JsonArray edited = rules();
        assertEquals(2, edited.size());
        // Editing keeps the first entry's id, so the backend updates it in place, and the new end
        // is stored as "1000".
        assertEquals(saved.get(0).getAsJsonObject().get("id"), edited.get(0).getAsJsonObject().get("id"));
        assertEquals("1000", edited.get(0).getAsJsonObject().get("endTime").getAsString());

        // a second rule: an unfinished row, an end before the start, then a clash on Monday
        tap(R.id.tv_add);
        tap(R.id.fl_add_one);
        tap(R.id.tv_week_monday);
        // Choosing a day while the row still lacks its times is refused with this toast.
        assertEquals(screen.string(R.string.lock_time_need_completed), ShadowToast.getTextOfLatestToast());
        pick(R.id.tv_lock_start_one, 9, 0);
        pick(R.id.tv_lock_end_one, 8, 30);
        // An end before the start is refused; iv_cancel then closes the picker before the end is
        // picked again.
        assertEquals(screen.string(R.string.end_time_out_of_start), ShadowToast.getTextOfLatestToast());
        tap(R.id.iv_cancel);
        pick(R.id.tv_lock_end_one, 11, 0);
        tap(R.id.tv_week_monday);
        // 09:00 to 11:00 on Monday overlaps the saved Monday rule at 08:00 to 10:00, so the day
        // stays unselected and submit has no listener.
        assertEquals(screen.string(R.string.lock_time_conflict), ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.tv_week_monday).isSelected());
        assertFalse(view(R.id.tv_submit).hasOnClickListeners());
        // closing reloads the plan: the rule's text is drawn again
        ((TextView) view(R.id.tv_lock_time_one)).setText("");
        tap(R.id.tv_cancel);
        settle(() -> view(R.id.tv_cancel) == null && "08:00-10:00".equals(text(R.id.tv_lock_time_one)));
        assertEquals(2, rules().size());

        tap(R.id.fl_lock_one);
        // Deleting all from the edit sheet removes both entries and brings back the empty view.
        tap(R.id.tv_delete_all);
        settle(() -> view(R.id.tv_submit) == null && view(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rules().size());
    }

    @Test
    public void aLapsedMembershipOrNoChildMeetsItsDialogOverTheSamplePlan() {
        screen.child.membership(-DAY);
        open();
        // the sample plan: three rules, nothing fetched
        assertEquals("00:00-06:00    21:30-23:59", text(R.id.tv_lock_time_one));
        assertEquals("(3/3)", text(R.id.tv_lock_num));
        tap(R.id.fl_lock_one);
        assertDialog(R.string.vip_support_prompt);
        assertNull(view(R.id.tv_submit));

        // Clearing the account leaves no bound child, so the tap gives the bind dialog instead.
        AccountStore.clearUserInfo();
        open();
        tap(R.id.fl_lock_two);
        assertDialog(R.string.please_bind_first);
    }
}
