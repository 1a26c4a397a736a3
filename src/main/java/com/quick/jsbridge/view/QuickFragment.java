/*
 * Creates a WebView in code on each onCreateView, turns on JavaScript, DOM storage and file
 * access, and wires one PageLoad into its WebViewClient and WebChromeClient. The page address
 * comes from the QuickBean argument set by newInstance and passes through Hosts.resolve before
 * loading. The fragment is itself the IQuickFragment and IPageControl that bridge calls see, and
 * it forwards activity results to its FileChooser.
 */
package com.quick.jsbridge.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dorvebex.cdm.dm.net.Hosts;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.PageLoad;
import com.quick.jsbridge.view.webview.FileChooser;
import com.quick.jsbridge.view.webview.QuickWebChromeClient;
import com.quick.jsbridge.view.webview.QuickWebviewClient;

/**
 * Shows the page of its "bean" argument in a WebView inside a SwipeRefreshLayout. Pull-to-refresh
 * is off until the host turns it on.
 */
public class QuickFragment extends Fragment implements IQuickFragment, IPageControl {
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * Made with this fragment, so file pickers are started from this fragment and their results
     * come back to it.
     */
    private final FileChooser fileChooser = new FileChooser(this);

    /**
     * Arguments must be set here, because onCreateView reads "bean" through requireArguments,
     * which throws when no arguments were set.
     */
    public static QuickFragment newInstance(QuickBean bean) {
        QuickFragment fragment = new QuickFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // pages under file:///android_asset/ are loaded too
        settings.setAllowFileAccess(true);
        PageLoad pageLoad = new PageLoad(this);
        webView.setWebViewClient(new QuickWebviewClient(pageLoad, null));
        webView.setWebChromeClient(new QuickWebChromeClient(pageLoad));

        swipeRefreshLayout = new SwipeRefreshLayout(requireContext());
        // Off here; a host that wants pull-to-refresh turns it on through getSwipeRefreshLayout.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        QuickBean bean = (QuickBean) requireArguments().getSerializable("bean");
        // Every new view loads the page again from the argument, so navigation inside an earlier
        // WebView is not kept.
        webView.loadUrl(Hosts.resolve(bean.pageUrl));
        return swipeRefreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is detached from its parent first, and destroy is the last call made on it.
        swipeRefreshLayout.removeView(webView);
        webView.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and FileChooser ignores request codes other than its own.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IPageControl getPageControl() {
        return this;
    }

    @Override
    public WebView getQuickWebView() {
        return webView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public FileChooser getFileChooser() {
        return fileChooser;
    }
}
