/*
 * Lists the events QuickWebviewClient and QuickWebChromeClient forward. PageLoad implements it for
 * QuickFragment and leaves most events empty.
 */
package com.quick.jsbridge.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quick.jsbridge.view.IQuickFragment;

/**
 * What QuickWebviewClient and QuickWebChromeClient hand the page's events to.
 */
public interface ILoadPage {
    IQuickFragment getFragment();

    /**
     * The chooser used for a page's file inputs; PageLoad returns the fragment's own.
     */
    FileChooser getFileChooser();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, String failingUrl, int errorCode, String description);

    /**
     * PageLoad cancels here, so a page whose certificate fails does not load.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    /**
     * @return the response to use, or null to let the WebView load the request itself
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    /**
     * Loads a URL the page navigated to, in the same WebView.
     */
    void forwardUrl(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(String url, String title);

    /**
     * Whether the page may call the registered bridge modules.
     */
    boolean hasConfig();
}
