/*
 * Drives a web page's bridge calls to the nativeCommon, media, wechat and download modules through
 * the BridgePage base, and checks what each call leaves behind: started intents and the activities
 * built from them, the status bar colour, EventBus posts, Logan files, Bluetooth and permission
 * answers, share dialogs and saved files. Each test passes a module name, a method name and a JSON
 * argument string, then reads the answer's code, msg or result fields, or the side effect. The
 * download test first builds a report on the local server through reportPath and post, which send
 * the stored user token.
 */
package cn.dorvebex.cdm.dm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import cn.dorvebex.cdm.dm.android.activity.PDFActivity;
import cn.dorvebex.cdm.dm.android.activity.PayActivity;
import cn.dorvebex.cdm.dm.android.activity.SettingActivity;
import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.util.MShareUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.dianping.logan.Logan;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.CGMHistoryEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * nativeCommon, media, wechat and download as a page calls them. The WeChat SDK's classes carry no
 * stack map frames, which a JVM (unlike Android) refuses: instrumenting them rewrites them with frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class PageModulesTest extends BridgePage {
    /**
     * Collects EventBus posts in arrival order; the status bar test reads positions 0 and 1, so it
     * relies on each of its two calls posting one event, in call order.
     */
    private final List<EventBusModel> events = new ArrayList<>();

    /**
     * EventBus finds this subscriber through the annotation, and it receives posts only while this
     * instance is registered.
     */
    @Subscribe
    public void onEvent(EventBusModel event) {
        events.add(event);
    }

    @Test
    public void pageOpensTheScreensItAsksFor() throws Exception {
        // Each launch is read back through started and then built with Robolectric up to setup, so
        // the extras must be enough for the activity not to finish itself at once.
        send("nativeCommon", "settings", "{\"isBloodSugarAlarm\":1}");
        Intent settings = started();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("isBloodSugarAlarm", 0));
        assertFalse(Robolectric.buildActivity(SettingActivity.class, settings).setup().get().isFinishing());

        send("nativeCommon", "toPay", "{\"businessType\":2,\"businessPk\":\"77\"}");
        Intent pay = started();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("businessType", 0));
        assertEquals("77", pay.getStringExtra("businessPk"));
        assertFalse(Robolectric.buildActivity(PayActivity.class, pay).setup().get().isFinishing());

        // The dial intent carries the number as a tel URI, so number 10086 must become tel:10086.
        assertEquals(1, call("nativeCommon", "callPhone", "{\"number\":\"10086\"}").getInt("code"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // signed in with a valid token and a complete profile: the main tabs
        SharedManager.userConfig.edit().putInt("is_complete", 1).commit();
        assertEquals(1, call("nativeCommon", "openLoginPage", "{}").getInt("code"));
        assertEquals("cn.dorvebex.cdm.dm.android.activity.MainTabActivity", started().getComponent().getClassName());
    }

    @Test
    public void pageChangesTheStatusBarAndTellsTheOtherScreens() throws Exception {
        // Both sides go through Color.parseColor, so the string compares as the same int the
        // window holds.
        send("nativeCommon", "changeColor", "{\"color\":\"#12AB34\"}");
        assertEquals(Color.parseColor("#12AB34"), page.getWindow().getStatusBarColor());

        // Registering only around the two calls keeps other posts out of events, and the finally
        // block unregisters even when an assertion fails, so this instance does not stay on the
        // default bus.
        EventBus.getDefault().register(this);
        try {
            assertEquals(1, call("nativeCommon", "updateMainAnalysis", "{\"periodId\":5}").getInt("code"));
            assertEquals(1, call("nativeCommon", "selectMainTab", "{\"position\":2,\"param\":\"bg\"}").getInt("code"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // periodId 5 and position 2 both land in index, so the two methods map their number
        // argument into the same field, with param bg carried beside it.
        assertEquals("updateMainAnalysis", events.get(0).event);
        assertEquals(5, events.get(0).index);
        assertEquals("selectMainTab", events.get(1).event);
        assertEquals(2, events.get(1).index);
        assertEquals("bg", events.get(1).param);
    }

    @Test
    public void theDaysLogReachesTheLogServer() throws Exception {
        // Today's date in yyyy-MM-dd form picks the day's log to upload and is the key looked up
        // in Logan.getAllFilesInfo.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String json = "{\"date\":\"" + today + "\",\"url\":\"https://logan.example/logan/upload.json\"}";
        // Writing a line and then flushing with Logan.f makes today's file exist before its upload
        // is asked for.
        Logan.w("a line for the log server", 2);
        Logan.f();

        assertEquals(1, call("nativeCommon", "getNetWorkInfo", json).getInt("code"));
        // the server took it (it answers 200 only for a log it stored) and the day's file is removed
        // after the answer
        waitFor("the day's log removed", () -> !Logan.getAllFilesInfo().containsKey(today));

        // A second line recreates today's file after the first upload removed it, so logUpload has
        // something to send.
        Logan.w("another line", 2);
        Logan.f();
        assertEquals(1, call("nativeCommon", "logUpload", json).getInt("code"));
        waitFor("the day's log removed", () -> !Logan.getAllFilesInfo().containsKey(today));
    }

    @Test
    public void logUploadOfADayWithoutLogSaysNoUploadHappened() throws Exception {
        // A day with no Logan file must be answered with code 0 and a message, and must leave no
        // toast behind.
        JSONObject answer = call("nativeCommon", "logUpload", "{\"date\":\"2001-01-01\",\"url\":\"https://logan.example/logan/upload.json\"}");

        assertEquals(0, answer.getInt("code"));
        assertEquals("该时间没有记录", answer.getString("msg"));
        assertNull("a success toast for an upload that did not happen", ShadowToast.getLatestToast());
    }

    @Test
    public void getBluetoothInfoAnswersTheAdapterState() throws Exception {
        // An enabled adapter maps to bluetoothState 1.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        assertEquals(1, call("nativeCommon", "getBluetoothInfo", "{}").getJSONObject("result").getInt("bluetoothState"));

        // With Bluetooth marked unsupported the call still answers code 1 but reports state -1.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        JSONObject none = call("nativeCommon", "getBluetoothInfo", "{}");
        assertEquals(1, none.getInt("code"));
        assertEquals(-1, none.getJSONObject("result").getInt("bluetoothState"));
    }

    @Test
    public void mediaAsksForAndChecksPermissions() throws Exception {
        // The permission argument is one comma-separated string, which must be split into the two
        // names in the order given.
        send("media", "requestPermission", "{\"permission\":\"android.permission.CAMERA,android.permission.RECORD_AUDIO\"}");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);

        String json = "{\"permission\":\"android.permission.RECORD_AUDIO\"}";
        // Without a grant the answer is false; after the grant the same JSON yields true, so the
        // check reads the current grant on each call.
        assertFalse(call("media", "checkPermission", json).getJSONObject("result").getBoolean("hasPermission"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(call("media", "checkPermission", json).getJSONObject("result").getBoolean("hasPermission"));
    }

    @Test
    public void wechatCallsReportThatThereIsNoWechatClient() throws Exception {
        // Robolectric has no WeChat client installed, so authRequest answers code 0 with a message
        // that says so.
        JSONObject auth = call("wechat", "authRequest", "{}");
        assertEquals(0, auth.getInt("code"));
        assertTrue(auth.getString("msg"), auth.getString("msg").contains("WeChat client is not installed"));

        // share opens a sheet instead of answering at once; its id is kept so answer can collect
        // the reply after a grid item is clicked.
        String share = send("wechat", "share", "{\"title\":\"t\",\"text\":\"x\",\"imageUrl\":\"\",\"url\":\"https://app.example/s?a=1\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView grid = sheet.findViewById(cn.dorvebex.cdm.dm.R.id.gv_share);
        // Item 0 is the friend target; clicking it with no client answers code 0 and closes the
        // sheet.
        grid.performItemClick(grid, 0, 0);
        assertEquals(0, answer(share, 10).getInt("code"));
        assertFalse(sheet.isShowing());

        // Moments: the page's own link, its bf parameter replaced by the Moments tag
        send("wechat", "share", "{\"title\":\"t\",\"url\":\"https://app.example/s?b=2&bf=x\"}");
        // Item 1 rewrites only the bf value and keeps b=2, so bf=x becomes bf=WechatMoments.
        grid = ShadowDialog.getLatestDialog().findViewById(cn.dorvebex.cdm.dm.R.id.gv_share);
        grid.performItemClick(grid, 1, 1);
        assertEquals("https://app.example/s?b=2&bf=WechatMoments", MShareUtil.getShareBean().url);
        // a friend gets the link of the page that shares now
        send("wechat", "share", "{\"title\":\"t\",\"url\":\"https://app.example/s?c=3\"}");
        // Each share opens a new dialog, so the grid is taken again from the latest one.
        grid = ShadowDialog.getLatestDialog().findViewById(cn.dorvebex.cdm.dm.R.id.gv_share);
        grid.performItemClick(grid, 0, 0);
        // getShareBean is read statically, so this checks it now holds the newest share's URL,
        // left unchanged because it has no bf parameter.
        assertEquals("https://app.example/s?c=3", MShareUtil.getShareBean().url);

        JSONObject img = call("wechat", "shareImg", "{\"imageUrl\":\"https://cdm.example/a.png\"}");
        assertEquals(0, img.getInt("code"));
    }

    @Test
    public void wechatCallsWithoutAnAnswerRun() throws Exception {
        // no WeChat client: the WeChat SDK sends nothing; a failing method would be answered with code 0
        assertNull(answer(send("wechat", "openCustomerServiceChat", "{\"corpId\":\"c1\",\"url\":\"https://work.example/kf\"}"), 2));
        assertNull(answer(send("wechat", "launchMiniProgram", "{\"userName\":\"gh_1\",\"path\":\"p\",\"miniporgramType\":0}"), 2));
        // trackData is passed as a nested JSON object rather than a string; like the two calls
        // above, no answer is expected.
        assertNull(answer(send("nativeCommon", "burialPointMethod", "{\"trackCode\":\"YTT_x\",\"trackName\":\"x\",\"trackData\":{\"a\":1}}"), 2));
    }

    @Test
    public void downloadFileSavesTheReportAndOpensIt() throws Exception {
        // The report path contains pdf/, and the part after it is the file name expected under the
        // public Downloads directory.
        String report = reportPath();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), report.split("pdf/")[1]);
        // The Downloads directory is created first so the saved file has a parent to land in.
        file.getParentFile().mkdirs();

        send("download", "downloadFile", "{\"fileUrl\":\"https://portal.example/" + report + "\"}");

        Intent pdf = started();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(file.getName(), pdf.getStringExtra("fileName"));
        // The first four bytes must be %PDF, which shows the saved file holds a PDF body and not
        // an error page.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), 0, 4));
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
        // The viewer's filePath must equal the full saved path built from the fileName extra.
        assertEquals(file.getPath(), viewer.filePath);

        // its share button, with no page's share before it in this process
        MShareUtil.activity = null;
        // Clearing the static activity and callback makes the share button run as if no page had
        // shared in this process; idling the main looper then runs what the click posts, so the
        // test passes as long as nothing throws.
        MShareUtil.callback = null;
        viewer.findViewById(cn.dorvebex.cdm.dm.R.id.img_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadFileOfAMissingReportKeepsNoFile() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gone.pdf");
        file.getParentFile().mkdirs();

        send("download", "downloadFile", "{\"fileUrl\":\"https://portal.example/report/pdf/gone.pdf\"}");

        // The toast marks the end of the download, so waiting for it makes the missing file and
        // absent activity final rather than early.
        waitFor("the download's toast", () -> ShadowToast.getLatestToast() != null);
        assertFalse(file.exists());
        assertNull(shadowOf(page).getNextStartedActivity());

        // a download cut short keeps no part of the file, so the next try downloads it again
        File cut = new File(file.getParentFile(), "cut.pdf");
        // Port 0 lets the system choose a free port on loopback, with a backlog of 1; dm.hosts is
        // set to that address so the download connects here.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("dm.hosts", "http://127.0.0.1:" + dropping.getLocalPort());
            // The first download's toast is cleared so the wait below sees only this download's
            // toast.
            ShadowToast.reset();
            send("download", "downloadFile", "{\"fileUrl\":\"https://portal.example/report/pdf/cut.pdf\"}");
            try (Socket s = dropping.accept()) {
                // The header promises 4096 bytes, but only a few follow before the socket closes,
                // so the body is cut short.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n%PDF-1.4 part".getBytes());
            }
            waitFor("the download's toast", () -> ShadowToast.getLatestToast() != null);
        }
        // No part of cut.pdf may remain and no viewer may start after the short body.
        assertFalse(cut.exists());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** A period with readings on the server, as the pairing screens leave it, and its report's path. */
    private String reportPath() throws Exception {
        String sn = "SIMB000016";
        // Rounds down to a whole minute, so 1,000,059,999 ms becomes 1,000,020,000.
        long end = System.currentTimeMillis() / 60_000 * 60_000;
        List<CGMHistoryEntity> list = new ArrayList<>();
        // Thirty readings a minute apart: m=30 gets offset 1, glucose 130 and time end minus 30
        // minutes, while m=1 gets offset 30, glucose 101 and end minus 1 minute, so offsets rise
        // as time moves forward.
        for (int m = 30; m >= 1; m--) {
            CGMHistoryEntity h = new CGMHistoryEntity();
            h.setDeviceSn(sn);
            h.setTimeOffset(31 - m);
            h.setGlucose(100 + m);
            h.setGlucoseIsValid(1);
            h.setDeviceTime(new Date(end - m * 60_000L));
            list.add(h);
        }
        CGMDataEntity data = new CGMDataEntity();
        data.setHistoryList(list);
        data.setBufferList(new ArrayList<>());
        // Pairing the serial comes before sending histories, and the history window starts at end
        // minus 31 minutes so it holds the earliest reading at end minus 30.
        post("/api/glucose/zenlator2/pair", ApiManager.doPair2(sn, true, 0));
        post("/api/glucose/zenlator2/historiesChange", ApiManager.cgmHistoriesChange2(data, end - 31 * 60_000L, end));
        // A page of size 1 gives the first history entry, whose id is passed to downPDF; that
        // call's data field is the report path returned.
        int id = post("/api/app/getHistoryList", "{\"page\":1,\"size\":1}").getAsJsonObject("data")
                .getAsJsonArray("hisList").get(0).getAsJsonObject().get("id").getAsInt();
        return post("/api/app/downPDF", ApiManager.getDownPDF(id)).get("data").getAsString();
    }

    private JsonObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + path)
                .header("token", SharedManager.userConfig.getString("user_token", ""))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // Try-with-resources closes the response, and the body must parse as a JSON object,
        // otherwise getAsJsonObject throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
