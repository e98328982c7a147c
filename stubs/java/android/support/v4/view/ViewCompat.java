// Stand-in for the Android support library's ViewCompat (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
