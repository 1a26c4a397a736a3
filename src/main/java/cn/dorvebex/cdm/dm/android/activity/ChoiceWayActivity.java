/*
 * Lets the user connect a glucose monitor either by typing its serial number or by scanning a
 * code, and hands the chosen route on to EmitterNumberActivity. The deviceType extra drives the
 * flow. For "zenlator2" it swaps the device image and asks HomePresenter for an app key, which
 * getAppKey stores and passes to CGMUtil.cgmInit2. It also widens the scan formats and keeps more
 * characters of the scanned text. Scanning runs checkCameraPermission, then saveDeviceTypeAndScan,
 * then initScan, and the scan result comes back through onActivityResult.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.presenter.HomePresenter;
import cn.dorvebex.cdm.dm.android.view.HomeView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.databinding.ActivityChoiceWayBinding;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.CommonDialog;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接动态血糖仪，即扫描二维码
 */
public class ChoiceWayActivity extends BaseActivity implements HomeView {

    public ActivityChoiceWayBinding binding;

    public HomePresenter presenter;
    public String deviceType;
    /**
     * Built and shown in initViews; its button listeners read this field when clicked, which works
     * because it is assigned before the dialog is shown.
     */
    public Dialog dialog;

    @Override
    public void getStingJson(String json) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChoiceWayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();
        // Created before initViews because initViews may call presenter.getAppKey2 straight away.
        presenter = new HomePresenter(this);
        initViews();
    }

    private void initViews() {
        // May be null or empty; every later check compares against "zenlator2" and treats
        // anything else as the default device.
        deviceType = getIntent().getStringExtra("deviceType");
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
            binding.imgDevice.setVisibility(View.GONE);
            binding.imgDevice2.setVisibility(View.VISIBLE);
            presenter.getAppKey2();
        }

        binding.header.tvTitle.setText("连接动态血糖仪");
        binding.header.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.tvToScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCameraPermission();
            }
        });
        binding.tvToInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChoiceWayActivity.this, EmitterNumberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // from=1 marks manual entry; onActivityResult sends from=3 together with a scanned
                // serial instead.
                intent.putExtra("from", 1);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
                finish();
            }
        });

        // Shown as soon as the screen opens; both buttons only dismiss it, so it is a reminder and
        // blocks neither route.
        dialog = DialogUtil.upAndDownDialog(this, "提示",
                "请先佩戴设备再输入序列号", "好的", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void getAppKey(CommonBean bean) {
        // Only code 0 is handled; any other code leaves the stored key and CGM state unchanged.
        switch (bean.getCode()) {
            case 0:
                SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                editor.putString("cgm_app_key", bean.getData());
                // commit writes synchronously, so the key is saved before cgmInit2 runs.
                editor.commit();
                // Only the zenlator2 device starts CGM initialisation with the new key.
                if (deviceType.equals("zenlator2")) {
                    CGMUtil.cgmInit2(bean.getData(), this);
                }
                break;
        }
    }

    public void initScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        // Called with no formats first; the zenlator2 branch below replaces that with QR_CODE and
        // DATA_MATRIX.
        intentIntegrator.setDesiredBarcodeFormats();
        intentIntegrator.setCaptureActivity(ScanActivity.class);
        // 使用 0 号摄像头
        intentIntegrator.setCameraId(0);
        // 设置是否识别二维码后播放声音
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setBarcodeImageEnabled(true);
        if ("zenlator2".equals(deviceType)) {
            intentIntegrator.setDesiredBarcodeFormats("QR_CODE", "DATA_MATRIX");
        }
        // Opens ScanActivity under IntentIntegrator's request code 0xC0DE, which onActivityResult
        // checks for.
        intentIntegrator.initiateScan();
    }

    public final void checkCameraPermission() {
        // The flag defaults to "Y", so the explanation dialog appears on each tap until the user
        // accepts it once.
        String isFristCameraPermission = SharedManager.appConfig.getString(AppConst.IS_FRIST_CAMERA_PERMISSION, "Y");
        if (isFristCameraPermission.equals("Y")) {
            Spanned msg = Html.fromHtml(getString(R.string.permission_camera));
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage(msg).setTitle(getString(R.string.permission_title))
                    .setSingle(true)
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            SharedManager.appConfig.edit().putString(AppConst.IS_FRIST_CAMERA_PERMISSION, "N").commit();
                            commonDialog.dismiss();
                            saveDeviceTypeAndScan();
                        }

                        @Override
                        public void onNegtiveClick() {
                            // Leaves the flag at "Y" and starts no scan, so the dialog returns on
                            // the next tap.
                            commonDialog.dismiss();
                        }
                    }).show();
        } else {
            saveDeviceTypeAndScan();
        }

        // The analytics event is sent on every tap, whether the scan starts now, waits for the
        // dialog, or never starts.
        Map<String, String> map = new HashMap<>();
        map.put("device_sn", UserUtil.getDeviceSn());
        map.put("type", "扫描二维码");
        map.put("name", "YTT-绑定设备-输入序列号/扫描二维码点击");
        StatUtil.SensorsDataMap("YTT_home_record_click", map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same value as IntentIntegrator's request code, so only results started by initScan are
        // parsed here.
        int EXTRA_TEST = 0xC0DE;

        if (requestCode == EXTRA_TEST) {
            IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            //扫码的结果
            if (intentResult != null && intentResult.getContents() != null) {
                String result = intentResult.getContents();
                // 序列号取扫码结果的末尾几位
                String sn;
                if ("zenlator2".equals(deviceType)) {
                    int maxLength = result.length();
                    // Keeps the last 10 characters, e.g. "ABCD0123456789" (length 14) gives
                    // substring(4) = "0123456789"; a result of 10 or fewer characters is kept
                    // whole because Math.max clamps the start at 0.
                    sn = result.substring(Math.max(0, maxLength - 10));
                } else {
                    int maxLength = result.length();
                    // Keeps the last 6 characters, e.g. "ABC12345" (length 8) gives substring(2) =
                    // "C12345".
                    sn = result.substring(Math.max(0, maxLength - 6));
                }
                Intent intent = new Intent(ChoiceWayActivity.this, EmitterNumberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", 3);
                intent.putExtra("result", sn);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
                finish();
            }
        }
    }

    public final void saveDeviceTypeAndScan() {
        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
        // Saved with commit before the scanner opens, so the choice is on disk even though this
        // activity finishes after a successful scan.
        editor.putString("deviceType", deviceType);
        editor.commit();
        initScan();
    }
}
