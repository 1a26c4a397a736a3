// Stand-in for the support library's android.support.v4.widget.NestedScrollView, which the
// pull-to-refresh library (com.scwang.smart.refresh) tests with instanceof before a fling: the
// AndroidX view it became.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    /**
     * Unlike the support library, there is no AttributeSet constructor, so XML inflation fails.
     */
    public NestedScrollView(Context context) {
        super(context);
    }
}
