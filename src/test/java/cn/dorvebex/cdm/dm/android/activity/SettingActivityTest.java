/*
 * Exercises SettingActivity against a StubServer started for each test on a free port, whose
 * address reaches the app through the dm.hosts system property. setUp signs an account in and
 * stores its token and device in SharedManager.userConfig. Presenters then get views from
 * RecordingView, which put each callback's argument into the shared got map under the callback's
 * name. waitFor idles the main looper between checks so those callbacks are delivered, and await
 * removes what it waited for. Tests that need readings first pair the SDK with the simulated
 * transmitter and compare what the server holds with the local history.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.android.bean.TokenStateBean;
import cn.dorvebex.cdm.dm.android.presenter.DataPresenter;
import cn.dorvebex.cdm.dm.android.presenter.LoginPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PairPresenter;
import cn.dorvebex.cdm.dm.android.view.DataView;
import cn.dorvebex.cdm.dm.android.view.LoginView;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.RecordingView;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.ClearCacheService;
import cn.dorvebex.cdm.dm.util.FileUtil;
import cn.dorvebex.cdm.dm.util.PathUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.SdkTestHost;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.CGMHistoryEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.talmeria.xlib.state.SensorStatus;
import com.zenlator.blecomm.SimulatedTransmitter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The settings screen against the replacement server, with the SDK paired to the simulated
 * transmitter where readings are needed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * One serial shared by the stored deviceSn, the simulated transmitter and every presenter
     * call, so all of them refer to the same device.
     */
    private static final String SN = "SIMS000013";
    private static final long MINUTE = 60_000L;
    /**
     * Written by RecordingView callbacks that may arrive from other threads, hence a concurrent
     * map; keys are callback names such as doPair or cgmStatus.
     */
    private final Map<String, Object> got = new ConcurrentHashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private PairPresenter pair;
    /**
     * Time offset for each probe reading from warns(); it is incremented after every use, so
     * successive probes never repeat an offset.
     */
    private int offset = 1000;
    private String token;

    @Before
    public void setUp() throws IOException {
        server = new StubServer();
        // Port 0 lets the server take any free port, which is read back through server.port().
        server.start(0);
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        token = server.signIn("13900000013");
        SharedManager.userConfig.edit().putString("user_token", token)
                .putString("deviceSn", SN).putString("deviceType", "zenlator2").commit();
        // Shared by the helpers and the tests, so callbacks from every call land in the same got
        // map.
        pair = new PairPresenter(view(PairView.class));
    }

    @After
    public void tearDown() {
        // Releases the simulated transmitter before the server stops, so a test that paired does
        // not leave it behind for the next one.
        SdkTestHost.dropTransmitter();
        server.stop();
        System.clearProperty("dm.hosts");
    }

    private <V> V view(Class<V> type) {
        return RecordingView.of(type, got);
    }

    /**
     * Polls at most 6000 times with 10 ms sleeps, roughly a minute. Each round idles the main
     * looper so posted callbacks run. It fails with the given label if the condition is still
     * false at the end.
     */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String callback) throws InterruptedException {
        // Removing the entry means a later await of the same name waits for a new callback instead
        // of returning this stale one again.
        waitFor(callback, () -> got.containsKey(callback));
        return (T) got.remove(callback);
    }

    /** Whether the server warns of a 250 mg/dL reading of the bound device (it does while the alarm is on). */
    private boolean warns() throws InterruptedException {
        pair.cgmStatusChange2(SN, new SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, new Date(), 250f, offset++));
        return this.<CgmStatusBean>await("cgmStatus").getData().isWarn();
    }

    /**
     * The switch is saved asynchronously, so this probes up to 200 times, 10 ms apart, until the
     * warning matches. It then asserts once more so that a timeout reports the expected value.
     * Each probe is a full server round trip through await.
     */
    private void awaitWarn(boolean on) throws InterruptedException {
        for (int i = 0; i < 200 && warns() != on; i++) {
            Thread.sleep(10);
        }
        assertEquals(on, warns());
    }

    /**
     * Turns the SDK host's radio and network on and clears earlier SDK state. It configures the
     * transmitter to have started minutes ago with readings of 100 + t % 40 (t = 45 gives 105),
     * stores an author token, pairs, and waits for that many minutes of history. It returns the
     * local history and buffer lists joined, which is the full set the server should end up with.
     */
    private List<CGMHistoryEntity> pairSimulatedTransmitter(int minutes) throws InterruptedException {
        SdkTestHost.radioAndNetworkOn(app);
        SdkTestHost.clearSdk();
        SimulatedTransmitter.configure(SN, System.currentTimeMillis() - minutes * MINUTE, t -> 100.0 + t % 40, 200);
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit();
        CGMManager.Companion.setApplicationContext(app);
        // Any code other than 0 from initAndPair fails the test here, before the wait for history
        // begins.
        assertEquals(0, SdkTestHost.initAndPair(app, SN));
        SdkTestHost.waitForHistory(minutes);
        // Date(0) through now spans every stored reading.
        CGMDataEntity local = CGMUtil.getHistory2(SN, new Date(0), new Date());
        List<CGMHistoryEntity> all = new ArrayList<>(local.getHistoryList());
        all.addAll(local.getBufferList());
        return all;
    }

    @Test
    public void syncUploadsEveryGapUntilTheServerReportsNone() throws Exception {
        // the first hour is the sensor's warm-up, whose readings are not sent
        List<CGMHistoryEntity> all = pairSimulatedTransmitter(100);
        // The expected set keeps only readings whose event warning is not -1.
        all.removeIf(h -> h.getEventWarning() == -1);
        // the server got the readings but for two spans
        CGMDataEntity partial = new CGMDataEntity();
        partial.setHistoryList(new ArrayList<>());
        partial.setBufferList(new ArrayList<>());
        for (CGMHistoryEntity h : all) {
            // Offsets 70–74 and 85–89 are held back, so the server misses two spans. For example,
            // offset 72 is left out and 75 is sent. This is why getDeletionData then reports
            // exactly two gaps.
            if ((h.getTimeOffset() < 70 || h.getTimeOffset() > 74) && (h.getTimeOffset() < 85 || h.getTimeOffset() > 89)) {
                partial.getHistoryList().add(h);
            }
        }
        // Binds SN on the server before the partial upload, which is made for that serial.
        pair.doPair2(SN, true, 0);
        assertEquals(0, this.<CommonBean>await("doPair").getCode());
        pair.cgmHistoriesChange2(partial, 0, System.currentTimeMillis());
        assertEquals(0, this.<CommonBean>await("cgmHistoriesChange").getCode());
        pair.getDeletionData(SN);
        // Confirms the server sees the two gaps before the sync row is tried.
        assertEquals(2, this.<DeletionDataBean>await("getDeletionData").getData().size());

        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The sync row shows a searching dialog while it uploads, and its closing is taken as the
        // end of the upload.
        activity.findViewById(R.id.layout_synchrodata).performClick();
        // Captured right after the click so the lambda watches this dialog and not one shown
        // later.
        Dialog searching = ShadowDialog.getLatestDialog();
        waitFor("upload done", () -> !searching.isShowing());

        pair.getDeletionData(SN);
        // After the sync no gap may remain, and the day's glucose list must then count exactly the
        // expected readings.
        assertTrue(this.<DeletionDataBean>await("getDeletionData").getData().isEmpty());
        new DataPresenter(view(DataView.class)).getTodayBg(6);
        assertEquals(all.size(), this.<TodayBean>await("getTodayBg").getData().getGlucoseList().size());
    }

    @Test
    public void syncOfAnotherDeviceTypeLeavesNoPopup() {
        // Any type other than the one set in setUp; the sync row must then open no searching
        // dialog.
        SharedManager.userConfig.edit().putString("deviceType", "other").commit();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.layout_synchrodata).performClick();
        // getLatestDialog is null when no dialog was ever created, hence both checks.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alarmSwitchTurnsOffAndOnOnTheServerAndStaysAsSet() throws Exception {
        pair.doPair2(SN, true, 0);
        await("doPair");
        // The isBloodSugarAlarm extra of 1 starts the switch checked, which the next assertion
        // requires.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("isBloodSugarAlarm", 1)).setup();
        CheckBox box = controller.get().findViewById(R.id.cb_alarm);
        assertTrue(box.isChecked());

        // Unchecking must turn the server's warning off for the bound device; awaitWarn waits
        // until the server reflects it.
        box.performClick();
        awaitWarn(false);
        // The box must keep the state just set through a pause and resume cycle.
        controller.pause().resume();
        assertFalse(box.isChecked());

        box.performClick();
        awaitWarn(true);
        controller.pause().resume();
        assertTrue(box.isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // A file in the internal cache, which clearing must remove.
        File old = write(new File(app.getCacheDir(), "web/old.bin"), 8192);
        File external = PathUtil.getCachePath();
        File stale = write(new File(external, "stale.bin"), 4096);
        // Dated three days back, so the external cache is cleared by age: stale must go while
        // recent stays.
        stale.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600_000L);
        File recent = write(new File(external, "recent.bin"), 2048);

        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView size = activity.findViewById(R.id.tv_cache_size);
        // Makes the final equality meaningful, since the shown size must not already be recent's
        // size alone.
        assertNotEquals(FileUtil.formatFileSize(recent.length()), size.getText().toString());
        activity.findViewById(R.id.layout_clear_cache).performClick();
        // The row starts ClearCacheService. Robolectric only records that intent, so the test runs
        // the service itself with the recorded intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ClearCacheService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 for the single command.
        Robolectric.buildService(ClearCacheService.class, started).create().startCommand(0, 1);
        waitFor("new size", () -> size.getText().length() > 0);

        assertFalse(old.exists());
        assertFalse(stale.exists());
        assertTrue(recent.exists());
        assertEquals(FileUtil.formatFileSize(recent.length()), size.getText().toString());
    }

    /**
     * Creates missing parent directories and writes the given number of zero bytes, returning the
     * file so calls can be chained.
     */
    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReturnsToLogin() throws Exception {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Here the dialog's cancel control is the one that signs out. rowsStartWhatTheyName shows
        // that its confirm control leads to unpairing instead.
        activity.findViewById(R.id.layout_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Sign-out waits on the server, so the LoginActivity start is polled with peek, which
        // leaves the intent in the queue.
        waitFor("login page", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertTrue(activity.isFinishing());
        assertEquals("", SharedManager.userConfig.getString("user_token", ""));
        // Restores the old token only so the server can be asked about it; it must now report the
        // token invalid.
        SharedManager.userConfig.edit().putString("user_token", token).commit();
        new LoginPresenter(view(LoginView.class)).doTokenState();
        assertFalse(this.<TokenStateBean>await("getTokenState").getData().isTokenIsValid());
    }

    @Test
    public void rowsStartWhatTheyName() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Pairs of a row id and the activity its click must start. getNextStartedActivity consumes
        // each intent, so every assertion sees only the start from its own row.
        Object[][] rows = {
                {R.id.layout_calibrate, CalibrateActivity.class},
                {R.id.layout_account_impower, ImpowerActivity.class},
                {R.id.layout_about_us, AboutUsActivity.class},
                {R.id.layout_account_privacy, SettingPrivacyActivity.class},
                {R.id.layout_account_individuation, IndividuationActivity.class},
                {R.id.layout_permission_set, PermissionSetActivity.class},
        };
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.cb_push).performClick();
        // The push box opens the system notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.layout_version_check).performClick();
        // The version row opens a market URI naming this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.layout_logout).performClick();
        // Confirm in the logout dialog starts EmitterNumberActivity with from 2 and the bound
        // serial, not the login page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent unpair = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmitterNumberActivity.class.getName(), unpair.getComponent().getClassName());
        assertEquals(2, unpair.getIntExtra("from", 0));
        assertEquals(SN, unpair.getStringExtra("deviceSn"));
    }
}
