/*
 * Wraps a result in {code, msg, result}, then wraps that in {responseId, responseData} with the
 * callback id the page sent, and runs it in the page as a javascript: URL. Every public method
 * ends in send, which posts loadUrl to the main looper. So the WebView is touched only on the main
 * thread, whichever thread answered.
 */
package com.quick.jsbridge.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Answers one call of a page: JSBridge._handleMessageFromNative({responseId, responseData}) runs in
 * the page, where responseData is {code: 1 on success or 0 on failure, msg, result}. Modules may
 * answer from any thread; the page is reached on the main thread.
 */
public class Callback {
    private final WebView webView;
    private final String callbackId;

    public Callback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void applySuccess() {
        // Answers {code: 1, msg: "", result: {}}.
        applySuccess(new JSONObject());
    }

    public void applySuccess(JSONObject result) {
        apply(1, "", result);
    }

    public void applySuccess(Map<String, Object> result) {
        apply(1, "", new JSONObject(result));
    }

    /**
     * Sends data, already shaped as {code, msg, result}, as it is.
     */
    public void applySuccess1(JSONObject data) {
        send(data);
    }

    public void applyFail(String msg) {
        // A failure still carries an empty result object, so the page can read result on either
        // outcome.
        apply(0, msg, new JSONObject());
    }

    private void apply(int code, String msg, JSONObject result) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("msg", msg);
            data.put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(data);
    }

    private void send(JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // the WebView percent-decodes a javascript: URL, so a '%' in the data is sent as "%25"
        final String url = String.format("javascript:JSBridge._handleMessageFromNative(%s);", message.toString().replace("%", "%25"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
