// Stand-in for the Android support library's design AppBarLayout (not served by Maven Central):
// the served refresh-layout-kernel (SmartRefreshLayout) still links against it, to follow the
// offset of one inside a CoordinatorLayout. The app lays out none.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    /**
     * Unlike the library class, there is no AttributeSet constructor, so layout XML cannot inflate
     * this one.
     */
    public AppBarLayout(Context context) {
        super(context);
    }

    /** Nothing scrolls this stand-in, so its offset never changes. */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
