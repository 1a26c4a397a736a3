// Stand-in for the support library's android.support.design.widget.CoordinatorLayout, which the
// pull-to-refresh library (com.scwang.smart.refresh) tests with instanceof: the AndroidX layout it
// became.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    /**
     * Unlike the support library, there is no AttributeSet constructor, so XML inflation fails.
     */
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
