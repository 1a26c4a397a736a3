// Stand-in for the support library's android.support.v4.view.NestedScrollingChild, which the
// pull-to-refresh library (com.scwang.smart.refresh) tests with instanceof.
package android.support.v4.view;

/**
 * Declares no methods, unlike the support interface.
 */
public interface NestedScrollingChild {
}
