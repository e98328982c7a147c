// Stand-in for the Android support library's ViewPager (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Only the Context constructor exists, while the library class also takes an AttributeSet,
     * which XML inflation needs.
     */
    public ViewPager(Context context) {
        super(context);
    }
}
