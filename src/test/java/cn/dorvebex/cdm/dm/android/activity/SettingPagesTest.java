/*
 * Checks the pages reached from settings against a StubServer, with one account signed in per test
 * and its token stored. One test cancels the account and then asks the server directly whether the
 * old token still holds. The other opens each page and checks the intents its rows start, the URLs
 * and extras they carry, and the preferences they write. Intents are read with
 * getNextStartedActivity, which removes them, so each assertion sees only the start caused by the
 * click before it.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.TokenStateBean;
import cn.dorvebex.cdm.dm.android.presenter.LoginPresenter;
import cn.dorvebex.cdm.dm.android.view.LoginView;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.PermissionUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubserver.StubServer;

/** The pages the settings screen opens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws IOException {
        server = new StubServer();
        // The free port the server picks becomes, through dm.hosts, the host the app calls.
        server.start(0);
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        token = server.signIn("13900000014");
        SharedManager.userConfig.edit().putString("user_token", token).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dm.hosts");
    }

    private static Intent next(Activity activity) {
        // Consumes the intent, so a second call for the same click returns null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void accountCancellationEndsTheAccountAndReturnsToLogin() throws Exception {
        LogoutActivity activity = Robolectric.setupActivity(LogoutActivity.class);
        activity.findViewById(R.id.tv_logout).performClick();
        // Cancellation waits on the server's reply. For up to 1000 rounds of 10 ms the looper is
        // idled and the queue is peeked, leaving the intent in place for next() to read.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", SharedManager.userConfig.getString("user_token", ""));

        // Puts the cancelled token back so the server can be asked about it directly.
        SharedManager.userConfig.edit().putString("user_token", token).commit();
        // A one-element array lets the anonymous view store the result from inside its callback.
        TokenStateBean[] state = {null};
        new LoginPresenter(new LoginView() {
            @Override
            public void getTokenState(TokenStateBean bean) {
                state[0] = bean;
            }

            // Errors are ignored. A failed request leaves state[0] null, so the last line throws
            // instead of asserting.
            @Override
            public void toError(String error) {
            }
        }).doTokenState();
        for (int i = 0; i < 1000 && state[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(state[0].getData().isTokenIsValid());
    }

    @Test
    public void pagesOpenAndTheirButtonsStartWhatTheyName() {
        SettingPrivacyActivity privacy = Robolectric.setupActivity(SettingPrivacyActivity.class);
        privacy.findViewById(R.id.layout_agreement).performClick();
        Intent agreement = next(privacy);
        assertEquals(ViewWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(app.getString(R.string.url_user_protocol), agreement.getStringExtra("url"));
        privacy.findViewById(R.id.layout_policy).performClick();
        assertEquals(app.getString(R.string.url_privacy_policy), next(privacy).getStringExtra("url"));
        privacy.findViewById(R.id.layout_cancellation).performClick();
        assertEquals(LogoutActivity.class.getName(), next(privacy).getComponent().getClassName());

        // the page is asked of the replacement server
        ViewWebActivity web = Robolectric.buildActivity(ViewWebActivity.class, agreement).setup().get();
        // The url extra holds the string resource, yet the web view must load the agreement path
        // on the stub server's host.
        assertEquals("http://127.0.0.1:" + server.port() + "/patient/agreement/user", shadowOf(web.webView).getLastLoadedUrl());

        ImpowerActivity impower = Robolectric.setupActivity(ImpowerActivity.class);
        // Every permission row must open the app details settings for this package.
        for (int id : new int[]{R.id.layout_read_write, R.id.layout_call, R.id.layout_address, R.id.layout_picture, R.id.layout_bluetooth}) {
            impower.findViewById(id).performClick();
            Intent details = next(impower);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:" + app.getPackageName(), details.getDataString());
        }

        CheckBox recommend = Robolectric.setupActivity(IndividuationActivity.class).findViewById(R.id.cb_switch);
        // The switch starts off on fresh preferences, and one click stores true under
        // is_open_recommend.
        assertFalse(recommend.isChecked());
        recommend.performClick();
        assertTrue(SharedManager.appConfig.getBoolean("is_open_recommend", false));
        // A new instance reads the stored value back, so the setting survives recreating the page.
        assertTrue(((CheckBox) Robolectric.setupActivity(IndividuationActivity.class).findViewById(R.id.cb_switch)).isChecked());

        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains(AppUtil.getVerName(app)));
        TextView phone = about.findViewById(R.id.tv_customer_service);
        phone.performClick();
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is built from the label's own text.
        assertEquals("tel:" + phone.getText(), dial.getDataString());
        TextView site = about.findViewById(R.id.tv_pc_home);
        site.performClick();
        Intent pc = next(about);
        assertEquals(ViewWebActivity.class.getName(), pc.getComponent().getClassName());
        assertEquals(site.getText().toString(), pc.getStringExtra("url"));

        // With notifications disabled for the app, the inform row must open the notification
        // settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        PermissionSetActivity permissions = Robolectric.setupActivity(PermissionSetActivity.class);
        permissions.findViewById(R.id.layout_inform).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(permissions).getAction());
        permissions.findViewById(R.id.layout_self_starting).performClick();
        // The self-start row shows a dialog first. Its set button starts the details page through
        // the application, so the intent is read from the app's shadow and not the activity's.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set).performClick();
        Intent autoStart = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autoStart.getAction());
        assertEquals("package:" + app.getPackageName(), autoStart.getDataString());
        // battery optimisation still applies to the app (the default): the row asks to turn it off
        permissions.findViewById(R.id.layout_no_optimize_battery).performClick();
        // The prompt is read from PermissionUtil's static dialog rather than from ShadowDialog.
        assertTrue(PermissionUtil.getDialog().isShowing());
    }
}
