// Stand-in for the Android support library's NestedScrollingParentHelper (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
