/*
 * Robolectric tests of CalibrateActivity and CalibrateRecordsActivity against a StubServer on a
 * local port. setUp signs in and stores the token, device type and serial in userConfig. It also
 * marks the SDK's account check as passed and resets SDK state. tearDown drops the transmitter,
 * stops the server and clears dm.hosts, so every test gets its own server. Tests that need a
 * device call paired(), which configures the simulated transmitter, binds it on the server through
 * post, pairs it in the SDK and waits for its history. confirm drives the input box and returns
 * the alert text for comparison.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.TimeUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talmeria.xlib.SdkTestHost;
import com.zenlator.blecomm.SimulatedTransmitter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Calibration and its records, signed in on the replacement server, behind the SDK's account
 * check (its stored token), with the simulated transmitter paired and bound.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrateActivityTest {
    /**
     * One serial shared by the SDK pairing, the server binding and the records-row assertion.
     */
    private static final String SN = "SIMC000042";
    private Application app;
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        // Port 0 lets the server choose a free port, read back with port() both for dm.hosts and
        // for post.
        server.start(0);
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        token = server.signIn("13800000012");
        SharedManager.userConfig.edit().putString("user_token", token).putString("deviceType", "zenlator2")
                .putString("deviceSn", SN).commit();
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit();
        // Radio and network are switched on and SDK state is cleared before every test, so one
        // test's pairing does not reach the next.
        SdkTestHost.radioAndNetworkOn(app);
        SdkTestHost.clearSdk();
    }

    @After
    public void tearDown() {
        SdkTestHost.dropTransmitter();
        server.stop();
        System.clearProperty("dm.hosts");
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before advancing anything, so an already true condition returns at
        // once. Otherwise the loop moves the main looper 100 ms per turn so posted UI work runs,
        // and fails after 30 s of wall-clock time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** A call to the replacement server with this user's token. */
    private String post(String path, String json) throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + path).header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // try-with-resources closes the response; the body is returned whatever the HTTP status,
        // so callers must inspect it themselves.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The simulated transmitter paired in the SDK and bound on the server, as a finished pairing leaves it. */
    private SimulatedTransmitter paired() throws Exception {
        int minutes = 400;
        // 400 minutes of history at a flat 100 mg/dL, starting 400 minutes before now.
        SimulatedTransmitter sim = SimulatedTransmitter.configure(SN, System.currentTimeMillis() - minutes * 60_000L, minute -> 100, 200);
        post("/api/glucose/zenlator2/pair", "{\"deviceSn\":\"" + SN + "\",\"force\":true}");
        // initAndPair must return 0, and waitForHistory blocks until all 400 minutes are in, so
        // calibration acts on a complete history.
        assertEquals(0, SdkTestHost.initAndPair(app, SN));
        SdkTestHost.waitForHistory(minutes);
        return sim;
    }

    private static CalibrateActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrateActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(CalibrateActivity.class, intent).setup().get();
    }

    /** Types the value and confirms it; the alert the screen shows, if any. */
    private static String confirm(CalibrateActivity activity, String value) {
        // Clears the latest-dialog record so an alert left by an earlier confirm is not read
        // again.
        ShadowDialog.reset();
        activity.binding.etContent.setText(value);
        activity.binding.tvConfirm.performClick();
        // Returns null when no dialog appeared or when confirmDialog exists (a value that passed
        // checks), else the tv_message text of the alert.
        return ShadowDialog.getLatestDialog() == null || activity.confirmDialog != null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void valueCalibratesTheTransmitterAndIsSavedAndListed() throws Exception {
        SimulatedTransmitter sim = paired();
        CalibrateActivity activity = open("1");
        assertNull(confirm(activity, "7.0"));
        // Clicking tv_cancel on the confirmation dialog is what lets calibration proceed here; the
        // screen then finishes.
        activity.confirmDialog.findViewById(R.id.tv_cancel).performClick();
        waitFor("calibration", activity::isFinishing);

        // 7.0 mmol/L is 126 mg/dL: the transmitter reports its readings after it at that level
        assertEquals(126, sim.glucoseAt(sim.newestOffset() + 1));
        // A one-element array lets the lambda hand the parsed list to the assertions after the
        // wait.
        JsonArray[] saved = new JsonArray[1];
        waitFor("the saved calibration", () -> {
            try {
                saved[0] = JsonParser.parseString(post("/api/app/getCalibratList", "{}")).getAsJsonObject().getAsJsonArray("data");
            } catch (IOException e) {
                // BooleanSupplier cannot throw checked exceptions, so a network failure becomes an
                // AssertionError.
                throw new AssertionError(e);
            }
            return saved[0].size() > 0;
        });

        // The records screen loads from the server. Its single row must match the saved entry: the
        // value to one decimal, the serial in the device-type column, and the server's time
        // formatted by longToString.
        CalibrateRecordsActivity records = Robolectric.buildActivity(CalibrateRecordsActivity.class).setup().get();
        waitFor("the record row", () -> records.binding.recyclerview.getChildCount() == 1);
        View row = records.binding.recyclerview.getChildAt(0);
        assertEquals("7.0", ((TextView) row.findViewById(R.id.tv_glucose)).getText().toString());
        assertEquals(SN, ((TextView) row.findViewById(R.id.tv_device_type)).getText().toString());
        assertEquals(TimeUtil.longToString(saved[0].get(0).getAsJsonObject().get("time").getAsLong()),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void openedFromTheAppItGoesBackToTheMainFlow() throws Exception {
        paired();
        // is_complete 1 with a null from extra models the screen opened from inside the app, so
        // after calibration it must start MainTabActivity.
        SharedManager.userConfig.edit().putInt("is_complete", 1).commit();
        CalibrateActivity activity = open(null);
        confirm(activity, "7.0");
        activity.confirmDialog.findViewById(R.id.tv_cancel).performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the shadow's queue.
        waitFor("the main screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void emptyAndOutOfRangeValuesAreRefused() {
        CalibrateActivity activity = open("1");
        // No pairing is needed: an empty value and 25.1, just above the 2 to 25 range, are both
        // refused before any confirmation dialog, and the screen stays open.
        assertEquals("请输入血糖测量值", confirm(activity, ""));
        assertEquals("输入血糖值超出校准范围，请输入2-25范围内", confirm(activity, "25.1"));
        assertNull(activity.confirmDialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void redHintShowsForTwoHoursAfterANewSensor() {
        // The hint shows while first_set_sensor_time is within two hours of now; the second time,
        // built with getDateStr, lies far enough back for it to be hidden.
        SharedManager.userConfig.edit().putString("first_set_sensor_time", TimeUtil.getNowTime()).commit();
        assertEquals(View.VISIBLE, open("1").binding.tvRedHint.getVisibility());
        SharedManager.userConfig.edit().putString("first_set_sensor_time", TimeUtil.getDateStr(TimeUtil.getNowTime(), 3, "-")).commit();
        assertEquals(View.GONE, open("1").binding.tvRedHint.getVisibility());
    }
}
