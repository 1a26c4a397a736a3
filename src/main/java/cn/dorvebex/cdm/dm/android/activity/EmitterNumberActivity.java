/*
 * Runs the device serial-number screen in one of three modes picked by the "from" extra: typed
 * serial entry, a serial passed in from a scan (3), or device management (2) with unpair, forced
 * unpair and a paged history list that offers PDF reports. zenlator2 pairing, unpairing and
 * deletion go through CGMManager, and each of its callbacks is moved onto the UI thread before it
 * touches views. Other brands are unpaired on the server through PairPresenter, whose answers come
 * back through the PairView methods. Binding waits for a chain of permission checks (storage, then
 * location, then Bluetooth), and onPermissionsReady then runs the step stored in pendingAction. A
 * raw LE scan on scanCallback runs for an empty type or "zenlator" and records when a device was
 * last seen.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelUuid;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.jpush.android.api.JPushInterface;
import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.adapter.DeviceHistoryListAdapter;
import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PairPresenter;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.databinding.ActivityEmitterNumberBinding;
import cn.dorvebex.cdm.dm.jpush.presenter.JpushPresenter;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;
import cn.dorvebex.cdm.dm.util.AppDialogUtil;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.BluetoothUtil;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.CommonDialog;
import cn.dorvebex.cdm.dm.util.DebounceUtils;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.Error2Utils;
import cn.dorvebex.cdm.dm.util.LoadPopUtil;
import cn.dorvebex.cdm.dm.util.LoganUtil;
import cn.dorvebex.cdm.dm.util.PermissionUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.TimepieceUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.android.tu.loadingdialog.LoadingDailog;
import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.talmeria.xlib.ble.operation.pair.OnDeviceDiscoverListener;
import com.zenlator.blecomm.controller.BleControllerProxy;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles clicks on the header back button and on the next, pair, relieve, force-relieve and help
 * views, and receives PairPresenter results through PairView.
 */
public class EmitterNumberActivity extends BaseActivity implements View.OnClickListener, PairView {

    public ActivityEmitterNumberBinding binding;
    /**
     * Built with this activity as its view, so every server result arrives in one of the PairView
     * overrides near the end of the class.
     */
    public PairPresenter pairPresenter;
    public LogPresenter logPresenter;
    /**
     * inputSn holds the typed six-character SN for non-zenlator2 types, and device2Sn holds the
     * zenlator2 SN, whether typed or scanned. deviceSn is re-read from UserUtil in onCreate and
     * onResume. deviceType comes from the intent, or from stored config in mode 2, and scanResult
     * is the scanned text for mode 3.
     */
    public String inputSn = "", device2Sn, deviceSn, deviceType, scanResult;
    public CommonDialog bluetoothOffDialog;
    public Dialog messageDialog, permissionDialog, scanErrorDialog;
    public InputMethodManager imm;
    public DeviceHistoryListAdapter historyAdapter;
    /**
     * fromType mirrors the "from" extra: 3 means scan, 2 means my device, and any other value
     * means typed entry. History paging starts at page 1 with 10 rows per page.
     */
    public int fromType, pageIndex = 1, pageSize = 10;
    /**
     * Last successful history response. The detail and bind click handlers build their URLs from
     * it, so they depend on at least one history page having loaded.
     */
    public UserHistoryBean.DataBean data;
    /**
     * Accumulates every loaded history page. It is cleared only by pull-to-refresh, and
     * getUserHistoryList appends each new page to it.
     */
    public List<UserHistoryBean.DataBean.HisListBean> list = new ArrayList<>();
    /**
     * Being static, this count carries over to later instances of the screen within the same
     * process. pairDevice retries while it stays below 2.
     */
    public static int pairRetryCount = 0;
    /**
     * scanResultReceived turns true on a scan hit and false after a failure or a batch.
     * startBleScan skips restarting the LE scan while it is true. The three has*Permission flags
     * are filled by refreshPermissionState and by the permission result handler.
     */
    public boolean scanResultReceived, initFlag = false, hasStoragePermission, hasBluetoothPermission, hasLocationPermission;
    /**
     * scanFailCount counts onScanFailed calls since the last scan hit. pairFailCount counts only
     * the pair failures that carry code 104.
     */
    public int scanFailCount, pairFailCount;
    /**
     * Counts only the unpair failures that carry code 104, the same way pairFailCount does for
     * pairing.
     */
    public long unpairFailCount;
    /**
     * 0:无待执行操作；1:输入序列号绑定；2:扫码绑定
     */
    public int pendingAction = 0;
    /**
     * Kept so that the request-40 permission result can rebuild the file name and resume the
     * download that was waiting for storage permission.
     */
    public String pdfUrl;
    /**
     * pdfShowLoading tells downloadPdf whether to open its own popup; it is false on the doDownPDF
     * path, where the popup is already showing. permissionDialogAllowed is false while
     * checkBluetoothPermission may have a request open, so startBleScan does not raise the
     * settings dialog at the same time.
     */
    public boolean pdfShowLoading, permissionDialogAllowed = true, deviceDiscoverPending = true;
    /**
     * Popup used only for PDF downloads. It is separate from the base-class loading dialog that
     * showLoadingDialog and dismissLoadingDialog control.
     */
    public LoadingDailog loadingDialog2;

    //蓝牙监听
    @SuppressLint("MissingPermission")
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // A batch delivery counts as "no live result", so the next startBleScan restarts the
            // scan instead of skipping it.
            scanResultReceived = false;
            Log.d("蓝牙监听", "EmitterNumberActivity,onBatchScanResults");
            logPresenter.setLodUpload(Log.DEBUG, "EmitterNumberActivity,蓝牙监听：onBatchScanResults:" + results.toString());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            scanResultReceived = false;
            scanFailCount++;
            Log.d("蓝牙监听", "EmitterNumberActivity,失败" + errorCode);
            logPresenter.setLodUpload(1, "EmitterNumberActivity,蓝牙监听，onScanFailed，错误码:" + errorCode);
            // Example: the first and second failures restart the scan, and the third shows the
            // alert. scanErrorDialog is created only when null and is shared with pairDevice and
            // unpairDevice, so its text is whichever message created it first.
            if (scanFailCount < 3) {
                startBleScan();  //失败重新尝试启动蓝牙扫描
            } else {
                if (scanErrorDialog == null) {
                    scanErrorDialog = DialogUtil.createAlertDialog(EmitterNumberActivity.this, "提示", "蓝牙扫描开启失败，请开关蓝牙并重启医糖通", "确定");
                }
                if (!scanErrorDialog.isShowing()) {
                    scanErrorDialog.show();
                }
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            scanResultReceived = true;
            // Resetting here means the alert needs three failures with no hit in between.
            scanFailCount = 0;
            // A global flag that this screen only ever sets to true.
            AppConst.BLUETOOTH_LINK_RANGE = true;
            Log.d("蓝牙监听", "EmitterNumberActivity," + result.toString());

            // Each hit stores the current time under "bluetoothEndTime" in userConfig through
            // DebounceUtils. commit writes the preference synchronously.
            DebounceUtils.debounce(new Runnable() {
                @Override
                public void run() {
                    String time = TimeUtil.getNowTime();
                    SharedPreferences.Editor e = SharedManager.userConfig.edit();
                    e.putString("bluetoothEndTime", time);
                    e.commit();
                    Log.d("蓝牙监听", "EmitterNumberActivity,蓝牙时间：" + time);

                    logPresenter.setLodUpload(Log.DEBUG, "EmitterNumberActivity,蓝牙监听，onScanResult，时间:" + time);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view binding has to exist before anything below reads binding.
        binding = ActivityEmitterNumberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();

        // Both presenters are created before initViews, because initByFrom logs through
        // logPresenter and, in mode 2, loads history through pairPresenter.
        pairPresenter = new PairPresenter(this);
        logPresenter = new LogPresenter();
        deviceSn = UserUtil.getDeviceSn();
        initViews();
        // Sends the push registration ID for this install to the server.
        initData();
    }

    private void initViews() {
        // Everything is hidden first, so that initByFrom turns on exactly the layout for the
        // current mode.
        hideAllLayouts();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        binding.header.tvTitle.setText("发射器序列号");
        binding.header.imgBack.setOnClickListener(this);
        binding.tvNext.setOnClickListener(this);
        binding.tvPair.setOnClickListener(this);
        binding.tvRelieve.setOnClickListener(this);
        binding.tvForceRelieve.setOnClickListener(this);
        binding.tvStep.setOnClickListener(this);
        // Stored in a field because handleBackNavigation checks it later to decide whether back
        // simply closes the screen.
        fromType = getIntent().getIntExtra("from", 0);
        initByFrom(fromType);
        initHistoryList();
        initRefreshLayout();

        // Sends an analytics event each time the zenlator2 SN field gains focus.
        binding.etNumber2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Map<String, String> eventAction = new HashMap<>();
                    eventAction.put("device_sn", UserUtil.getDeviceSn());
                    eventAction.put("type", "输入序列号");
                    eventAction.put("name", "YTT-绑定设备-输入序列号/扫描二维码点击");
                    StatUtil.SensorsDataMap("YTT_binding_input_device_sn_click", eventAction);
                }
            }
        });

        //首次扫描到输入的设备时记录其信息
        CGMManager.Companion.instance().setOnDeviceDiscoverListener(this, new OnDeviceDiscoverListener() {
            @Override
            public void onDeviceDiscover(@NonNull BleControllerProxy bleControllerProxy) {
                // Only the first discovery of the typed zenlator2 SN is logged.
                // deviceDiscoverPending stays false for the rest of this screen's life.
                if ((bleControllerProxy != null) && !TextUtils.isEmpty(device2Sn)) {
                    if (bleControllerProxy.getSn().equals(device2Sn) && deviceDiscoverPending) {
                        deviceDiscoverPending = false;
                        logPresenter.setLodUpload(Log.DEBUG, "扫描到设备：" + bleControllerProxy.getSn() + "," + "信号强度:" + bleControllerProxy.getRssi() + ",设备是否被配对:" + bleControllerProxy.isNativePaired() + ",设备是否过期:" + bleControllerProxy.isProductionExpire());
                        Log.d("onDeviceDiscover-*", "扫描到设备：" + bleControllerProxy.getSn() + "," + "信号强度:" + bleControllerProxy.getRssi() + ",设备是否被配对:" + bleControllerProxy.isNativePaired() + ",设备是否过期:" + bleControllerProxy.isProductionExpire());
                    }
                }
            }
        });

        // Starts the CGMManager device scan that feeds the discovery listener above. It is stopped
        // in onDestroy and after a successful unpair or delete.
        CGMManager.Companion.instance().startDeviceScan();
    }

    private void initData() {
        JpushPresenter jpushPresenter = new JpushPresenter();
        // Passes the current push registration ID to JpushPresenter for registration.
        jpushPresenter.doJpushRegister(JPushInterface.getRegistrationID(AppApplication.app));
    }

    public final void initHistoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvList.setLayoutManager(layoutManager);
        historyAdapter = new DeviceHistoryListAdapter(this);
        binding.rvList.setAdapter(historyAdapter);
        // Handles the two row actions of the history list: open the web detail page, or download
        // or view the PDF report.
        historyAdapter.setOnItemClickListener(new DeviceHistoryListAdapter.OnItemClickListener() {
            @Override
            public void onToDetailClick(UserHistoryBean.DataBean.HisListBean bean) {
                Map<String, String> eventAction = new HashMap<>();
                eventAction.put("app_name", AppConst.APP_NAME);
                eventAction.put("udid", UserUtil.getUserCode());
                eventAction.put("device_sn", UserUtil.getDeviceSn());
                eventAction.put("app_version", AppUtil.getVerName(AppApplication.app));
                StatUtil.StatAndSensorsMap(context, "YTT_my_tool_device_view_history",
                        "YTT_我的_工具_我的设备_查看详情", eventAction);
                Intent intent = new Intent(context, QuickWebLoader.class);
                // The detail URL joins the portal base, the detail path from the last history
                // response and the row id as periodId.
                String url = "https://portal.example/" + data.getDetail() + "&periodId=" + bean.getId();
                QuickBean quickBean = new QuickBean(url);
                quickBean.pageStyle = -1;
                intent.putExtra("bean", quickBean);
                startActivity(intent);
            }

            @Override
            public void onToDownloadClick(UserHistoryBean.DataBean.HisListBean bean, boolean isDetail) {
                Map<String, String> eventAction = new HashMap<>();
                eventAction.put("app_name", AppConst.APP_NAME);
                eventAction.put("udid", UserUtil.getUserCode());
                eventAction.put("device_sn", UserUtil.getDeviceSn());
                eventAction.put("app_version", AppUtil.getVerName(AppApplication.app));
                StatUtil.StatAndSensorsMap(context, "YTT_my_tool_device_download_report",
                        "YTT_我的_工具_我的设备_下载报告", eventAction);

                // isDetail true means download the report. false means open a file that was
                // already saved, by name, in PDFActivity.
                if (isDetail) {
                    //下载
                    if (TextUtils.isEmpty(bean.getPdfUrl())) {
                        loadingDialog2 = LoadPopUtil.mLoadPop(EmitterNumberActivity.this, "下载中...");
                        loadingDialog2.show();
                        pairPresenter.getDownPDF(bean.getId());
                    } else {
                        // A URL is known, so downloadPdf opens its own popup; pdfShowLoading is
                        // stored for the case where the permission result has to resume the
                        // download.
                        pdfShowLoading = true;
                        pdfUrl = bean.getPdfUrl();
                        // The file name is the text after "pdf/". Example: "files/pdf/r1.pdf"
                        // gives "r1.pdf", which is saved in the public Downloads directory.
                        String[] split = pdfUrl.split("pdf/");
                        String fileName = split[1];
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Request code 40 is the one onRequestPermissionsResult uses to resume
                            // this download once storage permission is granted.
                            if (PermissionUtil.checkPermissions(EmitterNumberActivity.this, PermissionUtil.Save_13, 40)) {
                                downloadPdf(pdfUrl, file, fileName, pdfShowLoading);
                            }
                        } else {
                            if (PermissionUtil.checkPermissions(EmitterNumberActivity.this, PermissionUtil.Save, 40)) {
                                downloadPdf(pdfUrl, file, fileName, pdfShowLoading);
                            }
                        }
                    }
                } else {
                    //查看
                    String[] split = bean.getPdfUrl().split("pdf/");
                    String fileName = split[1];
                    Intent intent = new Intent(EmitterNumberActivity.this, PDFActivity.class);
                    intent.putExtra("fileName", fileName);
                    startActivity(intent);
                }
            }
        });
    }

    public final void initByFrom(int from) {
        if (from == 3) {
            //扫描
            pendingAction = 2;
            deviceType = getIntent().getStringExtra("deviceType");
            scanResult = getIntent().getStringExtra("result");
            // The chain starts at storage and then moves on to location and Bluetooth.
            checkStoragePermission(EmitterNumberActivity.this);
        } else if (from == 2) {
            //我的设备
            deviceType = SharedManager.userConfig.getString("deviceType", "");
            hideAllLayouts();
            binding.layoutRelievePair.setVisibility(View.VISIBLE);
            binding.header.imgRight.setVisibility(View.INVISIBLE);
            binding.header.tvTitle.setText("我的设备");
            // This is the SN from the intent extra, not the deviceSn field. It only decides which
            // bound or unbound layout is shown.
            String deviceSn = getIntent().getStringExtra("deviceSn");
            String cgmType = getIntent().getStringExtra("cgmType");

            if (!TextUtils.isEmpty(deviceSn)) {
                logPresenter.setLodUpload(Log.DEBUG, "我的设备，deviceSn：" + deviceSn);
                binding.tvNumber.setText(deviceSn);
                binding.layoutHaveBind.setVisibility(View.VISIBLE);
                binding.layoutHaveUnBind.setVisibility(View.GONE);
            } else {
                logPresenter.setLodUpload(Log.DEBUG, "我的设备，deviceSn：null");
                binding.layoutHaveBind.setVisibility(View.GONE);
                binding.layoutHaveUnBind.setVisibility(View.VISIBLE);
            }
            // The brand label is set only when the cgmType extra is non-empty, and it is chosen
            // from the stored deviceType. A value that matches none of the branches leaves the
            // label as it is.
            if (!TextUtils.isEmpty(cgmType)) {
                if (deviceType.equals("zenlator")) {
                    binding.tvDeviceName.setText("设备品牌：微泰一代");
                } else if (deviceType.equals("zenlator2")) {
                    binding.tvDeviceName.setText("设备品牌：微泰二代");
                } else if (deviceType.equals("sisensing")) {
                    binding.tvDeviceName.setText("设备品牌：硅基动感");
                } else if (deviceType.equals("sinocare")) {
                    binding.tvDeviceName.setText("设备品牌：三诺");
                } else if (deviceType.equals("sibionicsgs1")) {
                    binding.tvDeviceName.setText("设备品牌：硅基动态一体式");
                } else if (deviceType.equals("sibionicsgs1p2")) {
                    binding.tvDeviceName.setText("设备品牌：硅基轻享分体式");
                } else if (deviceType.equals("unknown")) {
                    binding.tvDeviceName.setText("设备品牌：未知");
                }
            }
            //加载设备历史列表
            pairPresenter.getUserHistoryList(pageIndex, pageSize);
            // Opens the bind page built from the last history response and logs an analytics
            // event.
            binding.tvToPair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> eventAction = new HashMap<>();
                    eventAction.put("app_name", AppConst.APP_NAME);
                    eventAction.put("udid", UserUtil.getUserCode());
                    eventAction.put("device_sn", UserUtil.getDeviceSn());
                    eventAction.put("app_version", AppUtil.getVerName(AppApplication.app));
                    StatUtil.StatAndSensorsMap(context, "YTT_my_tool_device_bind",
                            "YTT_我的_工具_我的设备_去绑定", eventAction);
                    Intent intent = new Intent(context, QuickWebLoader.class);
                    String url = "https://portal.example/" + data.getAuthBindUrl();
                    QuickBean bean = new QuickBean(url);
                    bean.pageStyle = -1;
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            });
            // Opens the same bind URL as tvToPair but sends no analytics event.
            binding.tvUnbindPair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuickWebLoader.class);
                    String url = "https://portal.example/" + data.getAuthBindUrl();
                    QuickBean bean = new QuickBean(url);
                    bean.pageStyle = -1;
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            });
        } else {
            //输入序列号
            deviceType = getIntent().getStringExtra("deviceType");
            hideAllLayouts();
            binding.layoutNumber.setVisibility(View.VISIBLE);
            // zenlator2 uses the second entry field and hides layout1. All other types,
            // including an empty type, use the first field.
            if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
                binding.etNumber2.setVisibility(View.VISIBLE);
                binding.layout1.setVisibility(View.GONE);
            } else {
                binding.etNumber.setVisibility(View.VISIBLE);
                binding.layout1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                handleBackNavigation();
                break;
            case R.id.tv_step:
                // Opens a fixed help article in the web loader.
                Intent intent = new Intent(context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean("https://portal.example/patient/help/detail?id=12590&type=share"));
                startActivity(intent);
                break;
            case R.id.img_right:
                //点击二维码
                pendingAction = 2;
                break;
            case R.id.tv_next:
                // Validation fills inputSn or device2Sn first. If Bluetooth is off, the Bluetooth
                // dialog is shown and pendingAction is left unchanged, so the user must tap next
                // again.
                if (validateSnInput()) {
                    Map<String, String> stringStringMap = new HashMap<>();
                    stringStringMap.put("name", "YTT-绑定设备-输入序列号-下一步点击");
                    if ("zenlator2".equals(deviceType)) {
                        stringStringMap.put("device_sn", device2Sn);
                        stringStringMap.put("detail", "微泰二代");
                    } else {
                        stringStringMap.put("device_sn", inputSn);
                        stringStringMap.put("detail", "微泰一代");
                    }
                    StatUtil.SensorsDataMap("YTT_binding_input_device_sn_next_click", stringStringMap);
                    if (!BluetoothUtil.getBluetoothState()) {
                        showBluetoothOffDialog();
                        return;
                    }
                    // Queues input binding, which runs after the first-time explanation dialog and
                    // the permission chain reach onPermissionsReady.
                    pendingAction = 1;
                    showFilePermissionDialog(EmitterNumberActivity.this);
                }
                break;
            case R.id.tv_pair:
                startBleScan();
                if (!BluetoothUtil.getBluetoothState()) {
                    showBluetoothOffDialog();
                    return;
                }
                // Pairing from this button applies only to zenlator2 and uses the device2Sn set
                // earlier by validation or by the scan.
                if ("zenlator2".equals(deviceType)) {
                    pairDevice(device2Sn);
                }
                break;
            case R.id.tv_relieve:
                if (!BluetoothUtil.getBluetoothState()) {
                    showBluetoothOffDialog();
                    return;
                }
                // The LE scan is started before the confirmation dialog opens, not after the user
                // confirms.
                startBleScan();
                messageDialog = DialogUtil.getSystemMessageDialog(context, "提示", "确保设备在蓝牙通讯范围内，并使得蓝牙连接处于稳定状态，请尝试几次完成解配。", "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put("app_name", AppConst.APP_NAME);
                        stringStringMap.put("udid", UserUtil.getUserCode());
                        stringStringMap.put("app_version", AppUtil.getVerName(AppApplication.app));
                        stringStringMap.put("name", "YTT-解配绑定");

                        // The analytics SN and label follow deviceType, while the unpair branch
                        // below follows the stored type.
                        if (deviceType.equals("zenlator2")) {
                            stringStringMap.put("device_sn", device2Sn);
                            stringStringMap.put("detail", "微泰二代");
                        } else {
                            stringStringMap.put("device_sn", inputSn);
                            stringStringMap.put("detail", "微泰一代");
                        }
                        StatUtil.StatAndSensorsMap(context, "YTT_remove_binding_device", "YTT-解配绑定", stringStringMap);

                        // The loading dialog opens before the branch. zenlator2 closes it in its
                        // unpair callbacks, zenlator closes it at once, and other brands close it
                        // in toUnpairOther or toError.
                        showLoadingDialog(context, "解配中");
                        messageDialog.dismiss();
                        String typed = UserUtil.getDeviceType();
                        // The branch uses the stored device type, not deviceType from the intent.
                        // For zenlator only a log line is written and the dialog closed.
                        if (typed.equals("zenlator2")) {
                            unpairDevice();
                            logPresenter.setLodUpload(Log.DEBUG, "微泰二代，解配开始");
                        } else if (typed.equals("zenlator")) {
                            logPresenter.setLodUpload(Log.DEBUG, "微泰一代，解配开始");
                            dismissLoadingDialog();
                        } else {
                            logPresenter.setLodUpload(Log.DEBUG, "非微泰，解配开始");
                            pairPresenter.toUnpairOther();
                        }
                    }
                });
                messageDialog.show();
                break;
            case R.id.tv_force_relieve:
                if (!BluetoothUtil.getBluetoothState()) {
                    showBluetoothOffDialog();
                    return;
                }
                messageDialog = DialogUtil.getSystemMessageDialog(context, "强制解配", "强制解配操作通常在设备过期、丢失或故障等情况下使用。正常佩戴期间强制解配可能导致无法重新连接设备。\n确认继续吗？", "取消", "确认解配", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        // Only zenlator2 goes through CGMManager.delete. For zenlator only a
                        // log line is written, and other brands use the server unpair, whose
                        // result arrives in toUnpairOther.
                        String typed = UserUtil.getDeviceType();
                        if (typed.equals("zenlator2")) {
                            logPresenter.setLodUpload(Log.DEBUG, "微泰二代，强制解配开始");
                            showLoadingDialog(context, "强制解配中");
                            CGMManager manager = CGMManager.Companion.instance();
                            // Both callbacks move onto the UI thread with runOnUiThread before
                            // touching dialogs or views.
                            manager.delete(new OperationCallback() {
                                @Override
                                public void onFailure(int i) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String error = Error2Utils.getErrorMsg(EmitterNumberActivity.this, i);
                                            logPresenter.setLodUpload(1, "微泰二代，强制解配失败，" + error);
                                            dismissLoadingDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            TimepieceUtil.signalCancelKeepTime();
                                            logPresenter.setLodUpload(Log.DEBUG, "微泰二代，强制解配成功");
                                            dismissLoadingDialog();
                                            ToastUtil.showTextShort("删除成功");
                                            // Reports the successful delete to the server. The
                                            // third argument is true here and false in
                                            // unpairDevice.
                                            pairPresenter.doUnPair2(true, 0, true);
                                            binding.tvNumber.setText("");
                                            // Clears the stored zenlator2 data, stops the
                                            // CGMManager scan and closes the screen.
                                            SharedManager.ClearCGM2();
                                            CGMManager.Companion.instance().stopDeviceScan();
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else if (typed.equals("zenlator")) {
                            logPresenter.setLodUpload(Log.DEBUG, "微泰一代，强制解配开始");
                        } else {
                            logPresenter.setLodUpload(Log.DEBUG, "非微泰，强制解配开始");
                            pairPresenter.toUnpairOther();
                        }
                    }
                });
                // The analytics below is sent when the force button is tapped, whether or not the
                // user then confirms.
                messageDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("name", "YTT-我的设备-强制删除");
                if (deviceType.equals("zenlator2")) {
                    map.put("device_sn", device2Sn);
                    map.put("detail", "微泰二代");
                } else if (deviceType.equals("zenlator")) {
                    map.put("device_sn", inputSn);
                    map.put("detail", "微泰一代");
                } else {
                    map.put("device_sn", UserUtil.getDeviceSn());
                    map.put("detail", "其他");
                }
                StatUtil.SensorsDataMap("YTT_forced_deletion_device", map);
                break;
        }
    }

    /**
     * Reads and uppercases the SN from the field that matches the device type. zenlator2 needs
     * exactly 10 characters and every other type exactly 6. On a wrong length an alert is shown
     * and false is returned, with the field already holding the new text.
     */
    public final boolean validateSnInput() {
        if ("zenlator2".equals(deviceType)) {
            device2Sn = binding.etNumber2.getInputContent().toUpperCase();
            //微泰二代
            if (device2Sn.length() != 10) {
                DialogUtil.createAlertDialog(context, "提示", "SN号格式输入有误，请检查重新输入", "确定").show();
                return false;
            }
        } else {
            // Example: typing "ab12cd" for a non-zenlator2 type gives "AB12CD", which has 6
            // characters and passes.
            inputSn = binding.etNumber.getInputContent().toUpperCase();
            if (inputSn.length() != 6) {
                DialogUtil.createAlertDialog(context, "提示", "SN号格式输入有误，请检查重新输入", "确定").show();
                return false;
            }
        }
        return true;
    }

    public final void showBluetoothOffDialog() {
        logPresenter.setLodUpload(3, "EmitterNumberActivity，蓝牙未打开");
        // The dialog is created and shown only on the first call. Later calls reuse it through the
        // show at the end.
        if (bluetoothOffDialog == null) {
            bluetoothOffDialog = new CommonDialog(EmitterNumberActivity.this);
            Spanned fromHtml = Html.fromHtml(getString(R.string.bluetooth));
            // Built once and reused. On confirm, the LE scan starts only if Bluetooth is on by
            // then and the type is not zenlator2.
            bluetoothOffDialog.setMessage(fromHtml).setTitle("蓝牙未打开").setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onPositiveClick() {
                    bluetoothOffDialog.dismiss();
                    // This starts the LE scan directly, without the permission check in
                    // startBleScan and without stopping an earlier scan first. An empty deviceType
                    // also passes this test.
                    if (BluetoothUtil.getBluetoothState() && !"zenlator2".equals(deviceType)) {
                        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(buildScanFilters(), buildScanSettings(), scanCallback);
                    }
                }

                @Override
                public void onNegtiveClick() {
                    bluetoothOffDialog.dismiss();
                }
            }).show();
        }
        bluetoothOffDialog.show();
    }

    public final void showInputBinding() {
        logPresenter.setLodUpload(3, "输入序列号绑定");
        // For zenlator2 pairing starts before the layout switch; the keyboard is then hidden and
        // only the pair layout is left visible.
        pairSavedSn();
        hideSoftInput(imm);
        hideAllLayouts();
        binding.layoutPair.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when scanResult is empty. For zenlator2 the scanned text is used as the SN
     * as it is, without the length check used for typed input.
     */
    public final void showScanBinding() {
        // For a non-zenlator2 type this only switches to the pair layout.
        if (!TextUtils.isEmpty(scanResult)) {
            logPresenter.setLodUpload(3, "扫描绑定");
            if (deviceType.equals("zenlator2")) {
                device2Sn = scanResult;
                binding.header.tvTitle.setText(device2Sn);
                pairDevice(device2Sn);
            }
            hideAllLayouts();
            binding.layoutPair.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only zenlator2 starts pairing here. For other types showInputBinding just switches to the
     * pair layout.
     */
    public final void pairSavedSn() {
        if ("zenlator2".equals(deviceType)) {
            binding.header.tvTitle.setText(device2Sn);
            pairDevice(device2Sn);
        }
    }

    public final void checkStoragePermission(Activity activity) {
        // Android 13 and later use the Save_13 group and older releases use Save, both with
        // request code 30. When the group is already granted, the chain moves straight on to
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.checkPermissions(activity, PermissionUtil.Save_13, 30)) {
                checkLocationPermission(activity);
            }
        } else {
            if (PermissionUtil.checkPermissions(activity, PermissionUtil.Save, 30)) {
                checkLocationPermission(activity);
            }
        }
    }

    public final void checkLocationPermission(Activity activity) {
        // Above API 30 no location request is made and the chain goes to the Bluetooth check. At
        // 30 or below, a granted location goes straight to onPermissionsReady, because
        // refreshPermissionState counts Bluetooth as granted below S.
        if (Build.VERSION.SDK_INT > 30) {
            //API 30 以上不申请定位权限，视为已有
            hasLocationPermission = true;
            checkBluetoothPermission(activity);
        } else if (PermissionUtil.checkPermissions(activity, PermissionUtil.Location, 10)) {
            logPresenter.setLodUpload(3, "有位置权限");
            onPermissionsReady();
        }
    }

    public final void checkBluetoothPermission(Activity activity) {
        //Android12及之上扫描蓝牙，需要BLUETOOTH_SCAN蓝牙权限
        permissionDialogAllowed = false;
        if (PermissionUtil.checkPermissions(activity, PermissionUtil.Bluetooth, 20)) {
            permissionDialogAllowed = true;
            logPresenter.setLodUpload(3, "有蓝牙权限，去绑定");
            // The flags are recomputed because the chain also continues after storage or location
            // was denied. Any flag still false leads to the settings dialog instead of binding.
            refreshPermissionState();
            if (hasLocationPermission && hasStoragePermission) {
                onPermissionsReady();
            } else {
                // The dialog is built once with the flags as they are at that moment. Later calls
                // only show the existing instance again.
                if (permissionDialog == null) {
                    permissionDialog = AppDialogUtil.appPermissionDialog(this, hasBluetoothPermission, hasLocationPermission, hasStoragePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionDialog.dismiss();
                            try {
                                PermissionUtil.goToAppSettings(EmitterNumberActivity.this);
                            } catch (Exception e) {
                                logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                            }
                        }
                    });
                    permissionDialog.show();
                } else {
                    if (!permissionDialog.isShowing()) {
                        permissionDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Each flag reflects only the first permission of its group, as reported by
     * ContextCompat.checkSelfPermission.
     */
    public final void refreshPermissionState() {
        //存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int storagePer13 = ContextCompat.checkSelfPermission(this, PermissionUtil.Save_13[0]);
            if (PackageManager.PERMISSION_GRANTED != storagePer13) {
                hasStoragePermission = false;
            } else {
                hasStoragePermission = true;
            }
        } else {
            int storagePer = ContextCompat.checkSelfPermission(this, PermissionUtil.Save[0]);
            if (PackageManager.PERMISSION_GRANTED != storagePer) {
                hasStoragePermission = false;
            } else {
                hasStoragePermission = true;
            }
        }

        //位置权限
        int locationPer = ContextCompat.checkSelfPermission(this, PermissionUtil.Location[0]);
        if (PackageManager.PERMISSION_GRANTED != locationPer) {
            hasLocationPermission = false;
            // Above API 30 location is counted as granted, which matches checkLocationPermission
            // never asking for it there.
            if (Build.VERSION.SDK_INT > 30) {
                //API 30 以上视为已有定位权限
                hasLocationPermission = true;
            }
        } else {
            hasLocationPermission = true;
        }

        //蓝牙权限
        int bluetoothPer = ContextCompat.checkSelfPermission(this, PermissionUtil.Bluetooth[0]);
        if (PackageManager.PERMISSION_GRANTED != bluetoothPer) {
            hasBluetoothPermission = false;
            // Below Android 12 (S) the Bluetooth flag is forced to true, so only S and later can
            // block startBleScan on it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                hasBluetoothPermission = true;
            }
        } else {
            hasBluetoothPermission = true;
        }
    }

    public final void showFilePermissionDialog(Activity activity) {
        // The explanation dialog appears only while the stored flag is still "Y", which is also
        // the default. Cancel closes it without starting the chain, so pendingAction stays 1 until
        // the next tap on next.
        String isFristFilePermission = SharedManager.appConfig.getString(AppConst.IS_FRIST_FILE_PERMISSION, "Y");
        if (isFristFilePermission.equals("Y")) {
            Spanned fromHtml = Html.fromHtml(activity.getString(R.string.permission_file));
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(fromHtml).setTitle(activity.getString(R.string.permission_title)).setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    checkStoragePermission(activity);
                    // The flag is set to "N" only after the user confirms, so the dialog is
                    // skipped from then on.
                    SharedManager.appConfig.edit().putString(AppConst.IS_FRIST_FILE_PERMISSION, "N").commit();
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                }
            }).show();
        } else {
            checkStoragePermission(activity);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    public final void handleBackNavigation() {
        // In mode 2, or while the number layout is visible, back closes the screen. From the pair
        // layout it returns to number entry and restores the title that pairing replaced with the
        // SN.
        if (fromType == 2) {
            finish();
        } else if (binding.layoutNumber.getVisibility() == View.VISIBLE) {
            hideSoftInput(imm);
            finish();
        } else {
            hideAllLayouts();
            binding.layoutNumber.setVisibility(View.VISIBLE);
            binding.header.tvTitle.setText("发射器序列号");
        }
    }

    /**
     * Starts zenlator2 pairing through CGMManager. Both callbacks read the SN back from the
     * header title, so callers set the title to the SN right after this call; the callbacks run
     * later.
     */
    public final void pairDevice(String sn) {
        // Sets up the CGM log listener before the pair call starts.
        CGMUtil.cgmLogListener2();
        // The loading dialog is closed in both callbacks before any retry, toast or dialog.
        showLoadingDialog(context, "搜索中");
        CGMManager.Companion.instance().pair(sn, new OperationCallback() {
            @Override
            public void onFailure(int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 104 counts toward the "cannot find device" dialog. Every
                        // failure counts toward the retry limit.
                        if (i == 104) {
                            pairFailCount = pairFailCount + 1;
                        }
                        String error = Error2Utils.getErrorMsg(EmitterNumberActivity.this, i);
                        // On every failure the day's CGM log is uploaded and the failure is
                        // reported to the server with its code.
                        LoganUtil.updateCGMLog(EmitterNumberActivity.this, TimeUtil.getTodayDate(), "https://logs.example/upload.json");
                        logPresenter.setLodUpload(1, "微泰二代，配对失败，" + error);
                        dismissLoadingDialog();

                        String sn = binding.header.tvTitle.getText().toString();

                        pairPresenter.doPair2(sn, false, i);

                        // Example: the first failure makes the count 1 and pairing is retried
                        // once. The second makes it 2, and the error toast and the pair-fail
                        // dialog appear.
                        pairRetryCount = pairRetryCount + 1;
                        if (pairRetryCount < 2) {
                            pairDevice(sn);
                        } else {
                            ToastUtil.showTextShort(error);
                            DialogUtil.pairFailDialog(context, sn).show();
                        }

                        // From the third code-104 failure, whatever the retry state, the shared
                        // scanErrorDialog is shown. If onScanFailed created it first, it keeps
                        // that earlier message.
                        if (pairFailCount > 2) {
                            if (scanErrorDialog == null) {
                                scanErrorDialog = DialogUtil.createAlertDialog(
                                        EmitterNumberActivity.this,
                                        "提示",
                                        "无法搜索到该设备（序列号：" + sn + "）的蓝牙信号，请确认已植入该设备，并尝试重启手机或者在蓝牙列表中选择该设备SN号点击配对",
                                        "确定"
                                );
                            }
                            if (!scanErrorDialog.isShowing()) {
                                scanErrorDialog.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoganUtil.updateCGMLog(EmitterNumberActivity.this, TimeUtil.getTodayDate(), "https://logs.example/upload.json");
                        logPresenter.setLodUpload(3, "微泰二代，配对成功");

                        String sn = binding.header.tvTitle.getText().toString();
                        // The SN and type are stored before the success report and the
                        // MainTabActivity start, so code that reads UserUtil afterwards sees the
                        // new device.
                        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                        editor.putString("deviceSn", sn);
                        editor.putString("deviceType", "zenlator2");
                        editor.commit();

                        dismissLoadingDialog();
                        ToastUtil.showTextShort("配对成功");
                        // Reports the successful pair and requests the last data time; that answer
                        // is stored by getLoadLastDataTime.
                        pairPresenter.doPair2(binding.header.tvTitle.getText().toString(), true, 0);
                        pairPresenter.getLoadLastDataTime2(binding.header.tvTitle.getText().toString());

                        // Brings MainTabActivity forward with CLEAR_TOP and the "message" and
                        // "deviceType" extras.
                        Intent intent = new Intent(context, MainTabActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("message", true);
                        intent.putExtra("deviceType", "zenlator2");
                        startActivity(intent);

                        Map<String, String> eventAction = new HashMap<>();
                        eventAction.put("device_sn", UserUtil.getDeviceSn());
                        eventAction.put("detail", "微泰二代");
                        eventAction.put("name", "YTT-绑定设备-返回绑定成功");
                        StatUtil.SensorsDataMap("YTT_binding_success", eventAction);
                    }
                });
            }
        });
    }

    /**
     * Permission is checked before Bluetooth state. Without the Bluetooth grant this only shows
     * the settings dialog (when allowed) and returns. The LE scan below runs only when deviceType
     * is empty or "zenlator"; other types get no LE scan here.
     */
    public void startBleScan() {
        // The grants are re-read first, so a change made in system settings is picked up on return
        // through onResume.
        refreshPermissionState();
        if (!hasBluetoothPermission) {
            // A new dialog is built only when none exists and no Bluetooth request is open. An
            // existing hidden one is shown again instead.
            if (permissionDialog == null && permissionDialogAllowed) {
                permissionDialog = AppDialogUtil.appPermissionDialog(this, hasBluetoothPermission, hasLocationPermission, hasStoragePermission, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        try {
                            PermissionUtil.goToAppSettings(EmitterNumberActivity.this);
                        } catch (Exception e) {
                            logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                        }
                    }
                });
                permissionDialog.show();
            } else if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            return;
        }

        if (BluetoothUtil.getBluetoothState()) {
            logPresenter.setLodUpload(3, "蓝牙打开状态，准备打开启扫描");

            if ((TextUtils.isEmpty(deviceType)) || (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator"))) {
                // While hits keep arriving the scan is left running. Otherwise it is stopped
                // before restarting, so the same callback is not registered twice.
                if (!scanResultReceived) {
                    logPresenter.setLodUpload(3, "去打开启扫描");
                    BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
                    BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(buildScanFilters(), buildScanSettings(), scanCallback);
                }
            }
        } else {
            //蓝牙关闭
            showBluetoothOffDialog();
        }
    }

    public List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // The F000 value is the mask argument of setServiceUuid. Only the bits set in the mask are
        // compared with F001, so within that 16-bit field any value from F000 to FFFF matches.
        ParcelUuid parcelUuid = ParcelUuid.fromString("0000F000-0000-1000-8000-00805F9B34FB");
        ParcelUuid uuid = ParcelUuid.fromString("0000F001-0000-1000-8000-00805F9B34FB");
        builder.setServiceUuid(uuid, parcelUuid);
        scanFilters.add(builder.build());
        return scanFilters;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        //设置高功耗模式
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        //设置蓝牙LE扫描滤波器硬件批处理的时间
        if (BluetoothAdapter.getDefaultAdapter().isOffloadedScanBatchingSupported()) {
            builder.setReportDelay(0L);
        }
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every return to the screen the stored SN is re-read. The LE scan restarts only when a
        // device is stored, and the history rows are redrawn.
        deviceSn = UserUtil.getDeviceSn();
        if (!TextUtils.isEmpty(deviceSn)) {
            startBleScan();
        }
        if (historyAdapter != null)
            historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 10 is made only at API 30 or below. Granted leads to onPermissionsReady there.
        // Denied still goes to the Bluetooth check, which then shows the settings dialog listing
        // what is missing.
        if (requestCode == 10) {
            //位置权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermission = true;
                logPresenter.setLodUpload(3, "给了位置权限");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    checkBluetoothPermission(EmitterNumberActivity.this);
                } else {
                    onPermissionsReady();
                }
            } else {
                hasLocationPermission = false;
                logPresenter.setLodUpload(3, "定位权限被拒绝");
                checkBluetoothPermission(EmitterNumberActivity.this);
            }
        } else if (requestCode == 20) {
            //蓝牙权限
            permissionDialogAllowed = true;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasBluetoothPermission = true;
                logPresenter.setLodUpload(3, "给了蓝牙权限");
                refreshPermissionState();
                // Binding starts only when location and storage are also granted; otherwise the
                // settings dialog is shown.
                if (hasLocationPermission && hasStoragePermission) {
                    onPermissionsReady();
                } else {
                    if (permissionDialog == null) {
                        permissionDialog = AppDialogUtil.appPermissionDialog(this, hasBluetoothPermission, hasLocationPermission, hasStoragePermission, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionDialog.dismiss();
                                try {
                                    PermissionUtil.goToAppSettings(EmitterNumberActivity.this);
                                } catch (Exception e) {
                                    logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                                }
                            }
                        });
                        permissionDialog.show();
                    } else {
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                }
            } else {
                hasBluetoothPermission = false;
                logPresenter.setLodUpload(3, "蓝牙权限被拒绝");
                refreshPermissionState();
                if (permissionDialog == null) {
                    permissionDialog = AppDialogUtil.appPermissionDialog(this, hasBluetoothPermission, hasLocationPermission, hasStoragePermission, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionDialog.dismiss();
                            try {
                                PermissionUtil.goToAppSettings(EmitterNumberActivity.this);
                            } catch (Exception e) {
                                logPresenter.setLodUpload(1, "跳转到权限设置报错：" + e.toString());
                            }
                        }
                    });
                    permissionDialog.show();
                } else {
                    if (!permissionDialog.isShowing()) {
                        permissionDialog.show();
                    }
                }
            }
        } else if (requestCode == 30) {
            //存储权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = true;
                checkLocationPermission(EmitterNumberActivity.this);
                logPresenter.setLodUpload(3, "给了读写权限");
            } else {
                hasStoragePermission = false;
                checkLocationPermission(EmitterNumberActivity.this);
                logPresenter.setLodUpload(3, "读写权限被拒绝");
            }
        } else if (requestCode == 40) {
            //存储权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes the download that was waiting on permission, using the saved pdfUrl and
                // pdfShowLoading.
                String[] split = pdfUrl.split("pdf/");
                String fileName = split[1];
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                downloadPdf(pdfUrl, file, fileName, pdfShowLoading);
            } else {
                ToastUtil.showTextShort("请开启读写权限");
            }
        }
    }

    public final void onPermissionsReady() {
        // The scan restarts first and then the queued step runs. Example: pendingAction 1 runs
        // showInputBinding, which pairs a zenlator2 SN.
        startBleScan();
        if (pendingAction == 1) {
            showInputBinding();
        } else if (pendingAction == 2) {
            showScanBinding();
        }
        // Reset so that a later permission result cannot replay the binding step.
        pendingAction = 0;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onDestroy() {
        super.onDestroy();
        // Stops the CGMManager scan. The LE scan is stopped only while Bluetooth is on, because
        // getBluetoothLeScanner returns null when the adapter is off.
        CGMManager.Companion.instance().stopDeviceScan();
        if (BluetoothUtil.getBluetoothState() && BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() != null) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    public void initRefreshLayout() {
        binding.srlLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.srlLayout.setRefreshFooter(new ClassicsFooter(this));
        binding.srlLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets to page 1 and empties the list before the request, because
                // results are appended.
                pageIndex = 1;
                list.clear();
                pairPresenter.getUserHistoryList(pageIndex, pageSize);
            }
        });
        binding.srlLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1 has loaded, load-more asks for page 2 of 10 rows. The
                // index is raised before the result arrives.
                pageIndex++;
                pairPresenter.getUserHistoryList(pageIndex, pageSize);
            }
        });
    }

    public final void hideAllLayouts() {
        // Hides the four mode layouts. The history, bound and unbound sections inside them are set
        // elsewhere.
        binding.layoutPair.setVisibility(View.GONE);
        binding.layoutNumber.setVisibility(View.GONE);
        binding.layoutNo.setVisibility(View.GONE);
        binding.layoutRelievePair.setVisibility(View.GONE);
    }

    @Override
    public void getDeletionData(DeletionDataBean bean) {

    }

    @Override
    public void getSensorInfo(CommonBean bean) {

    }

    @Override
    public void doPair(CommonBean bean) {
        // Shows the server message only for a non-zero code; a success is silent.
        if (bean.getCode() != 0) {
            ToastUtil.showTextShort(bean.getMsg());
        }
    }

    @Override
    public void doUnPair2(CommonBean bean) {
        // Same rule as doPair: the message is shown only for a non-zero code.
        if (bean.getCode() != 0) {
            ToastUtil.showTextShort(bean.getMsg());
        }
    }

    /**
     * Result of the server unpair for brands other than the two talmeria types. Only code 0
     * closes the screen.
     */
    @Override
    public void toUnpairOther(CommonBean bean) {
        dismissLoadingDialog();
        if (bean.getCode() == 0) {
            ToastUtil.showTextShort("解配成功");
            logPresenter.setLodUpload(3, "非微泰，解配成功");
            finish();
        } else {
            ToastUtil.showTextShort(bean.getMsg());
            logPresenter.setLodUpload(3, "非微泰，解配失败" + bean.getMsg());
        }
    }

    @Override
    public void getUserHistoryList(UserHistoryBean bean) {
        // Both the refresh and the load-more indicators are stopped whatever the result.
        if (binding.srlLayout != null) {
            binding.srlLayout.finishRefresh();
            binding.srlLayout.finishLoadMore();
        }
        // With code 0 and state true the page is appended. With state false the screen switches to
        // the no-device layout. Any other code leaves the screen unchanged.
        if (bean.getCode() == 0) {
            data = bean.getData();
            if (data.isState()) {
                List<UserHistoryBean.DataBean.HisListBean> hisList = data.getHisList();
                list.addAll(hisList);
                historyAdapter.setData(list);
                // The history section is shown only when the accumulated list is non-empty after
                // this page.
                if (list.size() > 0) {
                    binding.layoutHistory.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutHistory.setVisibility(View.GONE);
                }
            } else {
                hideAllLayouts();
                binding.layoutNo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void toError(String a) {
        // Closes the base loading dialog and stops both refresh indicators. The PDF popup
        // loadingDialog2 is left alone.
        dismissLoadingDialog();
        if (binding.srlLayout != null) {
            binding.srlLayout.finishRefresh();
            binding.srlLayout.finishLoadMore();
        }
    }

    @Override
    public void getLoadLastDataTime(CommonBean bean) {
        if (bean.getCode() == 0) {
            String nowTime;
            String data = bean.getData();
            Log.d("getLoadLastDataTime监听", String.valueOf(data));

            // Example: an empty answer with a stored device start time stores that time; with
            // neither, the current time is stored under "deviceEndTime".
            if (TextUtils.isEmpty(data)) {
                //如果接口没取到数据，使用设备开始时间，没有则用当前时间
                SharedPreferences.Editor e = SharedManager.userConfig.edit();
                String deviceStartTime = CGMUtil.getDeviceStartTime();

                if (TextUtils.isEmpty(deviceStartTime)) {
                    nowTime = TimeUtil.getNowTime();
                } else {
                    nowTime = deviceStartTime;
                }
                logPresenter.setLodUpload(3, "EmitterNumberActivity，接口未获取到数据，更新获取历史的开始时间：" + nowTime);

                e.putString("deviceEndTime", nowTime);
                e.commit();
            } else {
                //如果接口取到数据，更新为接口的数据
                SharedPreferences.Editor e = SharedManager.userConfig.edit();
                logPresenter.setLodUpload(3, "EmitterNumberActivity，使用接口获取到的数据，更新获取历史的开始时间：" + data);

                // A non-empty server value replaces "deviceEndTime" as it is.
                e.putString("deviceEndTime", data);
                e.commit();
            }
        }
    }

    @Override
    public void cgmHistoriesChange(CommonBean bean) {

    }

    @Override
    public void cgmStatus(CgmStatusBean bean) {

    }

    @Override
    public void historiesChangeBetween(CommonBean bean) {

    }

    /**
     * Unpairs the zenlator2 device. Code 104 is counted as in pairing but with no retry, and
     * from the third such failure the restart-Bluetooth dialog appears. On success the local CGM
     * data is cleared, the notification closed, the device scan stopped and the screen finished.
     */
    public final void unpairDevice() {
        CGMManager manager = CGMManager.Companion.instance();
        manager.unpair(new OperationCallback() {
            @Override
            public void onFailure(int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (i == 104) {
                            unpairFailCount = unpairFailCount + 1;
                        }
                        String error = Error2Utils.getErrorMsg(EmitterNumberActivity.this, i);
                        LoganUtil.updateCGMLog(EmitterNumberActivity.this, TimeUtil.getTodayDate(), "https://logs.example/upload.json");
                        logPresenter.setLodUpload(1, "微泰二代，解配失败，" + error);
                        dismissLoadingDialog();
                        ToastUtil.showTextShort(error);

                        // Reports the failed unpair to the server with its code. The third
                        // argument is false, as in the success report below.
                        pairPresenter.doUnPair2(false, i, false);

                        if (unpairFailCount > 2) {
                            if (scanErrorDialog == null) {
                                scanErrorDialog = DialogUtil.createAlertDialog(
                                        EmitterNumberActivity.this,
                                        "提示",
                                        "蓝牙扫描开启失败，请开关蓝牙并重启医糖通",
                                        "确定"
                                );
                            }
                            if (!scanErrorDialog.isShowing()) {
                                scanErrorDialog.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        TimepieceUtil.signalCancelKeepTime();

                        logPresenter.setLodUpload(3, "微泰二代，解配成功");

                        // The server is told about the success before the local zenlator2 data is
                        // cleared and the screen closes.
                        pairPresenter.doUnPair2(true, 0, false);

                        LoganUtil.updateCGMLog(EmitterNumberActivity.this, TimeUtil.getTodayDate(), "https://logs.example/upload.json");

                        dismissLoadingDialog();

                        ToastUtil.showTextShort("解除配对成功");
                        binding.tvNumber.setText("");
                        SharedManager.ClearCGM2();
                        // Also closes the notification through HomeDataActivity's static method.
                        HomeDataActivity.closeNotification();
                        CGMManager.Companion.instance().stopDeviceScan();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void doDownPDF(CommonBean bean) {
        // With code 0 and a URL the download starts without a second popup, because the one from
        // onToDownloadClick is still up and the download callbacks close it. A non-zero code
        // closes the popup and shows the server message.
        if (bean.getCode() == 0) {
            pdfUrl = bean.getData();
            if (!TextUtils.isEmpty(pdfUrl)) {
                pdfShowLoading = false;
                String[] split = pdfUrl.split("pdf/");
                String fileName = split[1];
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionUtil.checkPermissions(EmitterNumberActivity.this, PermissionUtil.Save_13, 40)) {
                        downloadPdf(pdfUrl, file, fileName, pdfShowLoading);
                    }
                } else {
                    if (PermissionUtil.checkPermissions(EmitterNumberActivity.this, PermissionUtil.Save, 40)) {
                        downloadPdf(pdfUrl, file, fileName, pdfShowLoading);
                    }
                }
            }
        } else {
            if (loadingDialog2 != null)
                loadingDialog2.dismiss();
            ToastUtil.showTextShort(bean.getMsg());
        }
    }

    public final void downloadPdf(String url, File file, String fileName, boolean show) {
        // The path check runs before any popup is opened or any request is sent. A rejected file
        // only closes an existing popup and shows "download failed".
        if (!isInsideDownloadDir(file)) {
            if (loadingDialog2 != null)
                loadingDialog2.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showTextShort("下载失败");
                }
            });
            return;
        }
        // When show is true a new popup replaces the loadingDialog2 reference, so the callbacks
        // below close the newest one.
        if (show) {
            loadingDialog2 = LoadPopUtil.mLoadPop(EmitterNumberActivity.this, "下载中...");
            loadingDialog2.show();
        }
        // The report path is joined to the portal base. Toasts from the callbacks are posted with
        // runOnUiThread.
        OkHttp3Utils.download("https://portal.example/" + url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (loadingDialog2 != null)
                    loadingDialog2.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTextShort("下载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The popup is closed as soon as any response arrives, before the status is
                // checked.
                if (loadingDialog2 != null)
                    loadingDialog2.dismiss();
                // A non-2xx response is closed without writing anything and reported as a failed
                // download.
                if (!response.isSuccessful()) {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextShort("下载失败");
                        }
                    });
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies the body 2048 bytes at a time until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    // A copy cut short keeps no file, so the report row offers the download again.
                    file.delete();
                    // onFailure is reused to close the popup and show the failure toast. The
                    // finally block still closes the stream and the response.
                    onFailure(call, e);
                    return;
                } finally {
                    if (fos != null)
                        fos.close();
                    // Closing the response also releases its body stream.
                    response.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTextShort("下载成功");
                    }
                });

                // PDFActivity is started with only the file name, after the success toast has been
                // queued.
                Intent intent = new Intent(EmitterNumberActivity.this, PDFActivity.class);
                intent.putExtra("fileName", fileName);
                startActivity(intent);
            }
        });
    }

    private boolean isInsideDownloadDir(File file) {
        try {
            String base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Example: with base "/storage/emulated/0/Download", "r1.pdf" resolves inside and
            // passes, while "../x.pdf" resolves to "/storage/emulated/0/x.pdf" and fails. The
            // Downloads directory itself fails because the separator is required. An IOException
            // also returns false.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
