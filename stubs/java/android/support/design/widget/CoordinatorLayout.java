// Stand-in for the Android support library's design CoordinatorLayout (not served by Maven
// Central): the served refresh-layout-kernel (SmartRefreshLayout) still links against it to look
// for one around its content. The app lays out none.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Lays out as a plain FrameLayout, where the library's class runs child Behaviors and nested
 * scrolling.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
