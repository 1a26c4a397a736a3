/*
 * Implements ILoadPage for a QuickFragment, which builds one PageLoad and hands it to both its
 * WebViewClient and its WebChromeClient. It gives those clients the fragment and its FileChooser,
 * and loads navigations back into the same WebView after Hosts.resolve. It also stops pages whose
 * certificate fails and lets every page call the registered bridge modules.
 */
package com.quick.jsbridge.control;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.net.Hosts;

import com.quick.jsbridge.view.IQuickFragment;
import com.quick.jsbridge.view.QuickFragment;
import com.quick.jsbridge.view.webview.FileChooser;
import com.quick.jsbridge.view.webview.ILoadPage;

/**
 * The page events of a QuickFragment. The WebView shows loading and errors itself, so most events
 * need nothing more here.
 */
public class PageLoad implements ILoadPage {
    private final QuickFragment fragment;

    public PageLoad(QuickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public IQuickFragment getFragment() {
        return fragment;
    }

    @Override
    public FileChooser getFileChooser() {
        return fragment.getFileChooser();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, String failingUrl, int errorCode, String description) {
    }

    /**
     * A page whose certificate fails is not shown.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel ends the load of the resource whose certificate failed.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // null means every request is loaded by the WebView itself.
        return null;
    }

    @Override
    public void forwardUrl(WebView view, String url) {
        // The URL is rewritten by Hosts.resolve before loading, the same as QuickFragment's first
        // load.
        view.loadUrl(Hosts.resolve(url));
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(String url, String title) {
    }

    /**
     * The app's pages call its modules without a configuration step.
     */
    @Override
    public boolean hasConfig() {
        // With true, JSBridge.callJava never refuses a call for missing config.
        return true;
    }
}
