/*
 * Robolectric tests of EmitterNumberActivity in its my-device mode, using helpers and fields
 * inherited from PairingTestBase. Most tests bind a transmitter on the stub server with
 * bindOnServer and store it in the session, then open the screen, press a button and confirm the
 * latest dialog. They then wait until the SDK, the session and the server all agree. The report
 * tests drive the device-history adapter's rows directly, follow a download into the public
 * Downloads folder and the PDF reader, and use a raw socket that cuts a download short.
 */
package cn.dorvebex.cdm.dm.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.adapter.DeviceHistoryListAdapter;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.talmeria.xlib.ble.device.TransmitterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * "My device" (EmitterNumberActivity from=2): the bound transmitter, unpairing and force-deleting
 * it, the device-use history and its report.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest extends PairingTestBase {

    /** The server has the transmitter bound, as a finished pairing leaves it. */
    private void bindOnServer(String sn) throws Exception {
        // The server must answer code 0. The history test relies on each call adding one use
        // period.
        assertEquals(0, post("/api/glucose/zenlator2/pair", "{\"deviceSn\":\"" + sn + "\",\"force\":true,\"state\":0}").get("code").getAsInt());
        // deviceSn and deviceType in the session are what unpairing must clear, as assertUnpaired
        // checks.
        SharedManager.userConfig.edit().putString("deviceSn", sn).putString("deviceType", "zenlator2").commit();
    }

    private EmitterNumberActivity openMyDevice() {
        // A "from" of 2 selects the my-device mode; the number and type come with the intent.
        Intent intent = new Intent(app, EmitterNumberActivity.class).putExtra("from", 2)
                .putExtra("deviceSn", SN).putExtra("cgmType", "zenlator2");
        return Robolectric.buildActivity(EmitterNumberActivity.class, intent).setup().get();
    }

    /** Confirms the latest message dialog (its right-hand button). */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
    }

    /** The SDK, the stored session and the server have all let the transmitter go. */
    private void assertUnpaired() throws Exception {
        // Three things are checked in turn: the SDK has no default transmitter, the server's
        // latest period no longer ends "至今", and the session's deviceSn is empty. Any exception
        // while reading the period counts as not yet.
        waitFor("the SDK to forget the transmitter", () -> TransmitterManager.Companion.instance().getDefault() == null);
        waitFor("the server's unbinding", () -> {
            try {
                return !"至今".equals(latestPeriod().get("endTimeStr").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("", SharedManager.userConfig.getString("deviceSn", ""));
    }

    /**
     * Searches depth-first for a TextView with exactly this text. A match answers with isShown,
     * which also needs every ancestor to be visible. A hidden match lets the search go on with
     * later siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheDeviceAndUnpairsIt() throws Exception {
        // The transmitter is paired in the SDK and bound on the server before the screen opens.
        pairInSdk();
        bindOnServer(SN);
        EmitterNumberActivity device = openMyDevice();
        assertEquals(SN, device.binding.tvNumber.getText().toString());
        assertEquals("设备品牌：微泰二代", device.binding.tvDeviceName.getText().toString());

        // The test presses unpair and confirms it; the screen closes itself, and then all three
        // places must have let the transmitter go.
        device.binding.tvRelieve.performClick();
        confirm();
        waitFor("the screen to close", device::isFinishing);
        assertUnpaired();
    }

    @Test
    public void forceDeletesTheDevice() throws Exception {
        pairInSdk();
        bindOnServer(SN);
        EmitterNumberActivity device = openMyDevice();
        // Force delete must end the same way as a plain unpair.
        device.binding.tvForceRelieve.performClick();
        confirm();
        waitFor("the screen to close", device::isFinishing);
        assertUnpaired();
    }

    @Test
    public void forceDeleteAfterAFailedUnpairShowsItsOwnMessage() throws Exception {
        // the SDK has no paired transmitter: both operations fail at once
        bindOnServer(SN);
        EmitterNumberActivity device = openMyDevice();
        // Both presses happen without waiting, so the force delete starts after the plain unpair
        // has already failed.
        device.binding.tvRelieve.performClick();
        confirm();
        device.binding.tvForceRelieve.performClick();
        confirm();
        // The loading dialog must carry the force operation's message, not one left from the plain
        // unpair.
        assertEquals("强制解配中", device.loadingDialog.getMessage().toString());
    }

    @Test
    public void usageHistoryPagesIn() throws Exception {
        // Twelve bindings with distinct numbers, SIMH000000 to SIMH000011, give twelve periods.
        // The first page holds 10, and loading more adds the last 2.
        for (int i = 0; i < 12; i++) {
            bindOnServer(String.format("SIMH%06d", i));
        }
        EmitterNumberActivity device = openMyDevice();
        waitFor("the first page", () -> device.historyAdapter.getItemCount() == 10);
        assertEquals(View.VISIBLE, device.binding.layoutHistory.getVisibility());
        device.binding.srlLayout.autoLoadMore();
        waitFor("the second page", () -> device.historyAdapter.getItemCount() == 12);
        // The first binding is last, so the list runs newest first.
        assertEquals("SIMH000000", device.list.get(11).getDeviceSn());
        // The refresh is started only after the load-more has settled back to RefreshState.None.
        waitFor("the end of loading", () -> device.binding.srlLayout.getState() == RefreshState.None);
        device.binding.srlLayout.autoRefresh();
        // A refresh drops the second page and shows the first 10 again.
        waitFor("the first page again", () -> device.historyAdapter.getItemCount() == 10);
    }

    @Test
    public void reportDownloadsAndOpens() throws Exception {
        bindOnServer(SN);
        long now = System.currentTimeMillis();
        StringBuilder readings = new StringBuilder();
        // Thirty readings a minute apart, from 30 to 1 minutes back, of 130 down to 101 mg/dL, all
        // marked valid.
        for (int m = 30; m >= 1; m--) {
            readings.append(readings.length() == 0 ? "" : ",").append("{\"deviceSn\":\"").append(SN)
                    .append("\",\"time\":").append(now - m * 60_000L).append(",\"glucose\":").append(100 + m).append(",\"valid\":true}");
        }
        post("/api/glucose/zenlator2/historiesChange", "{\"list\":[" + readings + "]}");
        EmitterNumberActivity device = openMyDevice();
        waitFor("the history row", () -> device.historyAdapter.getItemCount() == 1);
        // A row is created against a throwaway parent and bound to position 0 by hand, and then
        // its button is used.
        FrameLayout parent = new FrameLayout(device);
        DeviceHistoryListAdapter.ViewHolder row = device.historyAdapter.createViewHolder(parent, 0);
        device.historyAdapter.bindViewHolder(row, 0);
        assertEquals("下载报告", row.downloadReportText.getText().toString());
        row.downloadReportText.performClick();

        Intent open = nextStarted(device);
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        // The file named in the intent must be in the public Downloads folder and begin with the
        // PDF header.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), open.getStringExtra("fileName"));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF-"));
        // The server's period records the report address, which ends with the saved file's name.
        assertTrue(latestPeriod().get("pdfUrl").getAsString().endsWith(pdf.getName()));

        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, open).setup().get();
        assertEquals(pdf.getPath(), reader.filePath);
        // sharing goes to WeChat, which this machine lacks: the screen says the share failed
        reader.findViewById(R.id.img_right).performClick();
        waitFor("the share result", () -> shows(reader.getWindow().getDecorView(), "分享失败"));
    }

    @Test
    public void aReportDownloadCutShortKeepsNoFile() throws Exception {
        // The folder is created so that the download has somewhere to write.
        File cut = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cut.pdf");
        cut.getParentFile().mkdirs();
        EmitterNumberActivity device = openMyDevice();
        // A plain loopback socket serves the download, and dm.hosts is pointed at it only after
        // the screen has opened.
        try (ServerSocket dropping = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            System.setProperty("dm.hosts", "http://127.0.0.1:" + dropping.getLocalPort());
            device.downloadPdf("report/pdf/cut.pdf", cut, "cut.pdf", false);
            // Connections are accepted until one whose request line names cut.pdf, and the others
            // are closed unanswered. That one gets a header promising 4096 bytes but far fewer
            // bytes, and closing the socket ends the body early.
            for (boolean served = false; !served; ) {
                try (Socket s = dropping.accept()) {
                    served = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains("cut.pdf");
                    if (served) {
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n%PDF-1.4 part".getBytes());
                    }
                }
            }
            // The wait lasts until the download call has ended, before the file is checked.
            waitFor("the download's end", () -> OkHttp3Utils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        }
        // The partial file must have been removed.
        assertFalse(cut.exists());
    }

    @Test
    public void recycledRowForAMissingReportOffersTheDownload() throws Exception {
        // An empty kept.pdf exists, so the row whose pdfUrl ends in that name counts as
        // downloaded.
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kept.pdf");
        new FileOutputStream(kept).close();
        Gson gson = new Gson();
        UserHistoryBean.DataBean.HisListBean read = gson.fromJson(
                "{\"id\":1,\"deviceType\":\"zenlator2\",\"hasDown\":true,\"pdfUrl\":\"report/pdf/kept.pdf\"}", UserHistoryBean.DataBean.HisListBean.class);
        UserHistoryBean.DataBean.HisListBean missing = gson.fromJson(
                "{\"id\":2,\"deviceType\":\"other\",\"hasDown\":true,\"pdfUrl\":\"report/pdf/gone.pdf\"}", UserHistoryBean.DataBean.HisListBean.class);
        DeviceHistoryListAdapter adapter = new DeviceHistoryListAdapter(app);
        adapter.setData(Arrays.asList(read, missing));
        DeviceHistoryListAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("阅读报告", row.downloadReportText.getText().toString());

        // Binding row 1 into the same holder is what list recycling does, so nothing from row 0
        // may stay.
        adapter.bindViewHolder(row, 1);
        // the label decides the click: "阅读报告" would open the reader on a file that is not there
        assertEquals("下载报告", row.downloadReportText.getText().toString());
        // The device name text is empty for the type "other".
        assertEquals("", row.deviceNameText.getText().toString());
    }
}
