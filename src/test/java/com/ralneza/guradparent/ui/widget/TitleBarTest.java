package com.ralneza.guradparent.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    /** TitleBar reads its attributes by raw index, so the styleable's order must match. */
    @Test
    public void titleAndDarkModeComeFromTheLayoutAttributes() {
        AppRuntime.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tb_titleText, "Whitelist")
                .addAttribute(R.attr.tb_titleMode, "dark")
                .build();

        TitleBar titleBar = new TitleBar(activity, attrs);

        TextView title = titleBar.titleView;
        assertEquals("Whitelist", title.getText().toString());
        assertEquals(activity.getColor(R.color.white), title.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.main_blue), ((ColorDrawable) titleBar.getBackground()).getColor());
    }
}
