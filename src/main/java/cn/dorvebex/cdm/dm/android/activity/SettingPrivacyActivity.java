/*
 * Shows the privacy settings screen through view binding. The agreement and policy rows open
 * ViewWebActivity with "title" and "url" extras, the url taken from string resources. The
 * cancellation row opens LogoutActivity. loggedIn is recomputed from the stored user token on
 * every resume.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.databinding.ActivitySettingPrivacyBinding;
import cn.dorvebex.cdm.dm.util.UserUtil;

/**
 * @description 隐私设置
 */
public class SettingPrivacyActivity extends BaseActivity {

    private boolean loggedIn = false;

    private String userToken;

    private ActivitySettingPrivacyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated first because setContentView needs its root view, and
        // setListeners reaches every view through it.
        binding = ActivitySettingPrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();

        setListeners();
    }

    private void setListeners() {
        // Sets the header title text before wiring the back arrow, which finishes this screen.
        binding.header.tvTitle.setText("隐私设置");
        binding.header.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.layoutAgreement.setOnClickListener(v -> openUserAgreement(v));

        binding.layoutPolicy.setOnClickListener(v -> openPrivacyPolicy(v));

        binding.layoutCancellation.setOnClickListener(v -> openCancellation(v));
    }

    private void openCancellation(View v) {
        Intent intent = new Intent(this, LogoutActivity.class);
        startActivity(intent);
    }

    private void openUserAgreement(View v) {
        Bundle b = new Bundle();
        b.putString("title", "用户协议");
        b.putString("url", getString(R.string.url_user_protocol));
        Intent intent2 = new Intent(context, ViewWebActivity.class);
        intent2.putExtras(b);
        startActivity(intent2);
    }

    private void openPrivacyPolicy(View v) {
        Intent intent2 = new Intent(context, ViewWebActivity.class);
        Bundle b2 = new Bundle();
        b2.putString("title", "隐私政策");
        b2.putString("url", getString(R.string.url_privacy_policy));
        intent2.putExtras(b2);
        startActivity(intent2);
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
    }
}
