/*
 * Shows a switch for personalised recommendations and keeps it in step with the boolean
 * is_open_recommend in SharedManager.appConfig. The saved value fills the switch when the screen
 * opens, and each tap writes the switch's new state back.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.databinding.ActivityIndividuationBinding;
import cn.dorvebex.cdm.dm.util.SharedManager;

/**
 * 个性化推荐
 */
public class IndividuationActivity extends BaseActivity {

    public ActivityIndividuationBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIndividuationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();
        initViews();
    }

    private void initViews() {
        binding.header.tvTitle.setText("管理个性化推荐");

        // Defaults to false, so recommendations start off until the user turns them on.
        boolean isOpenRecommend = SharedManager.appConfig.getBoolean("is_open_recommend", false);
        if (isOpenRecommend) {
            binding.cbSwitch.setChecked(true);
        } else {
            binding.cbSwitch.setChecked(false);
        }

        binding.header.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.cbSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = SharedManager.appConfig.edit();
                // The click listener runs after the switch has toggled, so isChecked is the state
                // the tap has just set.
                if (binding.cbSwitch.isChecked()) {
                    editor.putBoolean("is_open_recommend", true);
                } else {
                    editor.putBoolean("is_open_recommend", false);
                }
                // apply saves in the background, unlike the commit calls elsewhere, while the
                // in-memory preference value changes at once.
                editor.apply();
            }
        });
    }
}
