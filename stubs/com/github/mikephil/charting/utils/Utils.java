// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.utils.Utils): dp to pixels.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // Uses the system density; MPAndroidChart needs Utils.init first and otherwise returns dp
        // unchanged.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
