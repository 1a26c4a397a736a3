package com.quick.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.bridge.JSBridge;
import com.quick.jsbridge.view.IQuickFragment;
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
    private static final String REPLY = "javascript:JSBridge._handleMessageFromNative(";
    private WebView webView;

    public static class TestApi implements IBridgeImpl {
        public static void echo(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) throws Exception {
            callback.applySuccess(new JSONObject().put("token", data.getString("token")));
        }
    }

    @Before
    public void openPage() {
        JSBridge.register("nativeTest", TestApi.class);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, QuickWebLoader.class).putExtra("bean", new QuickBean("https://portal.example/patient/index"));
        webView = Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get().fragment.getQuickWebView();
    }

    /** Sends a message the way a page does (prompt()) and returns the page's answer. */
    private JSONObject call(String message) throws Exception {
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(REPLY, url.substring(0, REPLY.length()));
        return new JSONObject(url.substring(REPLY.length(), url.length() - 2));
    }

    @Test
    public void aPageCallReachesTheModuleAndItsAnswerReachesThePage() throws Exception {
        JSONObject reply = call("bridge://nativeTest:7/echo?{\"token\":\"tok-1\"}");

        assertEquals("7", reply.getString("responseId"));
        assertEquals(1, reply.getJSONObject("responseData").getInt("code"));
        assertEquals("tok-1", reply.getJSONObject("responseData").getJSONObject("result").getString("token"));
    }

    @Test
    public void aCallOfAnUnknownMethodIsAnsweredWithAFailure() throws Exception {
        JSONObject reply = call("bridge://nativeTest:8/noSuchMethod?{}");

        assertEquals("8", reply.getString("responseId"));
        assertEquals(0, reply.getJSONObject("responseData").getInt("code"));
    }
}
