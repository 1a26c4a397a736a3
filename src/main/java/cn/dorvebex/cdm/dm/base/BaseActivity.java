/*
 * Shared base for activities: onCreate keeps the activity in context and switches to dark status
 * bar icons, then helpers wire the common header, pad a top view below the status bar, hide the
 * keyboard and show or dismiss one loading dialog kept in a field. The back-button and title
 * helpers look views up by id in the current layout, so they only act after the subclass has set
 * its content view; before that, or in a layout without those ids, they do nothing.
 */
package cn.dorvebex.cdm.dm.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.DeviceUtil;

import com.android.tu.loadingdialog.LoadingDailog;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate has run.
     */
    public Context context;
    /**
     * 获得当前子类的name
     */
    public String className = getClass().getName();

    /**
     * Built by showLoadingDialog when none is showing, so each operation shows its own message.
     */
    public LoadingDailog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // setSystemUiVisibility replaces the whole flag set, so a later applyStatusBarPadding call
        // overrides this value.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 隐藏键盘
     *
     * @param imm
     */
    public void hideSoftInput(InputMethodManager imm) {
        // A focused view is required because its window token is what the hide request targets;
        // with HIDE_NOT_ALWAYS a keyboard the user opened explicitly stays open.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化头部左侧返回按钮和监听事件
     */
    public void initHeaderBackButton() {
        View left = findViewById(R.id.app_header_left);
        if (left != null) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 99 reaches the caller's onActivityResult instead of the default
                    // RESULT_CANCELED (0).
                    setResult(99);
                    finish();
                }
            });
        }
    }

    /**
     * 设置导航栏文字
     *
     * @param title
     */
    public void setHeaderTitle(String title) {
        TextView header_title = findViewById(R.id.app_header_title);
        if (header_title != null) {
            header_title.setText(title);
        }
    }

    /**
     * 对app_header设置顶部padding值避免状态栏遮挡头部
     */
    public void applyHeaderTopPadding() {
        View mHeaderTop = findViewById(R.id.header_top);
        applyStatusBarPadding(mHeaderTop, true);
    }

    /**
     * 给顶部view，添加paddingTop 为statusbarHeight
     *
     * @param paddingTopView   需要添加paddingTop的view
     * @param changeStatusFont 状态栏字体图标是否改为深色
     */
    public void applyStatusBarPadding(View paddingTopView, boolean changeStatusFont) {
        Window window = getWindow();
        if (paddingTopView != null) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int statusBarHeight = DeviceUtil.getStatusBarHeight(this);
            // Adds to the existing top padding rather than replacing it: 8px plus a 24px status
            // bar gives 32px, and a second call on the same view gives 56px.
            paddingTopView.setPadding(paddingTopView.getPaddingLeft(), paddingTopView.getPaddingTop() + statusBarHeight, paddingTopView.getPaddingRight(), paddingTopView.getPaddingBottom());
        }
        // This replaces the flags set above, dropping LAYOUT_STABLE while keeping
        // LAYOUT_FULLSCREEN; it runs even when paddingTopView is null.
        if (changeStatusFont) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    /**
     * 显示加载框
     *
     * @param tipTextViewShow
     */
    public synchronized void showLoadingDialog(final Context context, String tipTextViewShow) {
        // While a dialog is showing no new one is built, so the message already on screen stays
        // and the new text is ignored; the dialog is built on the context argument, not the field.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDailog.Builder(context)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .setMessage(tipTextViewShow)
                    .create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
