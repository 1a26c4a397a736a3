/*
 * Lists the app's permission rows and sends a tap on any of them to the system's app-details
 * settings page for this package, where permissions are actually changed. The back arrow closes
 * the screen. onClick dispatches by view id, and openAppSettings builds the settings intent.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.databinding.ActivityImpowerBinding;

/**
 * 应用授权设置
 */
public class ImpowerActivity extends BaseActivity implements View.OnClickListener {

    public ActivityImpowerBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityImpowerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();
        initViews();
    }

    public final void initViews() {
        binding.header.tvTitle.setText("授权管理");
        binding.header.imgBack.setOnClickListener(this);

        binding.header.imgBack.setOnClickListener(this);
        binding.layoutReadWrite.setOnClickListener(this);
        binding.layoutCall.setOnClickListener(this);
        binding.layoutAddress.setOnClickListener(this);
        binding.layoutPicture.setOnClickListener(this);
        binding.layoutBluetooth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow is matched first; the five rows below all lead to the same page, with no
        // row-specific handling.
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.layout_read_write || id == R.id.layout_call || id == R.id.layout_address
                || id == R.id.layout_picture || id == R.id.layout_bluetooth) {
            openAppSettings();
        }
    }

    /**
     * 跳转到本应用的系统详情设置页
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's page to open.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
}
