/*
 * Runs cache cleanup as a started service. onStartCommand spawns a worker thread that empties the
 * app's cache directory, then deletes entries in the custom cache path that are older than the age
 * limit. The worker ends by messaging the handler, which shows a toast for manual runs, posts a
 * "clearCache" event and stops the service. onDestroy sets stopped, which the worker checks
 * between files so it can quit early.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cn.dorvebex.cdm.dm.android.bean.EventBusModel;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class ClearCacheService extends Service {

    /**
     * 当前Service的上下文
     */
    public Context context;

    /**
     * 是否执行手动清除缓存
     */
    public boolean manual = false;
    /**
     * 标记线程是否已经停止
     */
    public volatile boolean stopped = false;
    /**
     * 执行清除缓存的工作线程对象
     */
    public Thread cleanThread = null;
    /**
     * 清理结束后停止服务，手动清除缓存时弹出Toast
     */
    public Handler handler = new Handler() {
        // The handler is created with no looper argument, so it runs on the looper of the thread
        // that built the service. Every message ends the run the same way, whatever its content.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //手动清除缓存时弹出Toast
            if (manual)
                Toast.makeText(context, "缓存清理完毕", Toast.LENGTH_LONG).show();
            EventBus.getDefault().post(new EventBusModel("clearCache", 0));
            stopSelf();
            cleanThread = null;
        }
    };

    /**
     * Computed once when the class loads, with a trailing slash appended.
     */
    public static String cachePath = PathUtil.getCachePath() + "/";

    public static String getCachePath() {
        return cachePath;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 手动停止缓存清理线程
        this.stopped = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);

        // Without extras, manual keeps the value set by an earlier start of this instance.
        BaseBundle bundle = intent.getExtras();
        if (bundle != null)
            manual = bundle.getBoolean("is_manual");

        // 启动线程，开始清除缓存
        stopped = false;
        // Each start builds a new thread and overwrites cleanThread. stopped is reset just before,
        // so the new run starts unhalted.
        cleanThread = new Thread() {
            @Override
            public void run() {
                try {
                    // 清除data/data/应用程序目录下的cache目录下的所有文件
                    FileUtil.delAllFile(ClearCacheService.this.getCacheDir());

                    // 清除自定义目录
                    File[] files = new File(getCachePath()).listFiles();
                    // Only direct children of the custom directory are examined, and File.delete
                    // removes a subdirectory only when it is empty.
                    if (files != null && files.length > 0)
                        // 遍历cache目录下的文件
                        for (int i = 0; i < files.length; i++) {
                            // 执行删除缓存工作时，先判断是否要求停止删除工作
                            if (stopped) {
                                handler.sendMessage(handler.obtainMessage());
                                return;// 结束线程
                            }

                            // 检测文件的最后一次修改时间，如果是更改时间到现在的时间超过2天则删除
                            if (System.currentTimeMillis() - files[i].lastModified() > 172800000L)
                                files[i].delete();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, after any caught exception and after the early return,
                    // so the handler is messaged in every case.
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        };
        cleanThread.start();
        // START_NOT_STICKY means the system does not recreate the service to resume cleaning if
        // the process is killed.
        return START_NOT_STICKY;
    }
}
