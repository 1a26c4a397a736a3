/*
 * Shows short centered text toasts through one shared static Toast. Its view is rebuilt on each
 * call as a rounded background layout holding a white 14sp TextView.
 */
package cn.dorvebex.cdm.dm.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.cdm.dm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示框
 */
public class ToastUtil {
    /**
     * Any instantiation fails, so callers use the static methods.
     */
    public ToastUtil() {
        throw new UnsupportedOperationException("not init ToastUtils");
    }

    public static Toast toast;
    public static List toastList = new ArrayList();

    public static void showTextShort(String text) {
        showShortText(text);
    }

    public static void showShortText(String text) {
        // The Toast is created lazily on the first call and reused afterwards, so each show
        // replaces the view of the same instance.
        if (toast == null) {
            toast = Toast.makeText(ToastApp.getContext(), "", Toast.LENGTH_SHORT);
        }

        LinearLayout linearLayout = new LinearLayout(ToastApp.getContext());
        linearLayout.setBackgroundDrawable(ToastApp.getContext().getResources().getDrawable(R.drawable.shape_c8000000_none_round4_bg));
        TextView textView = new TextView(ToastApp.getContext());
        textView.setText(text);
        textView.setTextColor(ToastApp.getContext().getResources().getColor(R.color.white));
        textView.setTextSize(14);
        linearLayout.addView(textView);

        toast.setView(linearLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
