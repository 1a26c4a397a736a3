/*
 * Gives each pairing test a fresh local server, a signed-in user and an SDK reset to empty tables,
 * and removes them afterwards. setUpPairing must run before any helper: post and latestPeriod rely
 * on the port and token it sets. The dm.hosts property points the app at that server until
 * tearDownPairing clears it. waitFor and nextStarted poll while advancing the main looper, because
 * work posted there runs only when the test idles it.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmeria.xlib.SdkTestHost;
import com.zenlator.blecomm.SimulatedTransmitter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
 * The app as the pairing screens find it: signed in on the replacement server, the SDK's account
 * check passed (its stored token), Bluetooth on and granted, and the simulated transmitter in range.
 */
abstract class PairingTestBase {
    /**
     * Ten characters long. The simulated transmitter is configured with this serial, and the
     * wrong-length test types one character fewer.
     */
    static final String SN = "SIMP000042";
    Application app;
    StubServer server;
    String token;

    @Before
    public void setUpPairing() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        // Port 0 takes any free port, which port() reads back.
        server.start(0);
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        token = server.signIn("13800000011");
        SharedManager.userConfig.edit().putString("user_token", token).commit();
        // The stored author.token is what the SDK's account check looks for; the refusal test
        // removes it.
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit();
        SdkTestHost.radioAndNetworkOn(app, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
        // The Downloads folder must exist before the report test saves a PDF there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // a new process: the SDK is started again and its tables are empty
        CGMUtil.instance2 = null;
        // It is static, so without this reset it would carry over from an earlier test.
        EmitterNumberActivity.pairRetryCount = 0;
        SdkTestHost.clearSdk();
        // Readings start 90 minutes back, and glucose cycles from 110 to 149 by minute; minute 45
        // gives 110 + 5 = 115.
        SimulatedTransmitter.configure(SN, System.currentTimeMillis() - 90 * 60_000L, minute -> 110 + minute % 40, 200);
    }

    @After
    public void tearDownPairing() {
        SdkTestHost.dropTransmitter();
        server.stop();
        System.clearProperty("dm.hosts");
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 30-second limit is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper clock 100 ms so delayed posts come due. It then sleeps 5
            // ms so other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, waiting for it. */
    static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda hand the Intent out. getNextStartedActivity
        // removes what it returns, so a second call finds a different start.
        Intent[] next = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Initialises the SDK and pairs the simulated transmitter through it, as a finished pairing leaves it. */
    void pairInSdk() {
        // initAndPair must return 0, or the test fails before any screen opens.
        assertEquals(0, SdkTestHost.initAndPair(app, SN));
    }

    /** A call to the replacement server with this user's token, as the app makes it. */
    JsonObject post(String path, String json) throws IOException {
        // The request goes straight to the server with the token header, bypassing the app's own
        // client.
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + path)
                .header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Every answer is parsed as a JSON object. A non-JSON body throws, and inside the
            // waitFor conditions that is caught as not yet.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The server's newest device-use period of this user. */
    JsonObject latestPeriod() throws IOException {
        // Page 1 with size 1 returns only the newest period. An empty hisList makes get(0) throw.
        return post("/api/app/getHistoryList", "{\"page\":1,\"size\":1}").getAsJsonObject("data")
                .getAsJsonArray("hisList").get(0).getAsJsonObject();
    }
}
