/*
 * Displays the web page named by the "url" extra, with an optional "title" extra in the header.
 * The URL goes through Hosts.resolve before loading, the header back button returns result code
 * 99, and the system back key steps through WebView history before leaving.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.net.Hosts;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class PolicyViewWebActivity extends BaseActivity {

    public String title;
    public WebView webView;
    public View progressView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_view_web);
        initViews();
    }

    private void initViews() {
        applyHeaderTopPadding();
        titleView = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // An empty title keeps the layout's text.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        String url = Hosts.resolve(intent.getStringExtra("url"));
        // With no page to show, the screen closes.
        if (TextUtils.isEmpty(url)){
            finish();
        }

        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.wv_content);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);

        View backView = findViewById(R.id.img_back);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this::onBackClick);
        }
    }

    public final void onBackClick(View view) {
        setResult(99);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onBackPressed() {
        // Walks back through page history first; only on the first page does back close the
        // screen.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
