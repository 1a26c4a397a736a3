/*
 * Starts a firmware update over Bluetooth through the Nordic DFU library from a zip file path and
 * passes the library's events on to one OnProgressChangeListener. A single instance is reached
 * through getInstance. The caller has to register the progress listener with a Context before
 * events reach it, and unregister it through the same helper afterwards. Progress goes out as
 * NORMAL_OPERATION at multiples of 20 percent, completion as COMPLETE_OPERATION with the value 1,
 * and any error as onError(18). The isDfuModeEnable flag, cleared on connecting and set on process
 * start, only changes which message an error logs.
 */
package com.zenlator.cgmlib.dfu;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zenlator.cgmlib.LogUtils;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuManager {

    /**
     * False when the library starts connecting, true once the DFU process has started; read only
     * by onError to pick a log message.
     */
    private boolean isDfuModeEnable;

    /**
     * 开始升级OTA
     */
    public void startDfuService(Context context, String deviceAddress, String deviceName, String path) {
        // Notification channels exist from Android 8.0 (API 26), so the library's channel must be
        // created before its service posts a notification there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }
        // The bond is not kept and the progress notification stays enabled.
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName)
                .setKeepBond(false)
                .setDisableNotification(false);
        // A null Uri together with a path makes the library read the zip from that file.
        starter.setZip(null, path);
        // Launches CgmDfuService; the update then runs in that service and its events come back
        // through the listener helper.
        starter.start(context, CgmDfuService.class);
    }

    public static class Holder {
        /**
         * Built once, when getInstance first loads Holder.
         */
        private static final DfuManager INSTANCE = new DfuManager();

        private Holder() {
        }
    }

    private DfuManager() {

    }

    public final static int NORMAL_OPERATION = 1;
    public final static int ABNORMAL_OPERATION = 2;
    public final static int COMPLETE_OPERATION = 2;
    public final static int ABNORMAL_OPERATION_RECOVERY = 3;

    private OnProgressChangeListener progressChangeListener;

    /**
     * Always 0, so updateProgress passes progress on unchanged.
     */
    public final int mProgress = 0;

    public void registerDfuProgressListener(Context context) {
        DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);
    }

    public static DfuManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public void unregisterDfuProgressListener(Context context) {
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
    }

    /**
     * Lets callers outside the DFU callbacks send their own state and progress to the same
     * listener; nothing is sent when none is set.
     */
    public void updateProgress(int state, int progress) {
        if (progressChangeListener != null) {
            progressChangeListener.onStateChange(state, progress + mProgress);
        }
    }

    /**
     * Receives events only between registerDfuProgressListener and unregisterDfuProgressListener.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnected(@NonNull String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            LogUtils.e("DfuManager onDeviceConnected");
        }

        @Override
        public void onDeviceConnecting(@NonNull String deviceAddress) {
            LogUtils.e("DfuManager onDeviceConnecting");
            // Cleared at each new connection, so an error is logged as happening before DFU mode
            // until onDfuProcessStarted sets the flag.
            isDfuModeEnable = false;
        }

        @Override
        public void onDeviceDisconnected(@NonNull String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            LogUtils.e("DfuManager onDeviceDisconnected");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            LogUtils.e("DfuManager onDeviceDisconnecting");
        }

        @Override
        public void onDfuAborted(@NonNull String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            LogUtils.e("DfuManager onDfuAborted");
        }

        @Override
        public void onDfuCompleted(@NonNull String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            LogUtils.e("DfuManager onDfuCompleted");
            if (progressChangeListener != null) {
                // The second argument is fixed at 1, not a percentage.
                progressChangeListener.onStateChange(COMPLETE_OPERATION, 1);
            }
        }

        @Override
        public void onDfuProcessStarted(@NonNull String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            LogUtils.e("DfuManager onDfuProcessStarted");
            isDfuModeEnable = true;
        }

        @Override
        public void onDfuProcessStarting(@NonNull String deviceAddress) {
            LogUtils.e("DfuManager onDfuProcessStarting");
        }

        @Override
        public void onEnablingDfuMode(@NonNull String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            LogUtils.e("DfuManager onEnablingDfuMode");
        }

        @Override
        public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
            super.onError(deviceAddress, error, errorType, message);
            Log.e("DfuManager", "onError");
            // Both branches only log; the listener gets the same call either way.
            if (isDfuModeEnable) {
                LogUtils.e("OTA出错----DFU模式已开启---->开启2分半计时");
            } else {
                LogUtils.error("OTA出错----DFU模式未开启?---->继续后续流程");
            }
            if (progressChangeListener != null) {
                // The fixed code 18 is sent whatever error, errorType and message the library
                // reports.
                progressChangeListener.onError(18);
            }
        }

        @Override
        public void onFirmwareValidating(@NonNull String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            LogUtils.e("DfuManager onFirmwareValidating");
        }

        @Override
        public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            LogUtils.e("DfuManager onDfuProcessStarting :" + percent);
            // 每20%通知一次进度
            if (percent % 20 == 0) {
                if (progressChangeListener != null) {
                    progressChangeListener.onStateChange(NORMAL_OPERATION, percent);
                }
            }
        }
    };


}
