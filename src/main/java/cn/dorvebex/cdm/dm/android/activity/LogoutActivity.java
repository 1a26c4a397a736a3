/*
 * Shows the account-cancellation screen. Tapping the logout label asks LogoutPresenter to
 * unregister, and the presenter answers through unregister or toError.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.os.Bundle;

import cn.dorvebex.cdm.dm.android.presenter.LogoutPresenter;
import cn.dorvebex.cdm.dm.android.view.LogoutView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.databinding.ActivityLogoutBinding;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.TimepieceUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

public class LogoutActivity extends BaseActivity implements LogoutView {

    private LogoutPresenter presenter;
    private ActivityLogoutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLogoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();

        presenter = new LogoutPresenter(this);

        initViews();
    }

    private void initViews() {
        binding.header.tvTitle.setText("注销账户");
        binding.header.imgBack.setOnClickListener(v -> finish());

        binding.tvLogout.setOnClickListener(view -> {
            // The request is asynchronous; its result arrives in unregister below.
            presenter.doUnregister();
        });
    }

    @Override
    public void unregister(CommonBean bean) {
        // Only code 0 counts as success: the keep-time task is cancelled before the user data is
        // cleared and IntentUtil.goLoginOrMain leaves the screen, while any other code changes
        // nothing here.
        if (bean.getCode() == 0) {
            // 取消计时任务
            TimepieceUtil.signalCancelKeepTime();

            ToastUtil.showTextShort("注销成功");
            UserUtil.clearCurrentUser();
            IntentUtil.goLoginOrMain(this);
        }
    }

    @Override
    public void toError(String error) {
        // Shows the error text as a short toast and keeps the screen open.
        ToastUtil.showTextShort(error);
    }
}
