/*
 * Shows one web page in a WebView under the app header, taking the address from the "url" intent
 * extra and an optional fixed header title from "title". onCreate stores the "from" extra in
 * fromPage, then initView wires the clients, applies configureWebSettings and loads the page. The
 * initial address and every navigation the page starts, except WeChat pay links, pass through
 * Hosts.resolve before loading. When fromPage is "push", leaving the screen reopens
 * MainTabActivity with CLEAR_TOP. The pause, resume and destroy lifecycle steps are forwarded to
 * the WebView.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.net.Hosts;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.reflect.Method;

public class ViewWebActivity extends BaseActivity {
	public static final String STAT_PARAM_DETAIL_FROM = "from";
	public static final String PAGE_FROM_PUSH = "push";
	/**
	 * This activity itself, set in onCreate before initView so that configureWebSettings can read
	 * its cache directory and application flags.
	 */
	public Context context;

	/**
	 * Stays null when the intent has no extras, and is only ever compared with PAGE_FROM_PUSH.
	 */
	public String fromPage;

	/**
	 * Title from the intent; while it is empty, page titles may fill the header instead.
	 */
	public String title;

	public View progressBar;
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_web);
		context=this;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			fromPage = b.getString(STAT_PARAM_DETAIL_FROM);
		}

		initView();
		init();
	}

	private void init() {

	}

	private void initView() {
		applyHeaderTopPadding();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			setHeaderTitle(title);
		}
		String url = intent.getStringExtra("url");

		// back btn
		View btn_back = findViewById(R.id.app_header_left);
		if (btn_back != null) {
			btn_back.setVisibility(View.VISIBLE);
			btn_back.setOnClickListener(v -> onBackClick(v));
		}
		progressBar = findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.wv_content);

		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String web_title) {
				super.onReceivedTitle(view, web_title);
				// Page titles are used only when the intent gave no title, and a title beginning
				// with "http", such as a page whose title is its own address, leaves the header
				// unchanged.
				if(TextUtils.isEmpty(title)){
					if(!web_title.startsWith("http")){
						setHeaderTitle(web_title);
					}
				}
			}

		};

		webView.setWebChromeClient(webChromeClient);
		// webview config
		configureWebSettings(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String aUrl, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
				// WeChat pay links are handed to the system as an ACTION_VIEW intent instead of
				// being loaded in the WebView.
				if (aUrl.startsWith("weixin://wap/pay")) {//微信支付
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(aUrl));
					startActivity(intent);
					return true;
				} else {
					// Returning true stops the WebView from loading the raw address itself, so
					// only the Hosts-resolved address is loaded.
					JSHookAop.loadUrl(view, aUrl);
					view.loadUrl(Hosts.resolve(aUrl));
					return true;
				}
			}
			@Override
			public void onPageFinished(WebView view, String aUrl) {
				progressBar.setVisibility(View.GONE);
				// This is a second chance to set the title after onReceivedTitle, and it also
				// skips empty titles.
				if(TextUtils.isEmpty(title)){
					String web_title=view.getTitle();
					if(!TextUtils.isEmpty(web_title) && !web_title.startsWith("http")){
						setHeaderTitle(web_title);
					}
				}
			}
		});
		// The analytics hook receives the unresolved address, while the WebView loads the resolved
		// one.
		JSHookAop.loadUrl(webView,url);
		webView.loadUrl(Hosts.resolve(url));
	}

	private void onBackClick(View v) {
		// Unlike onBackPressed, the header back button ignores web history: a push-opened page
		// reopens MainTabActivity and then finishes.
		if (PAGE_FROM_PUSH.equals(fromPage)) {
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Hides and then destroys the WebView. onDestroy calls it after super.onDestroy.
	 */
	public final void releaseWebView(){
		if(webView!=null){
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWebView();
	}

	@Override
	public void onPause() {
		super.onPause();
		setWebViewPaused(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		setWebViewPaused(false);
	}
	public final void setWebViewPaused(boolean paused){
		try {
			// Calls WebView onPause or onResume by reflection, and any exception is swallowed, so
			// a failed call leaves the WebView running as before.
			Class<?> cls = Class.forName("android.webkit.WebView");
			Method method = cls.getMethod(paused ? "onPause" : "onResume");
			method.invoke(webView);
		} catch (Exception e){
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void configureWebSettings(WebView webview) {
		WebSettings web = webview.getSettings();
		String userAgent = web.getUserAgentString();
		web.setJavaScriptEnabled(true);
		// JavaScript and DOM storage are enabled, while file access, including from file URLs, is
		// disabled.
		web.setAllowFileAccessFromFileURLs(false);
		web.setAllowFileAccess(false);
		web.setUseWideViewPort(true);
		web.setLoadWithOverviewMode(true);
		web.setBuiltInZoomControls(true);
		web.setCacheMode(WebSettings.LOAD_DEFAULT);
		web.setDomStorageEnabled(true);
		String cacheDirPath = context.getCacheDir().getAbsolutePath() ;
		web.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// disable save password
		web.setSavePassword(false);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptThirdPartyCookies(webview,true);
		// Remote WebView debugging is enabled only when the app is built with the debuggable flag.
		WebView.setWebContentsDebuggingEnabled(
				(context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	@Override
	public void onBackPressed() {
		// For a push page, MainTabActivity is started only when no web history is left.
		if (PAGE_FROM_PUSH.equals(fromPage) && !webView.canGoBack()) {
			Intent intent = new Intent(context, MainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Web history comes first: back steps inside the WebView, and only with no history left
		// does the activity's default back handling finish the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
