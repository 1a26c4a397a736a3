/*
 * Runs the settings screen: it reads the mobile, bind and alarm extras, opens the other setting
 * screens and sends analytics events from several rows. It also drives three presenter round trips
 * through SettingPresenter: toggling the blood-sugar alarm, logging out, and uploading
 * missing-data gaps. For the gaps, a sync tap fetches the list, getDeletionData starts
 * uploadDeletionRecord at index 0, and each historiesChangeBetween reply advances uploadIndex and
 * uploads the next gap until the list is done. The cache size label is filled from disk, and it is
 * refreshed when ClearCacheService posts "clearCache" on the EventBus. That subscription is
 * registered in onCreate and removed in onDestroy.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.android.presenter.SettingPresenter;
import cn.dorvebex.cdm.dm.android.view.SettingView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.ClearCacheService;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.FileUtil;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.LoadPopUtil;
import cn.dorvebex.cdm.dm.util.LoganUtil;
import cn.dorvebex.cdm.dm.util.PathUtil;
import cn.dorvebex.cdm.dm.util.PermissionUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.TimepieceUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.android.tu.loadingdialog.LoadingDailog;
import com.talmeria.xlib.entity.CGMDataEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements SettingView {

    /**
     * Counts historiesChangeBetween replies. Its only use is inside the upload log message.
     */
    private int historyUploadCount;
    /**
     * Position in deletionDataList of the gap being uploaded. It is set to 0 before a run and
     * after the last reply, and historiesChangeBetween advances it.
     */
    private int uploadIndex;
    private int initialUploadCount;
    private TextView cacheSizeText;
    private boolean loggedIn = false;
    private LinearLayout logoutLayout;
    /**
     * 1 means the alarm is on; any other value is shown as off. It flips only after the server
     * accepts an update.
     */
    private int bloodSugarAlarm = 0;
    private String mobile;
    private int mobileBind;
    private String userToken;
    private Dialog dialog;
    /**
     * Created on each sync tap and null before the first one, which is why every dismiss checks
     * for null.
     */
    private LoadingDailog loadingDialog3;
    private LogPresenter logPresenter;
    private String deviceSn;
    private String deviceType;
    private SettingPresenter settingPresenter;
    /**
     * Raw list whose elements are cast to DeletionDataBean.DataBean when read.
     */
    private List deletionDataList;
    private CheckBox alarmCheckBox;
    private CheckBox pushCheckBox;
    private TextView titleText;
    public static final String[] RECORD_AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);
        applyHeaderTopPadding();
        context = this;
        settingPresenter = new SettingPresenter(this);
        logPresenter = new LogPresenter();
        // Without extras the fields keep their defaults, so bloodSugarAlarm stays 0 and onResume
        // shows the alarm unchecked.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mobile = bundle.getString("mobile");
            mobileBind = bundle.getInt("ismobilebind");
            bloodSugarAlarm = bundle.getInt("isBloodSugarAlarm");
        }

        // Must run before setListeners, which attaches listeners to alarmCheckBox, pushCheckBox
        // and logoutLayout found here.
        initViews();
        setListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ClearCacheService reports "clearCache" when it is done; the label then shows the new size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel bean) {
        if ("clearCache".equals(bean.event)) {
            cacheSizeText.setText(calculateCacheSize());
        }
    }

    private void initViews() {
        // Defaults to an empty string, so the later deviceType.equals calls do not throw when
        // nothing is stored.
        deviceType = SharedManager.userConfig.getString("deviceType", "");
        alarmCheckBox = findViewById(R.id.cb_alarm);
        pushCheckBox = findViewById(R.id.cb_push);
        logoutLayout = findViewById(R.id.layout_logout);

        cacheSizeText = findViewById(R.id.tv_cache_size);
        titleText = findViewById(R.id.tv_title);
        String cacheSize = calculateCacheSize();
        cacheSizeText.setText(cacheSize);
        titleText.setText("设置");

        deviceSn = SharedManager.userConfig.getString("deviceSn", "");
    }

    /**
     * Adds the sizes of the app cache directory and the PathUtil cache path, then formats the byte
     * total with FileUtil.
     */
    private String calculateCacheSize() {
        File cacheDir = this.getCacheDir();
        File filePath = PathUtil.getCachePath();
        long fileSize = 0L;

        fileSize += FileUtil.getFileOrFilesSize(cacheDir);
        // The second path may be null or missing; in that case only the app cache directory is
        // counted.
        if (null != filePath && filePath.exists()) {
            fileSize += FileUtil.getFileOrFilesSize(filePath);
        }

        return FileUtil.formatFileSize(fileSize);
    }

    private void setListeners() {
        // 返回按钮事件
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_synchrodata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter replies through getDeletionData or toError, and both dismiss this
                // dialog.
                // Only zenlator2 devices request the deletion list.
                if (deviceType.equals("zenlator2")) {
                    loadingDialog3 = LoadPopUtil.mLoadPop(SettingActivity.this, "搜索中");
                    loadingDialog3.show();
                    settingPresenter.getDeletionData(deviceSn);
                }
            }
        });

        findViewById(R.id.layout_calibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CalibrateActivity.class);
                startActivity(intent);
                //统计 我的-设置-血糖校准点击次数
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put("device_sn", UserUtil.getDeviceSn());
                eventProperties.put("name", "YTT_我的_设置_血糖校准点击");
                StatUtil.SensorsDataMap("YTT_my_install_blood_glucose_correction", eventProperties);
            }
        });

        findViewById(R.id.layout_account_impower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 授权管理
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put("app_name", AppConst.APP_NAME);
                eventProperties.put("udid", UserUtil.getUserCode());
                eventProperties.put("device_sn", UserUtil.getDeviceSn());
                eventProperties.put("app_version", AppUtil.getVerName(AppApplication.app));
                StatUtil.StatAndSensorsMap(SettingActivity.this, "YTT_my_install_authorization", "YTT_我的_设置_授权管理", eventProperties);

                Intent intent = new Intent(context, ImpowerActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_about_us).setOnClickListener(v -> openAboutUs(v));

        findViewById(R.id.layout_account_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingPrivacyActivity.class);
                startActivity(intent);
            }
        });

        alarmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 报警开关
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put("app_name", AppConst.APP_NAME);
                eventProperties.put("udid", UserUtil.getUserCode());
                eventProperties.put("device_sn", UserUtil.getDeviceSn());
                eventProperties.put("app_version", AppUtil.getVerName(AppApplication.app));
                StatUtil.StatAndSensorsMap(SettingActivity.this, "YTT_my_install_alarm_switch", "YTT_我的_设置_报警开关", eventProperties);

                // Requests the opposite of the stored state, so a stored 1 sends 0. The checkbox
                // has already toggled itself by this point, and the updateBgAlarm reply either
                // keeps that change or reverts it.
                settingPresenter.updateBgAlarm(bloodSugarAlarm == 1 ? 0 : 1);
            }
        });

        pushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消息推送
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put("app_name", AppConst.APP_NAME);
                eventProperties.put("udid", UserUtil.getUserCode());
                eventProperties.put("device_sn", UserUtil.getDeviceSn());
                eventProperties.put("app_version", AppUtil.getVerName(AppApplication.app));
                StatUtil.StatAndSensorsMap(SettingActivity.this, "YTT_my_install_push", "YTT_我的_设置_消息推送", eventProperties);

                // Only opens the system notification settings. onResume sets the checkbox from the
                // real notification state when the user returns.
                PermissionUtil.startNotificationSetting(SettingActivity.this);
            }
        });

        findViewById(R.id.layout_clear_cache).setOnClickListener(v -> clearCache(v));

        findViewById(R.id.layout_version_check).setOnClickListener(v -> openAppStore(v));

        logoutLayout.setOnClickListener(v -> showLogoutDialog(v));

        findViewById(R.id.layout_account_individuation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IndividuationActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_permission_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限设置
                Map<String, String> eventProperties = new HashMap<>();
                eventProperties.put("app_name", AppConst.APP_NAME);
                eventProperties.put("udid", UserUtil.getUserCode());
                eventProperties.put("device_sn", UserUtil.getDeviceSn());
                eventProperties.put("app_version", AppUtil.getVerName(AppApplication.app));
                StatUtil.StatAndSensorsMap(SettingActivity.this, "YTT_my_install_permission", "YTT_我的_设置_权限管理", eventProperties);

                Intent intent = new Intent(context, PermissionSetActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout layoutLogan = findViewById(R.id.layout_logan);
        View viewLine = findViewById(R.id.view_line);
        // The log upload row and its divider are hidden, so this listener cannot be reached from
        // the screen.
        layoutLogan.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        layoutLogan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoganUtil.updateCGMLog(SettingActivity.this, TimeUtil.getTodayDate(), "https://logan.example/logan/upload.json");
            }
        });
    }

    private void openAboutUs(View v) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * The cleanup runs in ClearCacheService with is_manual set. The label is blanked at once and
     * shows the new size when the service is done.
     */
    private void clearCache(View v) {
        Intent intent = new Intent(context, ClearCacheService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_manual", true);
        intent.putExtras(bundle);
        startService(intent);
        cacheSizeText.setText("");

    }

    private void openAppStore(View v) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The first button opens EmitterNumberActivity with from=2 plus the current device sn and
     * type. The second records the logout event and calls settingPresenter.logout, whose reply
     * arrives in logout(CommonBean).
     */
    private void showLogoutDialog(View v) {
        dialog = DialogUtil.getSystemMessageDialog(this, "提示",
                "未解配状态下退出登录，下次登录换其他手机将无法获取血糖数据，望知悉。",
                "去解配", "退出登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SettingActivity.this, EmitterNumberActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", 2);
                        String deviceSn = UserUtil.getDeviceSn();
                        String type = UserUtil.getDeviceType();
                        intent.putExtra("deviceSn", deviceSn);
                        intent.putExtra("cgmType", type);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退出登录
                        Map<String, String> eventProperties = new HashMap<>();
                        eventProperties.put("app_name", AppConst.APP_NAME);
                        eventProperties.put("udid", UserUtil.getUserCode());
                        eventProperties.put("device_sn", UserUtil.getDeviceSn());
                        eventProperties.put("app_version", AppUtil.getVerName(AppApplication.app));
                        StatUtil.StatAndSensorsMap(context, "YTT_my_install_logout", "YTT_我的_设置_退出登录", eventProperties);
                        dialog.dismiss();
                        settingPresenter.logout();
                    }
                });
        dialog.show();

    }

    /**
     * Callers always pass an index equal to uploadIndex. Example with three gaps: indexes 0, 1 and
     * 2 are each uploaded. After the third reply uploadIndex becomes 3, which equals the size, so
     * the dialog closes, the index resets and the success toast is shown.
     */
    private void uploadDeletionRecord(List deletionDataList, int index) {
        if (index == deletionDataList.size()) {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            uploadIndex = 0;
            ToastUtil.showTextShort("上传数据成功");
            logPresenter.setLodUpload(3, "缺失数据接口上传，上传全部完成");
        } else {
            // The stored start and end longs are turned into strings here, and uploadHistory
            // parses them back with the pattern yyyy-MM-dd HH:mm:ss.
            String startTime = TimeUtil.longToString(((DeletionDataBean.DataBean) deletionDataList.get(uploadIndex)).getStartTime());
            String endTime = TimeUtil.longToString(((DeletionDataBean.DataBean) deletionDataList.get(uploadIndex)).getEndTime());
            uploadHistory(((DeletionDataBean.DataBean) deletionDataList.get(uploadIndex)).getDeletionPk(), startTime, endTime);
        }
    }

    /**
     * Reads the local history for the stored device sn between the two dates with
     * CGMUtil.getHistory2. It then sends that history to the presenter with epoch-millisecond
     * bounds and the gap's deletionPk.
     */
    private void uploadHistory(int deletionPk, String startTime, String endTime) {
        try {
            String deviceCode = SharedManager.userConfig.getString("deviceSn", "");
            Date startDate = TimeUtil.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
            Date endDate = TimeUtil.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
            CGMDataEntity cgmData = null;
            if (deviceType.equals("zenlator2")) {
                cgmData = CGMUtil.getHistory2(deviceCode, startDate, endDate);
                logPresenter.setLodUpload(3, "二代，缺失数据上传，开始时间：" +
                        startTime + ",结束时间：" + endTime + "获取到数据:" + cgmData.getHistoryList().size() + "条开始上传");
                settingPresenter.historiesChangeBetween2(cgmData, startDate.getTime(), endDate.getTime(), deletionPk);

            }
        } catch (Exception e) {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检测用户是否登录
        userToken = UserUtil.getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        // 检测消息推送是否开启
        boolean checkNotify = PermissionUtil.checkNotifySetting(SettingActivity.this);
        if (checkNotify) {
            pushCheckBox.setChecked(true);
        } else {
            pushCheckBox.setChecked(false);
        }

        // Brings the alarm checkbox in line with the stored state, for example after an earlier
        // reverted toggle.
        if (bloodSugarAlarm == 1) {
            alarmCheckBox.setChecked(true);
        } else {
            alarmCheckBox.setChecked(false);
        }
    }

    @Override
    public void getDeletionData(DeletionDataBean bean) {
        // A code of 0 means success. A nonzero code and an empty list end the same way: the dialog
        // is dismissed and a no-data toast is shown.
        if (bean.getCode() == 0) {
            deletionDataList = bean.getData();
            if (deletionDataList.size() > 0) {
                uploadIndex = 0;
                uploadDeletionRecord(deletionDataList, 0);
            } else {
                if (loadingDialog3 != null) {
                    loadingDialog3.dismiss();
                }
                ToastUtil.showTextShort("暂无数据上传");
            }
        } else {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            ToastUtil.showTextShort("暂无数据上传");
        }
    }

    @Override
    public void historiesChangeBetween(CommonBean bean) {
        historyUploadCount++;
        logPresenter.setLodUpload(3, "缺失数据接口上传，上传完成" + historyUploadCount + "次");
        // Each response starts the next gap; uploadDeletionRecord finishes after the last one.
        uploadIndex++;
        uploadDeletionRecord(deletionDataList, uploadIndex);
    }

    @Override
    public void updateBgAlarm(CommonBean bean) {
        if (bean.getCode() != 0) {
            // The server refused the change, so the checkbox is flipped back to undo the toggle
            // the click already made. The stored state is left unchanged.
            alarmCheckBox.setChecked(!alarmCheckBox.isChecked());
            ToastUtil.showTextShort(bean.getMsg());
        } else {
            // The server accepted the change, so the stored state now matches the toggled
            // checkbox.
            bloodSugarAlarm = bloodSugarAlarm == 1 ? 0 : 1;
        }
    }

    @Override
    public void logout(CommonBean bean) {
        // On a nonzero code nothing happens here. On success, the timer is cancelled, the
        // notification closed and the user cleared before navigating, so the next screen finds no
        // current user.
        if (bean.getCode() == 0) {
            // 清除当前用户相关数据
            TimepieceUtil.signalCancelKeepTime();
            HomeDataActivity.closeNotification();
            UserUtil.clearCurrentUser();
            IntentUtil.goLoginOrMain(SettingActivity.this);
        }
    }

    @Override
    public void toError(String msg) {
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
        ToastUtil.showTextShort(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                ToastUtil.showTextShort("请开启应用录音权限");
            }
        }
    }
}
