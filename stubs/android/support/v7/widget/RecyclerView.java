// Stand-in for the support library's android.support.v7.widget.RecyclerView, which the
// pull-to-refresh library (com.scwang.smart.refresh) tests with instanceof before a fling: the
// AndroidX view it became.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Unlike the support library, there is no AttributeSet constructor, so XML inflation fails.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
