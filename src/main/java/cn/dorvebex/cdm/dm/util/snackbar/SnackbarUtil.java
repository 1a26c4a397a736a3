package cn.dorvebex.cdm.dm.util.snackbar;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages at the bottom of a screen; a new one replaces the one still showing.
 */
public class SnackbarUtil {

    private static Snackbar current;

    public static void showSingletonShort(Activity activity, String message) {
        if (current != null) {
            current.dismiss();
        }
        View content = activity.findViewById(android.R.id.content);
        current = Snackbar.make(content, message, Snackbar.LENGTH_SHORT);
        current.show();
    }
}
