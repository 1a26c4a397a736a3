/*
 * Starts a WeChat authorization through ShareSDK and reports the outcome in two ways: a short
 * snackbar on the given activity and an optional jsbridge Callback. authorize first registers the
 * listener on the WeChat platform, then calls SSOSetting(false), then requests the user profile
 * with showUser, so the listener is in place when the result comes back. Snackbars appear only
 * when the listener reports action code 8. The Callback hears of success only for that code, but
 * it is told of errors and cancellation for any code.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Activity;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.snackbar.SnackbarUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quick.jsbridge.bridge.Callback;

import java.util.HashMap;

public class ThirdLogin {

    /**
     * 微信授权
     */
    public static void authorize(final Activity activity, final Callback callback) {
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        // With no WeChat platform available, the method returns before any listener is set, so the
        // caller's callback gets neither success nor failure.
        if (weChat == null) return;

        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                if (action == 8) {
                    SnackbarUtil.showSingletonShort(activity, activity.getString(R.string.auth_complete));
                    if (callback != null) {
                        // The user data map from the SDK is passed to applySuccess as received.
                        callback.applySuccess(hashMap);
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (action == 8) {
                    if (platform != null) {
                        // An authorization that is still marked valid after an error is removed
                        // before the error snackbar is shown.
                        boolean auth = platform.isAuthValid();
                        if (auth) {
                            // 使SDK离线授权，删除缓存里授权用户信息
                            platform.removeAccount(true);
                        }
                    }
                    SnackbarUtil.showSingletonShort(activity, activity.getString(R.string.auth_error));
                }
                // Logging and applyFail run whatever the action code, and applyFail gets the
                // throwable's message, which can be null.
                throwable.printStackTrace();
                if (callback != null) {
                    callback.applyFail(throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == 8) {
                    SnackbarUtil.showSingletonShort(activity, activity.getString(R.string.auth_cancel));
                }
                if (callback != null) {
                    // Cancellation reaches the callback as a failure carrying the localized cancel
                    // text.
                    callback.applyFail(activity.getString(R.string.auth_cancel));
                }
            }
        });

        weChat.SSOSetting(false);
        // 获取用户资料
        weChat.showUser(null);
    }
}
