// Stand-in for the Android support library's NestedScrollingChildHelper (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
