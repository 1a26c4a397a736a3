/*
 * Uploads Logan log files with a signed header map, and deletes a day's local file once the server
 * accepts it. getActionHeader builds the headers from package, device and saved user settings.
 * Both upload methods pass these headers to Logan.s together with a callback that reads the JSON
 * reply. updateCGMLog reports the result to a LogPresenter and updateLog reports it to a JS bridge
 * callback; on success, each calls removeLog, which deletes the file named after the converted
 * date.
 */
package cn.dorvebex.cdm.dm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;

import com.dianping.logan.Logan;
import com.dianping.logan.SendLogCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quick.jsbridge.bridge.Callback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 日志上传Util
 */
public class LoganUtil {
    public static void removeLog(String fileDate) {
        //删除文件
        deleteLogFile(fileDate);
    }

    /**
     * Looks in logan_v1 under the app's external files directory for a file named after the
     * numeric value that TimeUtil produces from fileDate. If no such file exists, nothing happens.
     */
    public static void deleteLogFile(String fileDate) {
        // 将字符串转化为Long类型
        long longTimestamp = TimeUtil.tStringToLong(fileDate);
        // 获取外部存储路径
        String externalStoragePath = AppApplication.app.getExternalFilesDir(null).getAbsolutePath();
        // 日志文件所在的文件夹路径
        String MyDir = externalStoragePath + File.separator + "logan_v1";
        // 创建文件对象
        File file = new File(MyDir, longTimestamp + "");
        // 检查文件是否存在
        if (file.exists()) {
            // 删除文件
            boolean deleted = file.delete();
            if (deleted) {
                Log.d("Delete", "文件删除成功" + MyDir);
            } else {
                Log.e("Delete", "文件删除失败" + MyDir);
            }
        }
    }

    public static HashMap<String, String> getActionHeader(Context context) {
        // 获取版本信息
        String version_name;
        // If the package name is not found, appVersion is left empty and the upload still goes
        // ahead.
        try {
            version_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version_name = "";

        }
        HashMap<String, String> arr = new HashMap<>();
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateFormat);
        // Both fileDate and time hold the current day as yyyy-MM-dd in the device's default time
        // zone, not the date of the file being sent.
        String curDate = dateFormat2.format(new Date(System.currentTimeMillis()));
        arr.put("fileDate", curDate);
        //key为接口提供的appId
        arr.put("appId", "CDM_DM");
        String unionId = SharedManager.userConfig.getString("user_token", "");
        arr.put("unionId", unionId);
        arr.put("buildVersion", android.os.Build.VERSION.RELEASE);
        //key为日志创建时间
        arr.put("time", curDate);
        //key为日志标记等级
        arr.put("level", "info");
        //key为日志来源 1 安卓
        arr.put("platform", "1");
        //key为版本号
        arr.put("appVersion", version_name);
        //key为设备ID
        String deviceId = DeviceUtil.getDeviceIdIgnorePermission(AppApplication.app);
        arr.put("deviceId", deviceId);
        //key为设备品牌+设备型号
        String deviceName = "" + android.os.Build.BRAND + "-" + android.os.Build.DEVICE;
        arr.put("deviceName", deviceName);

        //key设备Sn
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        arr.put("deviceSn", deviceSn);
        //key为日志所属用户ID
        arr.put("userId", UserUtil.getUserid() + "");
        // The same millisecond value goes into both timestamp and the token, so the server can
        // recompute the MD5 of the key plus that timestamp. Reading the clock a second time for
        // either one would break the match.
        long time = System.currentTimeMillis();
        //token时间
        arr.put("timestamp", time + "");
        //token参数
        String token = Md5Util.getMD5Value(Md5Util.LOGAN_KEY + time);
        arr.put("token", token);

        Log.d("Md5Util", "getMD5Value: token generated");
        return arr;
    }

    /**
     * 上传CGM日志
     *
     * @param context 当前页面
     * @param date    日期
     * @param path    日志
     */
    public static void updateCGMLog(Context context, String date, String path) {
        // Success is judged from the code field of the JSON body, not from the HTTP status. Code
        // 200 reports 3 and deletes the local log for date. Any other code reports 1 with msg, and
        // an empty, null or unreadable body, or one lacking code or msg, also reports 1.
        Logan.s(path, date, getActionHeader(context), new SendLogCallback() {
            @Override
            public void onLogSendCompleted(int code, byte[] resp) {
                // The response bytes are decoded with the platform's default charset.
                String response = "";
                if (resp != null) {
                    response = new String(resp);
                }

                if (!TextUtils.isEmpty(response)) {
                    int code1;
                    String msg = "";
                    try {
                        JsonObject JS = JsonParser.parseString(response).getAsJsonObject();
                        // A missing code field makes get return null, and the resulting
                        // NullPointerException is caught below as a RuntimeException; a body that
                        // is not a JSON object is caught there too.
                        code1 = JS.get("code").getAsInt();
                        if (code1 != 200) {
                            // 获取服务端返回的msg字段值
                            msg = JS.get("msg").getAsString();
                        }
                    } catch (RuntimeException e) {
                        LogPresenter presenter = new LogPresenter();
                        presenter.setLodUpload(1, "上传CGM日志失败");
                        return;
                    }
                    if (code1 == 200) {
                        LogPresenter presenter = new LogPresenter();
                        presenter.setLodUpload(3, "上传CGM日志成功");
                        // The local file is deleted only after success has been reported, so a
                        // failed upload leaves it on disk.
                        removeLog(date);
                    } else {
                        LogPresenter presenter = new LogPresenter();
                        presenter.setLodUpload(1, "上传CGM日志结果:" + msg);
                    }
                } else {
                    LogPresenter presenter = new LogPresenter();
                    presenter.setLodUpload(1, "上传CGM日志失败");
                }

            }
        });
    }

    /**
     * 日志上传
     *
     * @param TAG      日志标识Tag
     * @param context  当前页面
     * @param date     日期
     * @param path     日志
     * @param callback 上传结果回调
     */
    @SuppressLint("LogNotTimber")
    public static void updateLog(String TAG, Context context, String date, String path, Callback callback) {
        // Same decision rules as updateCGMLog, but results go to callback, which must not be null.
        // A body code of 200 calls applySuccess and deletes the local file, any other code passes
        // msg to applyFail, and an empty or unreadable body fails with a fixed message.
        Logan.s(path, date, getActionHeader(context), new SendLogCallback() {
            @Override
            public void onLogSendCompleted(int code, byte[] resp) {
                String response = "";
                if (resp != null) {
                    response = new String(resp);
                }

                // The HTTP status is only logged, and the outcome depends on the body alone; for
                // example, a status of 500 with a body carrying code 200 still counts as success.
                Log.d(TAG, "日志上传结果, http状态码: " + code + ", 详细: " + response);
                if (!TextUtils.isEmpty(response)) {
                    boolean success;
                    String msg = "";
                    try {
                        JsonObject JS = JsonParser.parseString(response).getAsJsonObject();
                        success = JS.get("code").getAsInt() == 200;
                        if (!success) {
                            // 获取服务端返回的msg字段值
                            msg = JS.get("msg").getAsString();
                        }
                    } catch (RuntimeException e) {
                        callback.applyFail("上传失败");
                        return;
                    }
                    if (success) {
                        callback.applySuccess();
                        // applySuccess runs before the file is deleted, so the callback fires
                        // whether or not the deletion then succeeds.
                        removeLog(date);
                    } else {
                        callback.applyFail(msg);
                    }
                } else {
                    callback.applyFail("上传失败");
                }

            }
        });
    }

}
