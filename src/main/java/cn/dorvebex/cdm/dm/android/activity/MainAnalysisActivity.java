/*
 * Shows a bundled HTML analysis page in QuickWebLoader's web fragment, passing the user token and
 * an optional periodId in the query. The period comes from the launch intent, a new intent or an
 * EventBus "updateMainAnalysis" event. Each change goes through setupWebView, which resets the web
 * view and loads the page 100 ms later. Pull-to-refresh starts disabled; the page turns it on
 * through the "jsbridge" interface, the scroll listener then allows it only at the top, and each
 * reload switches it off again.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.quick.jsbridge.control.PageLoad;
import com.quick.jsbridge.view.QuickWebLoader;
import com.quick.jsbridge.view.webview.ILoadPage;
import com.quick.jsbridge.view.webview.QuickWebviewClient;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainAnalysisActivity extends QuickWebLoader {
    
    /**
     * Zero means no period: the intent default is 0, and loadAnalysisPage puts periodId in the URL
     * only when it is above zero.
     */
    private long periodId;
    /**
     * Set by the page through jsbridge and cleared by setupWebView and reloadPage; it gates
     * onWebScrollChanged.
     */
    private boolean refreshEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递过来的periodId参数
        Intent intent = getIntent();
        periodId = intent.getLongExtra("periodId", 0);
        // 注册EventBus事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel bean) {
        if (bean != null){
            // Events with another name are ignored, and an index equal to the current period does
            // not reload: index 7 while showing 7 does nothing, while 8 reloads.
            if (bean.event.equals("updateMainAnalysis")) {
                // 接收到事件，更新状态
                if(periodId != bean.index){
                    periodId = bean.index;
                    setupWebView();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent without periodId yields 0, so the page reloads without a period.
        super.onNewIntent(intent);
        // 获取传递过来的periodId参数
        periodId = intent.getLongExtra("periodId", 0);
        // 重新设置WebView内容或URL
        setupWebView();
    }

    private void setupWebView() {

        // 禁用 SwipeRefreshLayout 的下拉刷新功能
        refreshEnabled = false;
        // Refresh stays off until the newly loaded page calls setRefreshEnabled.
        fragment.getSwipeRefreshLayout().setEnabled(refreshEnabled);

        Log.d("WebViewDebug", "WebView HashCode: " + fragment.getQuickWebView().hashCode());

        // 添加 JavaScript 接口
        fragment.getQuickWebView().addJavascriptInterface(new MyJavascriptInterface(this), "jsbridge");

        // Clearing the cache and history keeps the new period's page from coming out of the cache
        // and stops back navigation from returning to the previous period.
        fragment.getQuickWebView().clearCache(true); // 清除 WebView 缓存
        fragment.getQuickWebView().clearHistory(); // 清除历史记录

        // 延迟加载页面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // The load runs 100 ms later on the main thread, after the cache and history clearing
            // above.
            @Override
            public void run() {
                loadAnalysisPage();
            }
        }, 100); // 延迟 100ms
    }

    private void loadAnalysisPage() {
        // With periodId 42 the URL ends in ?token=<token>&periodId=42&t=<current millis>; the
        // timestamp makes every load a distinct URL.
        if (periodId > 0) {
            WebView quickWebView = fragment.getQuickWebView();
            final String url = "file:///android_asset/patient/analyseDaysIndex.html" +
                    "?token=" + UserUtil.getUserToken() +
                    "&periodId=" + periodId + "&t=" + System.currentTimeMillis();
            JSHookAop.loadUrl(quickWebView, url);
        quickWebView.loadUrl(url);
        } else {
            WebView quickWebView = fragment.getQuickWebView();
            final String url = "file:///android_asset/patient/analyseDaysIndex.html" +
                    "?token=" + UserUtil.getUserToken() +
                    "&t=" + System.currentTimeMillis();
            JSHookAop.loadUrl(quickWebView, url);
            quickWebView.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the listeners, the client and the
        // interface are installed again each time, replacing the earlier ones.
        if (null != fragment.getQuickWebView()) {
            fragment.getSwipeRefreshLayout().setOnRefreshListener(() -> reloadPage());

            fragment.getQuickWebView().setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onWebScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY));

            //设置适配器，拦截url回调，页面回调等
            PageLoad pl = new PageLoad(fragment);
            // MyPageLoad wraps PageLoad, so the loader's own page handling still runs while a
            // finished load also stops the refresh spinner.
            fragment.getQuickWebView().setWebViewClient(new MyPageLoad(pl, null));
            fragment.getQuickWebView().addJavascriptInterface(new MyJavascriptInterface(this), "jsbridge");
        }
    }

    class MyPageLoad extends QuickWebviewClient {

        MyPageLoad(ILoadPage page, String tag) {
            super(page, tag);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the spinner whether the load came from a pull or from setupWebView.
            MainAnalysisActivity.this.fragment.getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    private void reloadPage() {
        // Refresh is disabled again on every pull, so the reloaded page must call
        // setRefreshEnabled before another pull works.
        refreshEnabled = false;
        fragment.getSwipeRefreshLayout().setEnabled(refreshEnabled);
        // 重新加载页面
        fragment.getQuickWebView().reload();
    }

    /**
     * With the flag off, the enabled state is left as setupWebView or reloadPage set it; with it
     * on, scrollY 0 enables the pull and any other offset, such as 120, disables it.
     */
    private void onWebScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 使用 setEnabled 控制 SwipeRefreshLayout 的启用状态
        // 当 refreshEnabled 为 true 时，才根据滚动位置启用或禁用下拉刷新
        if (refreshEnabled) {
            // 只有当页面顶部时才启用下拉刷新
            fragment.getSwipeRefreshLayout().setEnabled(scrollY == 0);
        }
    }

    // 内部类实现 JavaScript 接口
    class MyJavascriptInterface {
        private Activity hostActivity;

        MyJavascriptInterface(Activity activity) {
            this.hostActivity = activity;
        }

        /**
         * WebView calls interface methods on a background thread, so the flag and the layout are
         * changed on the UI thread; after this call, pulling is allowed and scrolling controls it.
         */
        @JavascriptInterface
        public void setRefreshEnabled(Boolean enabled) {
            // 启用下拉刷新
            hostActivity.runOnUiThread(() -> {
                MainAnalysisActivity.setRefreshFlag(MainAnalysisActivity.this, true);
                fragment.getSwipeRefreshLayout().setEnabled(MainAnalysisActivity.isRefreshEnabled(MainAnalysisActivity.this));
            });
        }
    }

    /**
     * Static accessors used by the inner interface class to read and write refreshEnabled.
     */
    static boolean isRefreshEnabled(MainAnalysisActivity activity) {
        return activity.refreshEnabled;
    }

    static void setRefreshFlag(MainAnalysisActivity activity, boolean flag) {
        activity.refreshEnabled = flag;
    }
}
