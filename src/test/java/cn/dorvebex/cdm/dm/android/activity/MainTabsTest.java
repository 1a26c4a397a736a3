/*
 * Robolectric tests that open MainTabActivity and its data tab against a StubServer on a free
 * port, which the app reaches through the "dm.hosts" property, with a signed-in token stored in
 * SharedManager. serverHolds stores readings on the server and mirrors them in held, so heldMmol
 * can derive the exact mmol/L points the chart must draw. Server answers arrive on other threads,
 * so every check goes through waitFor, which advances the main looper until a condition holds.
 * tearDown undoes pairing, database rows and static flags, so each test starts as a new process
 * would.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.os.Looper;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.ChartDataBean;
import cn.dorvebex.cdm.dm.android.dialog.CalendarBottomSheet;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.databinding.ActivityHomeDataBinding;
import cn.dorvebex.cdm.dm.db.DBHelper;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.github.mikephil.charting.data.Entry;
import com.quick.jsbridge.bean.QuickBean;
import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.SdkTestHost;
import com.talmeria.xlib.ble.device.DeviceModel;
import com.talmeria.xlib.db.DBManager;
import com.talmeria.xlib.ble.device.TransmitterManager;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.zenlator.blecomm.SimulatedTransmitter;
import com.quick.jsbridge.view.QuickWebLoader;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.LongToIntFunction;

import stubserver.StubServer;

/**
 * The main tabs after login: the data tab against the replacement server and the simulated
 * transmitter, the other tabs and the record menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.FrameworkTabActivity.class, TabShadows.FrameworkTabHost.class,
        TabShadows.FrameworkTabSpec.class, TabShadows.TabContent.class})
public class MainTabsTest {
    // All times here are epoch milliseconds built from this unit, and the server readings are one
    // minute apart.
    private static final long MINUTE = 60_000L;
    private static final String SN = "SIMX000010";
    private StubServer server;
    private String token;
    /** What the server holds: time -> mg/dL. */
    private final TreeMap<Long, Integer> held = new TreeMap<>();

    @Before
    public void setUp() throws IOException {
        // setUp must finish before any post call, since post sends the token stored here.
        server = new StubServer();
        // Port 0 lets the system pick a free port, which is read back through server.port().
        server.start(0);
        // The app resolves its hosts from this property, so it has to be set before any activity
        // is opened.
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        token = server.signIn("13800000010");
        // commit writes synchronously, so the activity opened next already finds the token.
        SharedManager.userConfig.edit().putString("user_token", token).commit();
    }

    @After
    public void tearDown() {
        // what a new process starts from: no transmitter paired in the SDK, the page's statics unset
        DeviceModel paired = TransmitterManager.Companion.instance().getDefault();
        // Only tests that set up the simulated transmitter leave a controller to unregister; in
        // the others nothing is paired.
        if (paired != null && paired.getController() != null) {
            paired.getController().unregister();
        }
        TransmitterManager.Companion.instance().removeDefault();
        // Emptying these tables keeps one test's readings and calibrations out of the next test's
        // chart.
        SQLiteDatabase db = DBManager.INSTANCE.getWritableDatabase();
        for (String table : new String[]{"CGMHistoryEntity", "TransmitterEntity", "CalibrateEntity", "BgEntity"}) {
            if (db != null) {
                db.delete(table, null, null);
            }
        }
        // This static flag is reset through reflection so that the next test's data page starts
        // unpaired.
        ReflectionHelpers.setStaticField(HomeDataActivity.class, "pairSucceeded", false);
        AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        server.stop();
        System.clearProperty("dm.hosts");
    }

    // Sends json as a UTF-8 body with the same token header the app uses and returns the answer as
    // text. HttpURLConnection throws IOException on a 4xx or 5xx answer, so a rejected call ends
    // the test.
    private String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Binds SN to the account and stores one reading a minute from..to (ms), of mg(time) mg/dL, on the server. */
    private void serverHolds(long from, long to, LongToIntFunction mg) throws IOException {
        // The pairing goes first, so the readings posted below belong to a device of this account.
        post("/api/glucose/zenlator2/pair", "{\"deviceSn\":\"" + SN + "\",\"force\":true}");
        StringBuilder list = new StringBuilder();
        // from is rounded down to a whole minute and to is inclusive. For example, from 125 000
        // and to 300 000 give readings at 120 000, 180 000, 240 000 and 300 000.
        for (long t = from / MINUTE * MINUTE; t <= to; t += MINUTE) {
            // held keeps each value so that heldMmol can later compute the expected points; a
            // later call for the same minute overwrites it.
            held.put(t, mg.applyAsInt(t));
            // Each reading becomes one JSON object, and only the first one gets no leading comma.
            list.append(list.length() == 0 ? "" : ",").append("{\"deviceSn\":\"").append(SN)
                    .append("\",\"time\":").append(t).append(",\"glucose\":").append(held.get(t)).append('}');
        }
        String answer = post("/api/glucose/zenlator2/historiesChange", "{\"list\":[" + list + "]}");
        // The answer itself is the failure message, so a rejected upload shows why it failed.
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    // Polls condition with a 90-second real-time limit. Each round advances the main looper by 100
    // ms of simulated time to run posted callbacks, then sleeps 5 ms so network threads can
    // progress. A condition that is already true returns at once without idling.
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    // Returns null when the chart has no data yet or no data set; only the first data set is
    // examined.
    private static LineDataSet chart(ActivityHomeDataBinding binding) {
        LineData data = binding.lineChart.getLineData();
        return data == null || data.getDataSets().isEmpty() ? null : (LineDataSet) data.getDataSets().get(0);
    }

    /** The chart's points as time -> mmol/L. */
    private static TreeMap<Long, Float> points(LineDataSet set) {
        // Keys come from the ChartDataBean each entry carries, not from its x value; if two
        // entries have the same device time, the last one is kept.
        TreeMap<Long, Float> map = new TreeMap<>();
        for (Entry e : set.getValues()) {
            map.put(((ChartDataBean) e.getData()).getDeviceTime(), e.getY());
        }
        return map;
    }

    /** The server's readings of from..to as time -> mmol/L, as the chart draws them. */
    private TreeMap<Long, Float> heldMmol(long from, long to) {
        TreeMap<Long, Float> map = new TreeMap<>();
        // mg/dL becomes mmol/L by dividing by 18 and rounding to one decimal. For example, 200
        // gives 11.11, which times 10 is 111.1, rounds to 111 and ends as 11.1. Both ends of
        // from..to are included.
        held.subMap(from, true, to, true).forEach((t, mg) -> map.put(t, (float) (Math.round(mg / 18.0 * 10) / 10.0)));
        return map;
    }

    // Set by openDataTab; the tab and menu tests reach the host activity through it.
    private MainTabActivity main;

    private HomeDataActivity openDataTab() {
        // setup drives the host through create, start and resume. The data tab is a child activity
        // held by the local activity manager under TAB_DATA, which is why it is looked up there.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        return (HomeDataActivity) main.getLocalActivityManager().getActivity(MainTabActivity.TAB_DATA);
    }

    /** Waits for the chart to show points; returns them. */
    private TreeMap<Long, Float> firstChart(HomeDataActivity home) throws InterruptedException {
        // The same waitFor limit applies, so a chart that never gets points fails the test after
        // 90 s.
        waitFor("the chart", () -> chart(home.binding) != null && chart(home.binding).getEntryCount() > 0);
        return points(chart(home.binding));
    }

    /** Waits for the chart to show a new data set after the action; returns its points. */
    private TreeMap<Long, Float> nextChart(HomeDataActivity home, Runnable action) throws InterruptedException {
        // The wait tells charts apart by object identity and needs a new LineData after the
        // action. A chart refilled in place would never count, and waitFor would fail.
        LineData before = home.binding.lineChart.getLineData();
        action.run();
        waitFor("the next chart", () -> home.binding.lineChart.getLineData() != before && chart(home.binding) != null
                && chart(home.binding).getEntryCount() > 0);
        return points(chart(home.binding));
    }

    @Test
    public void todayChartShowsTheServersReadingsFor6To24Hours() throws Exception {
        long now = System.currentTimeMillis();
        // Twenty-six hours of readings ending a minute ago cover the 24-hour view with room to
        // spare. Values cycle through 60..209 mg/dL (3.3 to 11.6 mmol/L), crossing both ends of
        // the 3.9-10.0 target, so the server has events to count.
        serverHolds(now - 26 * 60 * MINUTE, now - MINUTE, t -> 60 + (int) (t / MINUTE % 150));
        HomeDataActivity home = openDataTab();
        TreeMap<Long, Float> shown = firstChart(home);
        // The tab opens on the 6-hour view, and the two clicks switch it to 12 and 24 hours.
        assertSpans(6, now, shown);
        assertSpans(12, now, nextChart(home, home.binding.tv12Hours::performClick));
        assertSpans(24, now, nextChart(home, home.binding.tv24Hours::performClick));
        assertEquals("目标范围 3.9-10.0 mmol/L", home.binding.tvTarget.getText().toString());
        // the abnormal-event banner counts the server's events of the day
        String count = post("/api/app/data/getAbnormalEventCount", "{}").replaceAll("(?s).*\"count\":(\\d+).*", "$1");
        assertTrue(Integer.parseInt(count) > 0);
        waitFor("the banner", () -> home.binding.layoutTodayEvent.getVisibility() == View.VISIBLE);
        assertEquals(count, home.binding.tvEventNum.getText().toString());
    }

    // The chart must equal the server's readings from its own first point up to now, with no point
    // missing or extra. That first point must lie within two minutes of the given number of hours
    // ago, where from is taken from the clock at this call. For 6 hours, a first point 361 minutes
    // before now passes and one 363 minutes before fails.
    private void assertSpans(int hours, long now, TreeMap<Long, Float> shown) {
        long from = System.currentTimeMillis() - hours * 60 * MINUTE;
        assertEquals(heldMmol(shown.firstKey(), now), shown);
        assertTrue(hours + " h chart starts " + (now - shown.firstKey()) / MINUTE + " min ago",
                Math.abs(shown.firstKey() - from) <= 2 * MINUTE);
    }

    @Test
    public void dayBeforeAndCalendarMonthShowTheServersValues() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -2);
        long twoDaysAgo = c.getTimeInMillis();
        // c is midnight two days back; dayStart is 24 hours later, which is normally yesterday's
        // midnight.
        long dayStart = twoDaysAgo + 24 * 60 * MINUTE;
        // high (200) the first 20 minutes of the day before yesterday and the first 194 of
        // yesterday, else 120: GRI 0.8 * 20 / 14.4 = 1.1 then 0.8 * 194 / 14.4 = 10.8
        serverHolds(twoDaysAgo, System.currentTimeMillis() - MINUTE,
                t -> t < dayStart ? (t - twoDaysAgo < 20 * MINUTE ? 200 : 120) : (t - dayStart < 194 * MINUTE ? 200 : 120));
        HomeDataActivity home = openDataTab();
        firstChart(home);

        // The left arrow steps from today to yesterday.
        TreeMap<Long, Float> yesterday = nextChart(home, home.binding.ivDateLeft::performClick);
        // The upper bound is yesterday's last millisecond, so all 1440 of its minute readings must
        // be on the chart.
        assertEquals(heldMmol(dayStart, dayStart + 24 * 60 * MINUTE - 1), yesterday);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(dayStart));
        String answer = post("/api/app/data/getHistoryOneDay", "{\"date\":\"" + day + "\"}");
        // Takes the number from the "gri" field inside the "gri" object of the day's answer.
        String gri = answer.replaceAll("(?s).*\"gri\":\\{[^}]*\"gri\":([-0-9.]+).*", "$1");
        assertEquals(gri, home.binding.tvGri.getText().toString());
        assertEquals("10.8", gri);
        // The difference is yesterday's 10.8 minus the day before's 1.1, written with its sign:
        // +9.7.
        assertEquals("+9.7", home.binding.tvDiff.getText().toString());

        home.binding.tvDateWeek.performClick();
        // The tap on the date fills calendarSheet, a private field read by reflection.
        CalendarBottomSheet sheet = ReflectionHelpers.getField(home, "calendarSheet");
        String month = new SimpleDateFormat("yyyyMM").format(new Date(dayStart));
        // dateLevels is filled once the month's overview has come from the server.
        waitFor("the month's levels", () -> !sheet.dateLevels.isEmpty());
        String overview = post("/api/app/data/getBgOverview", "{\"month\":\"" + month + "\"}");
        // Each date in dateLevels must appear in the server's overview with a gri and the same
        // level.
        for (Map.Entry<String, Integer> level : sheet.dateLevels.entrySet()) {
            assertTrue(overview, overview.contains("\"date\":\"" + level.getKey() + "\",\"gri\""));
            assertTrue(overview, overview.contains(level.getKey() + "\",\"gri\"") && overview.matches(
                    "(?s).*\"date\":\"" + level.getKey() + "\",\"gri\":[-0-9.]+,\"level\":" + level.getValue() + "\\}.*"));
        }
        // Splitting on "level" gives one more piece than there are occurrences, so the sheet must
        // hold exactly one entry per level the server sent.
        assertEquals(overview.split("\"level\"").length - 1, sheet.dateLevels.size());

        // picking a day in the sheet shows that day
        Calendar pick = Calendar.getInstance();
        pick.setTimeInMillis(twoDaysAgo);
        // The listener takes a 1-based month, while Calendar.MONTH counts from 0, hence the +1.
        TreeMap<Long, Float> picked = nextChart(home, () -> sheet.dateSelectedListener.onDateSelected(
                pick.get(Calendar.YEAR), pick.get(Calendar.MONTH) + 1, pick.get(Calendar.DAY_OF_MONTH)));
        assertEquals(heldMmol(twoDaysAgo, dayStart - 1), picked);

        // yesterday asked for again, then left before the answer came: it stays with yesterday
        new DBHelper(home).deleteHistoryDay(day);
        // Right goes from the picked day to yesterday and starts a request; left returns to the
        // picked day before that answer is handled.
        home.binding.ivDateRight.performClick();
        home.binding.ivDateLeft.performClick();
        // When no OkHttp call is running, the answer has come, and idling then runs its
        // main-thread callback. The chart must still show the picked day, while yesterday's answer
        // is cached again.
        waitFor("yesterday's answer", () -> OkHttp3Utils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, points(chart(home.binding)));
        assertNotNull(new DBHelper(home).getHistoryDayBean(day));
    }

    // The page address travels inside the serialized QuickBean under the "bean" extra.
    private static String pageOf(Intent intent) {
        return ((QuickBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    @Test
    public void tabsAndRecordMenuOpenTheirPages() throws IOException {
        openDataTab();
        // The arrays are indexed by tab position. Position 2 has no tag and position 0 is the data
        // tab already open, so only 1, 3 and 4 are clicked.
        String[] tags = {MainTabActivity.TAB_DATA, MainTabActivity.TAB_SERVICE, null, MainTabActivity.TAB_ANALYSIS, MainTabActivity.TAB_MY};
        String[] pages = {null, "https://portal.example/patient/index?token=" + token, null,
                "file:///android_asset/patient/analyseDaysIndex.html?token=" + token,
                "https://portal.example/patient/personal?token=" + token};
        Class<?>[] screens = {null, QuickWebLoader.class, null, MainAnalysisActivity.class, QuickWebLoader.class};
        for (int i : new int[]{1, 3, 4}) {
            ((View) main.tabViews.get(i)).performClick();
            assertEquals(tags[i], main.tabHost.getCurrentTabTag());
            Activity page = main.getLocalActivityManager().getActivity(tags[i]);
            // Each tab must host the expected activity class, started with its page address and
            // the token appended.
            assertEquals(screens[i], page.getClass());
            assertEquals(pages[i], pageOf(page.getIntent()));
        }
        // the analysis tab's page is one of the app's own assets
        String analysis = Uri.parse(pageOf(main.getLocalActivityManager().getActivity(MainTabActivity.TAB_ANALYSIS).getIntent())).getPath();
        try (InputStream in = main.getAssets().open(analysis.substring("/android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("jsbridge.setRefreshEnabled(true)"));
        }

        // ivAdd shows the record menu. Choosing an entry must start the web page and close the
        // dialog.
        main.binding.ivAdd.performClick();
        assertTrue(main.mainDialog.isShowing());
        main.mainDialog.findViewById(R.id.tv_record_diet).performClick();
        Intent record = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(QuickWebLoader.class.getName(), record.getComponent().getClassName());
        // The record page address must begin with the event form and end with this account's
        // token.
        assertTrue(pageOf(record), pageOf(record).startsWith("https://app.example/patient/event/addOrEdit?"));
        assertTrue(pageOf(record).endsWith("&token=" + token));
        assertFalse(main.mainDialog.isShowing());
    }

    /**
     * The simulated transmitter in range with a sensor started at startMillis, the SDK behind its
     * account check and initialised, the account bound to it: as login and pairing leave them.
     */
    private SimulatedTransmitter transmitterInRange(long startMillis) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Turns radio and network on in the test host and grants both location permissions.
        SdkTestHost.radioAndNetworkOn(app, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // behind the SDK's account check: the token a passed check leaves
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit();
        post("/api/glucose/zenlator2/pair", "{\"deviceSn\":\"" + SN + "\",\"force\":true}");
        // The simulated sensor reads 100 + minute % 50 mg/dL, so its values cycle between 100 and
        // 149.
        SimulatedTransmitter sim = SimulatedTransmitter.configure(SN, startMillis,
                minute -> 100.0 + minute % 50, 200);
        // as login leaves them: the number, and the time uploads resume from (here two hours back)
        SharedManager.userConfig.edit().putString("deviceSn", SN).putString("deviceType", "zenlator2")
                .putString("deviceEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        new Date(System.currentTimeMillis() - 120 * MINUTE))).commit();
        // Cleared before cgmInit2 so that the init starts with no instance set.
        CGMUtil.instance2 = null;
        CGMUtil.cgmInit2("project-secret", app);
        return sim;
    }

    @Test
    public void liveReadingOfTheTransmitterShowsAndReachesTheServer() throws Exception {
        // The sensor started three hours ago, one hour before the time that uploads resume from.
        SimulatedTransmitter sim = transmitterInRange(System.currentTimeMillis() - 3 * 60 * MINUTE);
        HomeDataActivity home = openDataTab();
        // the page shows the transmitter's latest reading in mmol/L
        waitFor("the live reading", () -> {
            SensorStatusEntity status = CGMManager.Companion.instance().getSensorStatus();
            return status != null && status.getGlucose() != null && status.getTimeOffset() != null
                    && home.binding.tvData.getVisibility() == View.VISIBLE
                    && home.binding.tvData.getText().toString().equals(
                    String.valueOf(Math.round(sim.glucoseAt(status.getTimeOffset()) / 18.0 * 10) / 10.0));
        });

        waitFor("the readings on the server", () -> {
            try {
                // Splitting on "deviceTime" gives one piece more than there are readings, so a
                // length above 100 needs at least 100 readings from the last 24 hours on the
                // server.
                return post("/api/app/data/getCurrentBg", "{\"hourRange\":24}").split("\"deviceTime\"").length > 100;
            } catch (IOException e) {
                // A failing request ends the wait with an error instead of being retried.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void pushedUrlOpensItsPage() {
        openDataTab();
        String url = "https://portal.example/patient/information/notices?id=7";
        // A push arrives as a new intent to the running main activity, with "from" set to "push"
        // and the target address.
        main.onNewIntent(new Intent(main, MainTabActivity.class).putExtra("from", "push").putExtra("url", url));
        Intent page = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(QuickWebLoader.class.getName(), page.getComponent().getClassName());
        assertEquals(url, pageOf(page));
    }

    @Test
    public void expiredSensorAsksToUnpair() throws Exception {
        // The sensor started LIFE_DAYS days and one hour ago, so its life has run out when the
        // page first reads its status.
        transmitterInRange(System.currentTimeMillis() - (SimulatedTransmitter.LIFE_DAYS * 24 + 1) * 60 * MINUTE);
        HomeDataActivity home = openDataTab();
        // expiredDialog is a private field; it is read by reflection until the page has created
        // it.
        waitFor("the expired-sensor dialog", () -> ReflectionHelpers.getField(home, "expiredDialog") != null);
        Dialog dialog = ReflectionHelpers.getField(home, "expiredDialog");
        assertTrue(dialog.isShowing());
        ArrayList<View> unpair = new ArrayList<>();
        // The button is found by its label, and the first view carrying that label is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(unpair, "解配", View.FIND_VIEWS_WITH_TEXT);
        unpair.get(0).performClick();
        // The start is recorded on the application shadow, not on main.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmitterNumberActivity.class.getName(), next.getComponent().getClassName());
        // A "from" of 2 opens the number screen in its my-device mode for SN.
        assertEquals(2, next.getIntExtra("from", 0));
        assertEquals(SN, next.getStringExtra("deviceSn"));
    }
}
