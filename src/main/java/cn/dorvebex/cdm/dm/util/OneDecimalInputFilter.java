/*
 * Accepts an edit only if the resulting text is digits with at most one decimal place. Returning
 * null keeps the edit and "" drops it, so typing 5 after "12.3" is rejected.
 */
package cn.dorvebex.cdm.dm.util;

import android.text.InputFilter;
import android.text.Spanned;

public class OneDecimalInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 拼接前缀和当前输入源
        String data = dest.toString();
        String resultStr = data.substring(0, dstart) + source.toString() + data.substring(dend);
        // 设置数字和小数点格式
        String regex = "^\\d*(\\.\\d{0,1})?$";
        if (resultStr.matches(regex)) {
            return null;
        } else {
            return "";
        }
    }
}
