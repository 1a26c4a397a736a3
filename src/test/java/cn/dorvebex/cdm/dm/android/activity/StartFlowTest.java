/*
 * Robolectric tests of the start flow from LoadingActivity, each run against a new StubServer
 * reached through "dm.hosts". setUp resets AppApplication's initialization flags and reports an
 * online network, so every test starts as a fresh process would. launch opens the launcher and
 * runs its countdown. nextScreen then polls for the next activity the app starts, because many
 * starts follow server answers on other threads. Activities are built by hand from those intents,
 * results are handed back with receiveResult, and returningUser presets the flags an earlier start
 * leaves.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.quick.jsbridge.bean.QuickBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start as the launcher runs it: splash, consent, intro, the login page and the token it hands
 * to the app, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // each test is a fresh process
        AppApplication.setAppInitialized(false);
        AppApplication.setInitializationInProgress(false);
        // The active network is given the INTERNET capability, so the app finds itself online.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server = new StubServer();
        server.start(0);
        // This is set before any activity opens, since the app reads its hosts from it.
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        // The flags are reset here too, so a test that initialized the app leaves them unset for
        // the next one.
        AppApplication.setAppInitialized(false);
        AppApplication.setInitializationInProgress(false);
        System.clearProperty("dm.hosts");
        server.stop();
    }

    /** Opens the launcher and lets its one-second countdown run out. */
    private static Activity launch() {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advancing the main looper by one second of simulated time lets the countdown fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return loading;
    }

    /** Waits (the server answers on other threads) for the next screen the app starts. */
    private static Intent nextScreen() throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, about five seconds, while server
        // callbacks arrive. A null result means nothing was started, which some tests assert. Each
        // returned intent is consumed, so the next call looks for a later start.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void aFreshInstallGoesThroughConsentAndTheIntroToTheLoginPage() throws Exception {
        Activity loading = launch();
        Intent consent = nextScreen();
        assertEquals(PolicyDialogActivity.class.getName(), consent.getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(PolicyDialogActivity.class, consent).setup().get();
        ((CheckBox) policy.findViewById(R.id.rb_read_type)).setChecked(true);
        policy.findViewById(R.id.agree).performClick();
        // Robolectric does not return the consent screen's result by itself, so receiveResult
        // delivers its result code to the launcher.
        shadowOf(loading).receiveResult(consent, shadowOf(policy).getResultCode(), null);

        ViewPager intro = loading.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, intro.getVisibility());
        // After consent the launcher shows its five intro pages, and btn_go leaves them.
        assertEquals(5, intro.getAdapter().getCount());
        loading.findViewById(R.id.btn_go).performClick();

        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The bean carries the login page address.
        assertEquals("https://cdm.example/patient/login", ((QuickBean) login.getSerializableExtra("bean")).pageUrl);
        assertTrue(loading.isFinishing());
        // The first-open flag is cleared once the intro is done.
        assertFalse(SharedManager.appConfig.getBoolean("is_first_open_app", true));
    }

    @Test
    public void skippingTheCountdownOnAFreshInstallStillAsksForConsent() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The skip button ends the countdown early, and a fresh install must still go to consent.
        loading.findViewById(R.id.textSkip).performClick();
        assertEquals(PolicyDialogActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theConsentScreensLinkShowsTheAgreementFromTheServer() throws Exception {
        launch();
        Activity policy = Robolectric.buildActivity(PolicyDialogActivity.class, nextScreen()).setup().get();
        TextView content = policy.findViewById(R.id.tv_content);
        // The consent text carries two clickable spans, and the first opens the user agreement.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);

        Intent page = nextScreen();
        assertEquals(PolicyViewWebActivity.class.getName(), page.getComponent().getClassName());
        PolicyViewWebActivity web = Robolectric.buildActivity(PolicyViewWebActivity.class, page).setup().get();
        assertEquals("用户协议", web.titleView.getText().toString());
        // The agreement page loads from the stub server, so its address follows the server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/patient/agreement/user", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void refusingConsentEndsTheApp() throws Exception {
        Activity loading = launch();
        Intent consent = nextScreen();
        Activity policy = Robolectric.buildActivity(PolicyDialogActivity.class, consent).setup().get();
        // Refusing asks for confirmation, and clickText presses the exit button of that dialog.
        policy.findViewById(R.id.disagree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), "退出应用");
        assertTrue(policy.isFinishing());
        // The refusal result goes to the launcher, which must finish without starting another
        // screen or recording consent.
        shadowOf(loading).receiveResult(consent, shadowOf(policy).getResultCode(), null);

        assertTrue(loading.isFinishing());
        assertFalse(SharedManager.appConfig.getBoolean("is_agreed_privacy", false));
        assertNull(nextScreen());
    }

    @Test
    public void theTokenTheLoginPageHandsOverOpensTheMainTabs() throws Exception {
        returningUser();
        launch();
        Intent login = nextScreen();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        WebView web = page.fragment.getQuickWebView();
        // The login page itself is loaded from the stub server.
        assertEquals("http://127.0.0.1:" + server.port() + "/patient/login", shadowOf(web).getLastLoadedUrl());

        // what the login page's script sends after the server signed the account in
        String token = server.signIn("13800000001");
        // The bridge message is the page's setNativeToken call, with its JSON arguments after the
        // ?. The empty deviceSn and deviceType mean no transmitter is bound.
        String message = "QuickHybridJSBridge://nativeAuth:0/setNativeToken?{\"token\":\"" + token
                + "\",\"userCode\":\"U1\",\"userId\":\"1\",\"deviceSn\":\"\",\"deviceType\":\"\",\"cgmState\":0,\"isComplete\":1}";
        // The bridge receives page calls through onJsPrompt; the default value is empty and the
        // result is ignored.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", new JsPromptResult(r -> { }));

        Intent main = nextScreen();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The main tabs start in a new task that clears the old one, so going back cannot return
        // to the login page.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(token, SharedManager.userConfig.getString("user_token", ""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTokenWithAnotherGenerationsTransmitterOpensTheMainTabsOnce() throws Exception {
        returningUser();
        // cgm_app_key already holds a value and the token brings a transmitter of type "zenlator".
        // After the main tabs open, nextScreen must find no second start.
        SharedManager.userConfig.edit().putString("cgm_app_key", "k1").commit();
        launch();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, nextScreen()).setup().get();
        WebView web = page.fragment.getQuickWebView();

        String message = "QuickHybridJSBridge://nativeAuth:0/setNativeToken?{\"token\":\"" + server.signIn("13800000003")
                + "\",\"userCode\":\"U3\",\"userId\":\"3\",\"deviceSn\":\"SN300\",\"deviceType\":\"zenlator\",\"cgmState\":0,\"isComplete\":1}";
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", new JsPromptResult(r -> { }));

        assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNull(nextScreen());
    }

    @Test
    public void anInvalidTokenGoesBackToTheLoginPage() throws Exception {
        returningUser();
        // The stored token is not one the server issued, so the start must drop it and go to the
        // login page.
        SharedManager.userConfig.edit().putString("user_token", "expired").putInt("is_complete", 1).commit();
        launch();

        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SharedManager.userConfig.getString("user_token", ""));
    }

    @Test
    public void aPairedTransmitterStartsTheSdkWithTheServersKeyAndTheAppGoesOnThoughItsLicenceIsRefused() throws Exception {
        returningUser();
        // The returning user is signed in, and a zenlator2 transmitter is stored in the session.
        SharedManager.userConfig.edit().putString("user_token", server.signIn("13800000002")).putInt("is_complete", 1)
                .putString("deviceSn", "SN100").putString("deviceType", "zenlator2").commit();
        launch();

        Intent main = nextScreen();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The app must have stored a key from the server and finished its initialization.
        assertFalse(SharedManager.userConfig.getString("cgm_app_key", "").isEmpty());
        assertTrue(AppApplication.isAppInitialized());
    }

    @Test
    public void aSecondStartInTheSameProcessReachesTheLoginPageAgain() throws Exception {
        returningUser();
        // The first start is run by hand and torn down fully before the second one, within the
        // same process.
        ActivityController<LoadingActivity> first = Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        first.pause().stop().destroy();

        launch();
        Intent again = nextScreen();
        assertNotNull(again);
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
    }

    /** Consent given and the intro seen on an earlier start. */
    private static void returningUser() {
        SharedManager.appConfig.edit().putBoolean("is_agreed_privacy", true).putBoolean("is_first_open_app", false)
                .putBoolean("is_clear_token", true).commit();
    }

    /**
     * Clicks every TextView in the tree with exactly this text, whether it is shown or not; with
     * no match nothing is clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }
}
