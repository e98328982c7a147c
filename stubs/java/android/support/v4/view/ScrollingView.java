// Stand-in for the Android support library's ScrollingView (not served by Maven Central): the served
// refresh-layout-kernel (SmartRefreshLayout) still links against it. It hands on to AndroidX's class.
package android.support.v4.view;

/**
 * Declares no methods, whereas the library interface declares computeHorizontalScrollRange and its
 * five siblings for offset, extent and the vertical axis.
 */
public interface ScrollingView {
}
