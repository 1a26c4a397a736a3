/*
 * Presents the user agreement and privacy policy text, with the two titles as tappable links, and
 * records acceptance. Agreeing needs the read checkbox ticked; it then saves the privacy version
 * and URL in SharedManager.appConfig and returns RESULT_OK, while back returns RESULT_CANCELED.
 * Disagreeing opens a confirm dialog, built once and reused, whose left button closes it and whose
 * right button leaves this screen. The privacy URL, version and replacement text can come from
 * intent extras, with string resources as fallbacks.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.ToastUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 展示隐私协议
 */
public class PolicyDialogActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used by the dialog, the link spans and the intents.
     */
    public Context context;
    public Dialog dialog = null;
    public String privacyUrl;
    public String privacyVersion;
    /**
     * Each may be absent from the extras; only privacyUrl and the message text get resource
     * fallbacks, so privacyVersion can be saved as null.
     */
    public String privacyUpdateDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //隐私协议
            privacyUrl = bundle.getString("privacy_url");
            privacyVersion = bundle.getString("privacy_version");
            privacyUpdateDesc = bundle.getString("privacy_upd_desc");
        }

        // A missing or an empty privacy_url extra both fall back to the resource URL.
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = getString(R.string.url_privacy_policy);
        }
        context = this;


        String messageText = getString(R.string.policy);
        if (!TextUtils.isEmpty(privacyUpdateDesc)) {
            //隐私协议更新说明
            messageText = privacyUpdateDesc;
        }

        // Each title is nine characters including its brackets, so the end is start plus 9; a
        // title found at index 20 gets a span from 20 to 29. indexOf returns -1 when the title is
        // absent, which the checks below use to skip that link.
        int bookStart = messageText.indexOf("《医糖通用户协议》");
        int bookEnd = bookStart + 9;
        int bookStart2 = messageText.indexOf("《医糖通隐私政策》");
        int bookEnd2 = bookStart2 + 9;

        SpannableStringBuilder spannableString = new SpannableStringBuilder(messageText);
        // 文案中找不到书名时不设置链接
        if (bookStart >= 0) {
            // Type 0 opens the user agreement and type 1 the privacy policy; see Clickable.
            spannableString.setSpan(new Clickable(0), bookStart, bookEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bookStart2 >= 0) {
            spannableString.setSpan(new Clickable(1), bookStart2, bookEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView contentText = findViewById(R.id.tv_content);
        contentText.setText(spannableString);
        //设置TextView可点击
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        Button confirmButton = findViewById(R.id.agree);
        confirmButton.setText("同意");
        Button cancelButton = findViewById(R.id.disagree);

        confirmButton.setOnClickListener(view -> onAgreeClick(view));

        // Method references let the dialog, created later in showPrivacyDialog, call back into
        // this activity.
        View.OnClickListener cancelListener = this::onCancelClick;
        View.OnClickListener exitListener = this::onExitClick;

        cancelButton.setOnClickListener(view -> showPrivacyDialog(cancelListener, exitListener, view));


        // tv_text opens the same privacy page as the second link.
        findViewById(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle b = new Bundle();
                Intent intent = new Intent(context, PolicyViewWebActivity.class);
                b.putString("title", "隐私政策");
                b.putString("url", privacyUrl);
                intent.putExtras(b);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    public final void onAgreeClick(View view) {
        // With the box unticked only a hint is shown; nothing is saved and the screen stays open.
        if (!isPrivacyChecked()) {
            ToastUtil.showTextShort("请您阅读并了解《用户协议》及《隐私政策》");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // apply makes the values readable in memory at once while the disk write may still be
        // pending.
        SharedPreferences.Editor editor = SharedManager.appConfig.edit();
        editor.putBoolean("is_agreed_privacy", true);
        editor.putString("privacy_version", privacyVersion);
        editor.putString("privacy_url", privacyUrl);
        editor.apply();

        setResult(RESULT_OK, null);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void onCancelClick(View view) {
        // Reachable only from the dialog's left button, so the dialog already exists; cancelling
        // leaves the agreement screen showing.
        dialog.cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void onExitClick(View view) {
        // Dismissed before finish so the dialog does not outlive the activity; no result is set,
        // so the caller receives the default RESULT_CANCELED.
        dialog.dismiss();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void showPrivacyDialog(View.OnClickListener cancelListener, View.OnClickListener exitListener, View view) {
        // Built on first use and then reused, so listeners passed in later calls are not applied.
        if (dialog == null) {
            String textContent = "我们非常重视对您的个人信息保护，承诺严格按照医糖通隐私政策保护和处理您的信息，如不同意该政策，很遗憾我们将无法提供服务";
            String rightBtnText = "退出应用";
            String leftBtnText = "再次查看";
            dialog = DialogUtil.createConfirmDialog(context, "温馨提示", textContent, null, leftBtnText, rightBtnText, cancelListener, exitListener);
        }
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 协议选项是否选中
     *
     * @return 是否勾选
     */
    public boolean isPrivacyChecked() {
        CheckBox checkBox = findViewById(R.id.rb_read_type);
        return checkBox.isChecked();
    }

    public class Clickable extends ClickableSpan {

        public int linkType;

        public Clickable(int linkType) {
            this.linkType = linkType;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(@NonNull View v) {
            Bundle b = new Bundle();
            Intent intent;

            // Any type other than 0 falls through to the privacy page.
            if (linkType == 0) {
                intent = new Intent(context, PolicyViewWebActivity.class);
                b.putString("title", "用户协议");
                b.putString("url", getString(R.string.url_user_protocol));
            } else {
                intent = new Intent(context, PolicyViewWebActivity.class);
                b.putString("title", "隐私政策");
                b.putString("url", privacyUrl);
            }
            intent.putExtras(b);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Links keep the accent colour without an underline.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    /**
     * 点击返回按键时
     */
    @Override
    public void onBackPressed() {
        // An explicit cancel result lets the caller tell leaving apart from agreeing.
        setResult(RESULT_CANCELED, null);
        finish();
    }
}
