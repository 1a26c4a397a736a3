/*
 * Serves both WebView file-picker forms: the older one with a single Uri callback and an accept
 * type, and the newer one with a Uri[] callback and FileChooserParams. Each form opens a picker
 * through the fragment with REQUEST_CODE and keeps the pending callback. answer delivers the
 * result to whichever callback is held and then drops it, so each callback is answered once.
 */
package com.quick.jsbridge.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Lets the user pick a file for a page's file input. The fragment passes its activity results to
 * onActivityResult; every request is answered, with null when nothing was picked.
 */
public class FileChooser {
    public static final int REQUEST_CODE = 2;

    private final Fragment fragment;
    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> urisCallback;

    public FileChooser(Fragment fragment) {
        this.fragment = fragment;
    }

    public void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The capture value is not passed on, so this is the plain accept-type request.
        showFileChooser(valueCallback, acceptType);
    }

    public void showFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // A request still pending is answered with null first, so replacing the callback never
        // leaves an older one waiting.
        answer(Activity.RESULT_CANCELED, null);
        uriCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        start(intent);
    }

    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        answer(Activity.RESULT_CANCELED, null);
        urisCallback = filePathCallback;
        start(fileChooserParams.createIntent());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            answer(resultCode, data);
        }
    }

    private void start(Intent intent) {
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no app to pick a file, the request is answered with null at once.
            answer(Activity.RESULT_CANCELED, null);
        }
    }

    private void answer(int resultCode, Intent data) {
        if (uriCallback != null) {
            // A canceled or empty result gives null; RESULT_OK with an Intent gives that Intent's
            // data URI.
            uriCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            uriCallback = null;
        }
        if (urisCallback != null) {
            // parseResult turns the result code and Intent into the URI array, or null when the
            // pick was canceled.
            urisCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            urisCallback = null;
        }
    }
}
