package cn.dorvebex.cdm.dm.util;

import android.content.Context;

import cn.dorvebex.cdm.dm.AppApplication;

/**
 * The context ToastUtil makes its toasts with: the application, so a toast outlives any screen.
 */
public class ToastApp {

    public static Context getContext() {
        return AppApplication.app;
    }
}
