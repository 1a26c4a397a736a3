package cn.dorvebex.cdm.dm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.dorvebex.cdm.dm.api.CGMApi;
import cn.dorvebex.cdm.dm.api.CommonApi;
import cn.dorvebex.cdm.dm.api.DownloadApi;
import cn.dorvebex.cdm.dm.api.MediaApi;
import cn.dorvebex.cdm.dm.api.UserApi;
import cn.dorvebex.cdm.dm.api.WxApi;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.dianping.logan.Logan;
import com.quick.jsbridge.bridge.JSBridge;

import java.io.File;

/**
 * The app's process: sets {@link #app} before anything reads it, opens the preferences and the log,
 * registers the web pages' native modules and tracks the return from the background. The SDKs
 * start after consent in LoadingActivity.
 */
public class AppApplication extends Application {
    public static AppApplication app;
    private static boolean appInitialized;
    private static boolean initializationInProgress;
    private int startedActivities;
    private boolean wasInBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SharedManager.init(this);
        Logan.init(new File(getExternalFilesDir(null), "logan_v1"));
        JSBridge.register("media", MediaApi.class);
        JSBridge.register("wechat", WxApi.class);
        JSBridge.register("download", DownloadApi.class);
        JSBridge.register("nativeAuth", UserApi.class);
        JSBridge.register("nativeCgm", CGMApi.class);
        JSBridge.register("nativeCommon", CommonApi.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && wasInBackground) {
                    AppConst.BACKSTAGE_TO_FOREGROUND = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    wasInBackground = true;
                    AppConst.BACKSTAGE_TO_FOREGROUND = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isAppInitialized() {
        return appInitialized;
    }

    public static void setAppInitialized(boolean initialized) {
        appInitialized = initialized;
    }

    public static boolean isInitializationInProgress() {
        return initializationInProgress;
    }

    public static void setInitializationInProgress(boolean inProgress) {
        initializationInProgress = inProgress;
    }
}
