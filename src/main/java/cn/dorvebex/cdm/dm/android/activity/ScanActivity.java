/*
 * Hosts a barcode scanner in a custom layout, plus a button that moves on to
 * EmitterNumberActivity. The ZXing CaptureManager does the scanning: it is configured from the
 * launching intent, started with decode(), and needs the lifecycle, saved-state and permission
 * callbacks forwarded to it, which the overrides below do. The next button passes on the
 * deviceType stored in userConfig.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ScanActivity extends BaseActivity {

    public ImageView backButton;
    public TextView titleView;

    public TextView nextButton;
    public DecoratedBarcodeView barcodeView;
    public CaptureManager captureManager;
    public String deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        applyHeaderTopPadding();
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        nextButton = (TextView) findViewById(R.id.tv_next);

        captureManager = new CaptureManager(this, barcodeView);
        // Options come from the launching intent, and savedInstanceState lets the manager restore
        // its own state after recreation; this must run before decode().
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        titleView.setText("连接传感器");

        // Read once at creation; an absent key yields an empty string, which is passed on
        // unchanged.
        deviceType = SharedManager.userConfig.getString("deviceType","");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(ScanActivity.this, EmitterNumberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from",1);
                intent.putExtra("deviceType",deviceType);
                startActivity(intent);
                // The scanner closes after starting the next screen, so back from there does not
                // reopen it.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the manager start and stop the camera along with the
        // activity.
        captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the manager's state survives recreation and is handed back through
        // initializeFromIntent.
        captureManager.onSaveInstanceState(outState);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the manager receives the result, covering the camera permission it requests; the
        // base implementation is not called.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the first chance to consume the key; only keys it leaves reach the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
