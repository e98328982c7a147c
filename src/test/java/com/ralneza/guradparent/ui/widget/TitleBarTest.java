/*
 * Checks TitleBar under Robolectric. Attributes passed through an AttributeSet must set the title
 * text, its colour and the bar's background. Pressing either the title bar's back button or a
 * TabRippleDrawable must make it draw a circle with a positive radius. Both tests register the
 * application with AppRuntime before building any views.
 */
package com.ralneza.guradparent.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.widget.drawable.TabRippleDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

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

        // titleView is read directly because this test shares TitleBar's package.
        TextView title = titleBar.titleView;
        assertEquals("Whitelist", title.getText().toString());
        assertEquals(activity.getColor(R.color.white), title.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.main_blue), ((ColorDrawable) titleBar.getBackground()).getColor());
    }

    /** A press grows the ripple circle of the title bar's back button and of a bottom tab. */
    @Test
    public void aPressGrowsTheRippleCircle() {
        AppRuntime.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set gives the default bar; its first child's background is the
        // drawable under test.
        Drawable back = new TitleBar(activity, Robolectric.buildAttributeSet().build()).getChildAt(0).getBackground();
        Drawable tab = new TabRippleDrawable();
        for (Drawable ripple : new Drawable[]{back, tab}) {
            // Without bounds the ripple would have no area to grow within.
            ripple.setBounds(0, 0, 100, 100);
            ripple.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
            // Advances the main looper 40 ms so the press animation moves past its zero-radius
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            // A one-element array, so that the anonymous Canvas below can write into it.
            float[] radius = {0};
            // The Canvas subclass keeps only the radius of the last drawCircle call; every other
            // draw call falls through to Canvas.
            ripple.draw(new Canvas() {
                @Override
                public void drawCircle(float cx, float cy, float r, Paint paint) {
                    radius[0] = r;
                }
            });
            // The message names the drawable class and the radius, so a failure shows which of the
            // two did not grow.
            assertTrue(ripple.getClass().getSimpleName() + " radius " + radius[0], radius[0] > 0);
        }
    }
}
