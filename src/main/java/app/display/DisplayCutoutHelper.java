/*
 * Writes the given cutout mode straight into the layout parameters, without checking the value.
 */
package app.display;

import android.view.WindowManager;

public abstract class DisplayCutoutHelper {

    public static void setCutoutMode(WindowManager.LayoutParams mLayoutSet, int cutoutMode) {
        mLayoutSet.layoutInDisplayCutoutMode = cutoutMode;
    }
}
