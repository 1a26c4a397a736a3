/*
 * Shows a full-screen barcode and QR code scanner by handing the DecoratedBarcodeView from the
 * layout to ZXing's CaptureManager, which reads its scan options from the launching intent and
 * starts decoding at once. Each lifecycle callback calls the superclass first and then forwards to
 * the manager, so the camera is paused, resumed, saved and released along with the activity.
 * onCreate must run before any other callback, because it creates the manager and view they all
 * use.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫描条码或二维码
 */
public class CaptureActivity extends BaseActivity {
    // view
    public DecoratedBarcodeView barcodeView;
    // 核心scanner
    public CaptureManager captureManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这里我们只需要将屏幕设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan);
        // 扫描界面
        barcodeView = (DecoratedBarcodeView) this.findViewById(R.id.dbv_custom);
        // captureManager全权接管扫描activity的生命周期和扫描成功后的处理
        captureManager = new CaptureManager(this, barcodeView);
        // 开始捕捉
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // 执行捕捉
        captureManager.decode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // captureManager销毁
        captureManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // captureManager暂停
        captureManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // captureManager继续
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // captureManager状态保存
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The || short-circuits: when the barcode view handles the key, the activity's default key
        // handling is skipped.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the manager receives the permission result; the superclass method is not called, so
        // lint's super-call check is suppressed.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
