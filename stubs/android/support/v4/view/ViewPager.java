// Stand-in for the support library's android.support.v4.view.ViewPager, which the pull-to-refresh
// library (com.scwang.smart.refresh) tests with instanceof: the AndroidX pager it became.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Unlike the support library, there is no AttributeSet constructor, so XML inflation fails.
     */
    public ViewPager(Context context) {
        super(context);
    }
}
