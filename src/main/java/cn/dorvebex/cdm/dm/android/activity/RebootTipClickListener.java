/*
 * Click handler that closes the analysis-timeout dialog of a MainDataActivity and then opens an
 * alert asking the user to restart the phone so Bluetooth can reconnect. Both dialogs go through
 * DialogUtil's safe dismiss and show helpers, and the click is reported to the auto-tracker.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Dialog;
import android.view.View;

import cn.dorvebex.cdm.dm.util.DialogUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭 MainDataActivity 的提示对话框，并提示重启手机
 */
class RebootTipClickListener implements View.OnClickListener {
    private final MainDataActivity activity;

    RebootTipClickListener(MainDataActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The timeout dialog is dismissed before the new alert is built, so the two are never
        // shown together.
        DialogUtil.safeDismissDialog(activity.analysisTimeoutDialog);
        Dialog alert = DialogUtil.createAlertDialog(activity, "提示", "请重启手机便于蓝牙通信重新连接", "确定");
        DialogUtil.safeShowDialog(alert, activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
