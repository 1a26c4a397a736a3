/*
 * What JSBridge needs from a page's host: its WebView and its screen.
 */
package com.quick.jsbridge.view;

import android.webkit.WebView;

public interface IQuickFragment {
    IPageControl getPageControl();

    WebView getQuickWebView();
}
