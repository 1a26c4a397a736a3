// Stand-in for the support library's android.support.v4.view.ViewCompat, as far as the
// pull-to-refresh library (com.scwang.smart.refresh) calls it.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        // Needs API 21; the support library falls back on older devices.
        return view.isNestedScrollingEnabled();
    }
}
