/*
 * Base for tests that drive the app's JavaScript bridge the way a web page does. openPage starts a
 * stub server on a free port, puts its address in the "dm.hosts" property, stores a signed-in
 * token and opens QuickWebLoader, and closePage undoes the server and the property. send fakes the
 * page's prompt through the WebView's chrome client. answer pumps the main looper until the native
 * side loads a reply URL carrying the same id. call combines the two and fails when no reply
 * arrives.
 */
package cn.dorvebex.cdm.dm.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.util.SharedManager;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * A signed-in user's web page in the app's web host, calling the modules the app registered the
 * way the page does: prompt("QuickHybridJSBridge://module:id/method?{json}").
 */
abstract class BridgePage {
    /**
     * Prefix of the javascript: URL that carries a reply; answer strips it to reach the JSON
     * message.
     */
    private static final String REPLY = "javascript:JSBridge._handleMessageFromNative(";
    /**
     * Call id counter; JUnit makes a new instance for every test, so the ids start again at 1 in
     * each test.
     */
    private int ids;
    Application app;
    StubServer server;
    QuickWebLoader page;
    WebView webView;

    @Before
    public void openPage() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        // Port 0 lets the system pick a free port, which server.port() then reports.
        server.start(0);
        // Set before the page is built and cleared in closePage so the address never carries over
        // into another test.
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        // commit writes the token synchronously, so it is in place before the activity below
        // starts.
        SharedManager.userConfig.edit().putString("user_token", server.signIn("13800000021")).commit();
        Intent intent = new Intent(app, QuickWebLoader.class).putExtra("bean", new QuickBean("https://portal.example/patient/index"));
        page = Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get();
        webView = page.fragment.getQuickWebView();
    }

    @After
    public void closePage() {
        server.stop();
        System.clearProperty("dm.hosts");
    }

    /** Sends the call and returns its id. */
    String send(String module, String method, String json) {
        String id = String.valueOf(++ids);
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "QuickHybridJSBridge://" + module + ":" + id + "/" + method + "?" + json, "", new JsPromptResult(r -> { }));
        return id;
    }

    /** The page's answer to call id ({code, msg, result}), waiting up to the given seconds; null if none came. */
    JSONObject answer(String id, int seconds) throws Exception {
        JSONObject[] got = new JSONObject[1];
        // The wait is bounded by wall-clock time; a timeout returns null, and only call turns that
        // into a failure.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Advancing the looper clock by 100 ms runs posted and delayed main-thread work, and
            // the short sleep below gives background threads time to move.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Only the most recently loaded URL is checked, so a reply to a different id is
            // ignored and polling goes on.
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith(REPLY)) {
                // The prefix and the two closing characters after the JSON are cut off, and "%25"
                // is turned back into "%" before parsing.
                JSONObject message = new JSONObject(url.substring(REPLY.length(), url.length() - 2).replace("%25", "%"));
                if (id.equals(message.optString("responseId"))) {
                    return message.getJSONObject("responseData");
                }
            }
            Thread.sleep(5);
        }
        return null;
    }

    /**
     * Gives the page 30 seconds and fails the test, naming module and method, when no reply
     * arrives.
     */
    JSONObject call(String module, String method, String json) throws Exception {
        String id = send(module, method, json);
        JSONObject answer = answer(id, 30);
        assertTrue("no answer to " + module + "." + method, answer != null);
        return answer;
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A fixed 60-second limit; the assertion names what was being waited for when it runs out.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The next screen the page started. */
    Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to started gets the
        // next screen in the order the screens were opened; the array carries the intent out of
        // the lambda.
        waitFor("a started screen", () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }
}
