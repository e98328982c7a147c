// Stand-in for the Android support library's ContextCompat (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
