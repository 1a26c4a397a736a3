/*
 * Click handler that closes the analysis-timeout dialog of a MainDataActivity and then reports the
 * click to the Sensors Data auto-tracker.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.view.View;

import cn.dorvebex.cdm.dm.util.DialogUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭 MainDataActivity 的提示对话框
 */
class DismissDialogClickListener implements View.OnClickListener {
    /**
     * Keeps the activity rather than the dialog, so analysisTimeoutDialog is read when the click
     * happens and any dialog assigned after construction is the one dismissed.
     */
    private final MainDataActivity activity;

    DismissDialogClickListener(MainDataActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        DialogUtil.safeDismissDialog(activity.analysisTimeoutDialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
