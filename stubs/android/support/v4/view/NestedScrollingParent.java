// Stand-in for the support library's android.support.v4.view.NestedScrollingParent, which the
// pull-to-refresh library (com.scwang.smart.refresh, built against the support library) implements
// and tests with instanceof. The platform ViewGroup already has the nested-scrolling methods.
package android.support.v4.view;

/**
 * Declares no methods, unlike the support interface.
 */
public interface NestedScrollingParent {
}
