// Stand-in for the Android support library's RecyclerView (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Only the Context constructor exists, while the library class also takes an AttributeSet, so
     * XML cannot inflate this one.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
