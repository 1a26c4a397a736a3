package com.quick.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.api.MediaApi;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.bridge.JSBridge;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Start of the javascript: URL through which every native reply arrives.
     */
    private static final String REPLY = "javascript:JSBridge._handleMessageFromNative(";
    private WebView webView;

    @Before
    public void openPage() {
        // The module is registered before the activity starts, so a message naming media can be
        // routed to MediaApi.
        JSBridge.register("media", MediaApi.class);
        Context app = RuntimeEnvironment.getApplication();
        // Granting the camera makes checkPermission report hasPermission true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, QuickWebLoader.class).putExtra("bean", new QuickBean("https://portal.example/patient/index"));
        webView = Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get().fragment.getQuickWebView();
    }

    /** Sends a message the way a page does (prompt()) and returns the page's answer. */
    private JSONObject call(String message) throws Exception {
        // The result callback does nothing, because the answer is read from the URL the web view
        // loads.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, "", new JsPromptResult(result -> { }));
        // Running the queued main-looper work lets the bridge load its reply before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(REPLY, url.substring(0, REPLY.length()));
        // The JSON payload sits between the prefix and the last two characters of the URL.
        return new JSONObject(url.substring(REPLY.length(), url.length() - 2));
    }

    @Test
    public void aPageCallReachesTheModuleAndItsAnswerReachesThePage() throws Exception {
        JSONObject reply = call("bridge://media:7/checkPermission?{\"permission\":\"android.permission.CAMERA\"}");

        assertEquals("7", reply.getString("responseId"));
        assertEquals(1, reply.getJSONObject("responseData").getInt("code"));
        assertTrue(reply.getJSONObject("responseData").getJSONObject("result").getBoolean("hasPermission"));
    }

    @Test
    public void aCallOfAnUnknownMethodIsAnsweredWithAFailure() throws Exception {
        JSONObject reply = call("bridge://media:8/noSuchMethod?{}");

        assertEquals("8", reply.getString("responseId"));
        // An unknown method is still answered with the same id, but with code 0 instead of the 1
        // the successful call got.
        assertEquals(0, reply.getJSONObject("responseData").getInt("code"));
    }
}
