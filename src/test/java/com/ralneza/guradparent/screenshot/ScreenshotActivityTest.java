/*
 * Drives ScreenshotActivity under Robolectric against a ReportedChild that sends reports through
 * call. When signed out, the screen shows three demo screenshots and records that its guide was
 * shown. Once the child is signed in and bound, the screen lists the reported screenshots with
 * relative day labels and times. A fresh child is made for each test and stopped afterwards.
 */
package com.ralneza.guradparent.screenshot;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.guradparent.util.DateUtils;
import com.ralneza.library.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotActivityTest {

    private ReportedChild child;

    @Before
    public void setUp() throws Exception {
        child = new ReportedChild();
    }

    @After
    public void tearDown() {
        child.stop();
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out. The 1000×3000 box is
     * tall enough for the rows read here. position is an index among the laid-out children, which
     * matches the adapter position only while the list is unscrolled.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutShowsTheDemoScreenshots() {
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        assertEquals("共 3 张截图", ((TextView) activity.findViewById(R.id.tv_screenshot_num)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_screenshot);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.today), text(list, 0, R.id.tv_date));
        // The guide flag is written after the screen opens, so the test polls for it under the
        // "Guide" preferences.
        ReportedChild.waitFor(() -> PrefsUtil.getBoolean("Guide", "key_guide_showed_Screenshot", false));
    }

    @Test
    public void showsWhatTheChildReported() {
        child.signInAndBind();
        // One day back, so this report falls under yesterday.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        child.call("/child/report", "{uuid:'" + child.uuid + "',screenshot:{picPath:'http://127.0.0.1:1/a.png',createTime:" + yesterday + "}}");
        // This report has no createTime, and the test expects it in the first row, labelled today.
        child.call("/child/report", "{uuid:'" + child.uuid + "',screenshot:{picPath:'http://127.0.0.1:1/b.png'}}");
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        TextView num = activity.findViewById(R.id.tv_screenshot_num);
        // Reports load asynchronously, so the test waits for the count text before reading any
        // rows.
        ReportedChild.waitFor(() -> num.getText().toString().equals("共 2 张截图"));
        RecyclerView list = activity.findViewById(R.id.rv_screenshot);
        assertEquals(activity.getString(R.string.today), text(list, 0, R.id.tv_date));
        assertEquals(activity.getString(R.string.yesterday), text(list, 1, R.id.tv_date));
        // A row's time is its createTime formatted as HH:mm.
        assertEquals(DateUtils.formatTime(yesterday, "HH:mm"), text(list, 1, R.id.tv_time));
    }
}
