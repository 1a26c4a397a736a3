/*
 * Lets the user enter a blood glucose reading and calibrate the paired sensor with it. A confirm
 * tap checks that a value is present, that it lies within 2 to 25 and that a device type is
 * stored. It then asks for confirmation in a dialog, and that dialog's confirm button runs
 * calibrate2. For "zenlator2" devices, calibrate2 sends the value to CGMManager. The SDK callback
 * moves to the main thread and records the result through CalibratePresenter with status "1" or
 * "0". On success the screen leaves through finishOrGoMain, where the "from" extra decides the
 * next step.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.CalibrateBean;
import cn.dorvebex.cdm.dm.android.presenter.CalibratePresenter;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.android.view.CalibrateView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.databinding.ActivityCalibrateBinding;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.Error2Utils;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.LoadPopUtil;
import cn.dorvebex.cdm.dm.util.OneDecimalInputFilter;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.android.tu.loadingdialog.LoadingDailog;
import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Of the CalibrateView callbacks, only toError acts here; the list and save callbacks are empty,
 * so a saved calibration result gives no further feedback on this screen.
 */
public class CalibrateActivity extends BaseActivity implements View.OnClickListener, CalibrateView {
    public ActivityCalibrateBinding binding;
    /**
     * Read from the "from" extra in initViews and set to "0" when missing, so finishOrGoMain can
     * call equals on it without meeting null.
     */
    public String fromSource;
    public CalibratePresenter presenter;
    /**
     * Kept in a field so the dialog's own button listeners, which are built before the dialog
     * exists, can dismiss it; it is assigned before show, so it is set by the time either button
     * can be tapped.
     */
    public Dialog confirmDialog;

    private void initData() {
        // Created after initViews, but only used from calibration callbacks, which cannot run
        // before a confirm tap.
        presenter = new CalibratePresenter(this);
    }

    private void initViews() {
        binding.header.tvTitle.setText("血糖校准");

        binding.header.tvRight.setVisibility(View.VISIBLE);
        binding.header.tvRight.setText("校准记录");
        binding.header.tvRight.setTextColor(getResources().getColor(R.color.color25C));

        binding.tvRedHint.setVisibility(View.GONE);

        binding.header.imgBack.setOnClickListener(this);
        binding.header.tvRight.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.tvHow.setOnClickListener(this);

        // The filter only limits what can be typed; the 2 to 25 range is checked later, when
        // confirm is tapped.
        binding.etContent.setFilters(new InputFilter[]{new OneDecimalInputFilter()});

        String firstSetSensorTime = SharedManager.userConfig.getString("first_set_sensor_time", "");

        // The red hint stays hidden when no first sensor set time is stored. Otherwise, it shows
        // until two hours after that time.
        if (!TextUtils.isEmpty(firstSetSensorTime)) {
            String nextTime = TimeUtil.getDateStr(firstSetSensorTime, 2, "+");
            if (TimeUtil.compareStrinTime(TimeUtil.getNowTime(), nextTime)) {
                binding.tvRedHint.setVisibility(View.GONE);
            } else {
                binding.tvRedHint.setVisibility(View.VISIBLE);
            }
        } else {
            binding.tvRedHint.setVisibility(View.GONE);
        }

        fromSource = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "0";
        }

        UserUtil.getUserToken();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each branch falls through to the shared tracking call at the end, and every early return
        // in the confirm branch tracks the click itself, so each tap is recorded once.
        int id = view.getId();
        if (id == R.id.img_back) {
            this.finish();

        } else if (id == R.id.tv_right) {
            startActivity(new Intent(this, CalibrateRecordsActivity.class));

        } else if (id == R.id.tv_How) {
            Intent intent = new Intent(this.context, QuickWebLoader.class);
            QuickBean loaderBean = new QuickBean("https://app.example/patient/help/detail?id=14691");
            loaderBean.pageStyle = -1;
            intent.putExtra("bean", loaderBean);
            startActivity(intent);

        } else if (id == R.id.tv_confirm) {
            String content = binding.etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                DialogUtil.createAlertDialog(this, "提示", "请输入血糖测量值", "确认").show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            double glucose = Double.parseDouble(content);
            //血糖只能输入[2,25]范围内的数字
            if (!(glucose >= 2.0) || !(glucose <= 25.0)) {
                DialogUtil.createAlertDialog(this, "提示", "输入血糖值超出校准范围，请输入2-25范围内", "确认").show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // A missing device type stops the flow here, which is why calibrate2 can call equals
            // on it without its own null check.
            String deviceType = UserUtil.getDeviceType();
            if (TextUtils.isEmpty(deviceType)) {
                DialogUtil.createAlertDialog(this, "提示", "请先配对发射器", "确认").show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            //弹窗
            confirmDialog = DialogUtil.getSystemMessageDialog(this.context, "提示", "请确认用于校准的血糖值是" + glucose + "mmol/L",
                    "取消",
                    "确认",
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    },
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // Calibration starts only from this button; the glucose value and
                            // device type are the ones captured from the tap that opened the
                            // dialog.
                            calibrate2(deviceType, glucose);
                            confirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

            confirmDialog.show();

            //神策
            Map<String, String> counts = new HashMap<>();
            // This analytics event fires when the confirmation dialog opens, whether or not the
            // user goes on to confirm.
            counts.put("device_sn", UserUtil.getDeviceSn());
            counts.put("name", "YTT_我的_设置_血糖校准_校准点击");
            StatUtil.SensorsDataMap("YTT_my_install_blood_glucose_correction_correct_click", counts);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCalibrateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();
        initViews();
        initData();

    }

    @Override
    public void getCalibratList(CalibrateBean bean) {

    }

    @Override
    public void saveCalibrate(CommonBean bean) {


    }

    @Override
    public void toError(String error) {
        ToastUtil.showTextShort(error);
    }


    //按发射器类型执行校准
    public final void calibrate2(String deviceType, double value) {
        // deviceType must be non-null; onClick has already rejected empty values. Only
        // "zenlator2" starts a calibration, and "zenlator" and any other type do nothing.
        if (deviceType.equals("zenlator2")) {
            LoadingDailog loadPop = LoadPopUtil.mLoadPop(this, "校准中...");//等待框
            // The SDK call below takes value × 18 cut down to an int, so 5.5 sends 99, and 5.55
            // gives 99.9 and also sends 99.
            loadPop.show();
            //校准
            // The SDK answers on the transmitter's thread; the screen's work runs on the main thread.
            CGMManager.Companion.instance().calibrate((int) (value * 18), new OperationCallback() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadPop.dismiss();
                            ToastUtil.showTextShort("校准成功");
                            // The record keeps the value as typed, not the scaled number sent to
                            // the SDK, tagged with status "1" and the screen's source.
                            presenter.saveCalibrate(value, "1", "校准成功", fromSource);
                            LogPresenter logPresenter = new LogPresenter();
                            logPresenter.setLodUpload(3,"微泰二代，血糖校准，成功");
                            //跳转页面的操作
                            finishOrGoMain();
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Error2Utils turns the SDK's errorCode into one message, which is
                            // used for the saved "0" record, the log upload and the alert.
                            String error = Error2Utils.getErrorMsg(CalibrateActivity.this, errorCode);
                            presenter.saveCalibrate(value, "0", error, fromSource);
                            LogPresenter logPresenter = new LogPresenter();
                            logPresenter.setLodUpload(1,"微泰二代，血糖校准，失败，错误："+error);
                            DialogUtil.createAlertDialog(CalibrateActivity.this, "提示", "校准失败,错误原因：" + error, "确认").show();
                            // Unlike success, a failure leaves the screen open, so the user can
                            // enter a value and try again.
                            loadPop.dismiss();
                        }
                    });
                }
            });

        } else if (deviceType.equals("zenlator")) {
        }

    }

    /**
     * When opened with from = "1", this screen just closes. From any other source it
     * re-initialises the CGM for "zenlator2" devices, then goes to login or the main page.
     */
    public final void finishOrGoMain() {
        // Only the value "1" closes the screen; "0", the default set in initViews, and any other
        // source go on to login or main.
        if (fromSource.equals("1")) {
            finish();
        } else {
            String appKey = UserUtil.getCgmAppKey();
            String deviceType = UserUtil.getDeviceType();
            // The empty check comes first because the stored type is read again here and may have
            // changed since the confirm tap.
            if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
                CGMUtil.cgmInit2(appKey, this);
            }
            IntentUtil.goLoginOrMain(this);
        }
    }

}
