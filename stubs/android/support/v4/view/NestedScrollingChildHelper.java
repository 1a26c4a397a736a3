// Stand-in for the support library's android.support.v4.view.NestedScrollingChildHelper, used by
// the pull-to-refresh library (com.scwang.smart.refresh): the AndroidX helper it became.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
