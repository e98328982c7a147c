// Stand-in for the Android support library's NestedScrollView (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    /**
     * Only the Context constructor exists, while the library class also has the AttributeSet ones
     * that layout inflation calls.
     */
    public NestedScrollView(Context context) {
        super(context);
    }
}
