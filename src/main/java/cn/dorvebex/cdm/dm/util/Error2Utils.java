/*
 * Translates a numeric error code into a localized message from the app's string resources,
 * mapping each code to the error_ resource with the same number. The recognized codes are 100
 * through 120, 201 through 203, and 901 through 903.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;

import cn.dorvebex.cdm.dm.R;

public class Error2Utils {
    /**
     * 根据错误码获取错误提示
     * @param errorCode 错误码
     * @return 错误提示
     */
    public static String getErrorMsg(Context context, int errorCode) {
        // Text is read through the given context's resources, so it follows that context's locale.
        // The context is only used for a recognized code.
        switch (errorCode) {
            case 100:
                return context.getResources().getString(R.string.error_100);
            case 101:
                return context.getResources().getString(R.string.error_101);
            case 102:
                return context.getResources().getString(R.string.error_102);
            case 103:
                return context.getResources().getString(R.string.error_103);
            case 104:
                return context.getResources().getString(R.string.error_104);
            case 105:
                return context.getResources().getString(R.string.error_105);
            case 106:
                return context.getResources().getString(R.string.error_106);
            case 107:
                return context.getResources().getString(R.string.error_107);
            case 108:
                return context.getResources().getString(R.string.error_108);
            case 109:
                return context.getResources().getString(R.string.error_109);
            case 110:
                return context.getResources().getString(R.string.error_110);
            case 111:
                return context.getResources().getString(R.string.error_111);
            case 112:
                return context.getResources().getString(R.string.error_112);
            case 113:
                return context.getResources().getString(R.string.error_113);
            case 114:
                return context.getResources().getString(R.string.error_114);
            case 115:
                return context.getResources().getString(R.string.error_115);
            case 116:
                return context.getResources().getString(R.string.error_116);
            case 117:
                return context.getResources().getString(R.string.error_117);
            case 118:
                return context.getResources().getString(R.string.error_118);
            case 119:
                return context.getResources().getString(R.string.error_119);
            case 120:
                return context.getResources().getString(R.string.error_120);

            case 201:
                return context.getResources().getString(R.string.error_201);

            case 202:
                return context.getResources().getString(R.string.error_202);

            case 203:
                return context.getResources().getString(R.string.error_203);
            case 901:
                return context.getResources().getString(R.string.error_901);

            case 902:
                return context.getResources().getString(R.string.error_902);

            case 903:
                return context.getResources().getString(R.string.error_903);
            // Any other code, including 0, negatives and gaps such as 121 or 200, gives an empty
            // string rather than null. Callers can display the result directly but must test for
            // emptiness to detect an unknown code.
            default:
                return "";
        }
    }
}
