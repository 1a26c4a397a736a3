// Stand-in for the support library's android.support.v4.content.ContextCompat, as far as the
// pull-to-refresh library (com.scwang.smart.refresh) calls it.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        // Needs API 23, unlike the support library, which falls back on older devices.
        return context.getColor(id);
    }
}
