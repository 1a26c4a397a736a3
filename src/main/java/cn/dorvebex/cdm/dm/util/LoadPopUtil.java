package cn.dorvebex.cdm.dm.util;

import android.content.Context;

import com.android.tu.loadingdialog.LoadingDailog;

/**
 * LoadPop配置工具类
 */
public class LoadPopUtil {
    /**
     * LoadPop配置工具类
     *
     * @param activity 当前页
     * @param message  加载提示
     * @return LoadingDailog Load配置
     */
    public static LoadingDailog mLoadPop(Context activity, String message) {
        // Neither back nor an outside tap closes this dialog, so the caller must always dismiss
        // it.
        return new LoadingDailog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setCancelOutside(false).create();

    }
}
