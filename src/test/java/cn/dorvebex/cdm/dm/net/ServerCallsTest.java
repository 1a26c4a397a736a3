/*
 * Checks the presenters end to end against a stub server that answers from what the app uploaded
 * earlier. setUp starts the server on a free port, puts its address in "dm.hosts", signs in and
 * builds a PairPresenter and a DataPresenter whose recording views all write into got. Every test
 * calls a presenter method and then await pulls the view callback's argument out of got, pumping
 * the main looper until it arrives. readings builds uploads as minute offsets before end, and
 * pairAndUpload is the usual first step of a test.
 */
package cn.dorvebex.cdm.dm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.dorvebex.cdm.dm.android.bean.CalibrateBean;
import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DateBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.EventCountBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.bean.NewNoticeBean;
import cn.dorvebex.cdm.dm.android.bean.PayInfoBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.android.bean.TokenStateBean;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.android.presenter.CalibratePresenter;
import cn.dorvebex.cdm.dm.android.presenter.DataPresenter;
import cn.dorvebex.cdm.dm.android.presenter.HomePresenter;
import cn.dorvebex.cdm.dm.android.presenter.LoginPresenter;
import cn.dorvebex.cdm.dm.android.presenter.LogoutPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PairPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PayPresenter;
import cn.dorvebex.cdm.dm.android.presenter.SettingPresenter;
import cn.dorvebex.cdm.dm.android.view.CalibrateView;
import cn.dorvebex.cdm.dm.android.view.DataView;
import cn.dorvebex.cdm.dm.android.view.HomeView;
import cn.dorvebex.cdm.dm.android.view.LoginView;
import cn.dorvebex.cdm.dm.android.view.LogoutView;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.android.view.PayView;
import cn.dorvebex.cdm.dm.android.view.SettingView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.CGMHistoryEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.talmeria.xlib.state.SensorStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The presenters' calls go through OkHttp3Utils, ApiManager and GsonObjectCallback to the
 * replacement server (stubs/server), which answers from what the app sent before.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private static final long MINUTE = 60_000L;
    private static final String SN = "SN100";
    /**
     * Shared by every recording view and by the download callback, which may write from another
     * thread while await reads it.
     */
    private final Map<String, Object> got = new ConcurrentHashMap<>();
    /**
     * The start of the current minute minus one minute; for example, 10:05:42 gives 10:04:00, so
     * all test readings fall on whole minutes in the past.
     */
    private final long end = System.currentTimeMillis() / MINUTE * MINUTE - MINUTE;
    private StubServer server;
    private PairPresenter pair;
    private DataPresenter data;

    @Before
    public void setUp() throws IOException {
        server = new StubServer();
        server.start(0);
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port());
        signIn("13800000001");
        pair = new PairPresenter(view(PairView.class));
        data = new DataPresenter(view(DataView.class));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dm.hosts");
    }

    /**
     * Also returns the token for tests that need it in a URL.
     */
    private String signIn(String phone) {
        String token = server.signIn(phone);
        SharedManager.userConfig.edit().putString("user_token", token).commit();
        return token;
    }

    /** A plain GET as the app's downloads make it; the answer's first bytes. */
    private String download(String url) throws InterruptedException {
        OkHttp3Utils.download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                got.put("download", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                got.put("download", response.body().string());
            }
        });
        // The body, or the failure's text, is recorded under "download" and picked up by await.
        return await("download");
    }

    /** A view that records each callback's argument under the method's name. */
    private <V> V view(Class<V> type) {
        return RecordingView.of(type, got);
    }

    @SuppressWarnings("unchecked")
    private <T> T await(String callback) throws InterruptedException {
        // At most 1000 rounds, each running the looper and sleeping 10 ms, which means at least 10
        // seconds before giving up.
        for (int i = 0; i < 1000 && !got.containsKey(callback); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + callback, got.containsKey(callback));
        // The entry is removed, so that a later await of the same callback waits for a new call.
        return (T) got.remove(callback);
    }

    /** Readings at end - minutesBeforeEnd, in mg/dL. */
    private CGMDataEntity readings(int fromMinute, int toMinute, int mg) {
        List<CGMHistoryEntity> list = new ArrayList<>();
        for (int m = fromMinute; m >= toMinute; m--) {
            CGMHistoryEntity h = new CGMHistoryEntity();
            h.setDeviceSn(SN);
            h.setTimeOffset(1000 - m);
            h.setGlucose(mg + m);
            h.setGlucoseIsValid(1);
            h.setDeviceTime(new Date(end - m * MINUTE));
            list.add(h);
        }
        CGMDataEntity entity = new CGMDataEntity();
        entity.setHistoryList(list);
        entity.setBufferList(new ArrayList<>());
        return entity;
    }

    /**
     * The upload window is the hour ending at end, and both pairing and upload must answer code 0.
     */
    private void pairAndUpload(CGMDataEntity entity) throws InterruptedException {
        pair.doPair2(SN, true, 0);
        assertEquals(0, this.<CommonBean>await("doPair").getCode());
        pair.cgmHistoriesChange2(entity, end - 60 * MINUTE, end);
        assertEquals(0, this.<CommonBean>await("cgmHistoriesChange").getCode());
    }

    @Test
    public void uploadedReadingsComeBackInTodayAndDay() throws Exception {
        pairAndUpload(readings(59, 0, 90));

        data.getTodayBg(6);
        TodayBean today = await("getTodayBg");
        // All 60 uploaded readings come back, and the current value 5.0 is the newest 90 mg/dL
        // reading divided by 18.
        assertEquals(60, today.getData().getGlucoseList().size());
        assertEquals(5.0, today.getData().getGlucose().getGlucose(), 0.001);
        assertEquals(SN, today.getData().getBind().getDeviceSn());
        assertEquals(0, today.getData().getBind().getStatus());

        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(end));
        // Only readings on end's calendar day count, because the last hour can cross midnight.
        int sameDay = 0;
        for (int m = 0; m < 60; m++) {
            sameDay += day.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(end - m * MINUTE))) ? 1 : 0;
        }
        data.getHistoryOneDay(day);
        HistoryDayBean history = await("getHistoryOneDay");
        assertEquals(sameDay, history.getData().getGlucoseList().size());
        assertEquals(0.0, history.getData().getGri().getGri(), 0.001);

        pair.getLoadLastDataTime2(SN);
        // The last data time is end itself, given as "yyyy-MM-dd HH:mm:ss".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)), this.<CommonBean>await("getLoadLastDataTime").getData());
        // the same readings again: accepted, nothing new stored
        pair.cgmHistoriesChange2(readings(59, 0, 90), end - 60 * MINUTE, end);
        assertEquals(103, this.<CommonBean>await("cgmHistoriesChange").getCode());
    }

    @Test
    public void gapLeftOpenIsReportedUntilFilled() throws Exception {
        CGMDataEntity upload = readings(59, 40, 100);
        // Minutes 59 to 40 and 29 to 0 are uploaded, which leaves minutes 39 to 30 missing.
        upload.getHistoryList().addAll(readings(29, 0, 100).getHistoryList());
        pairAndUpload(upload);

        pair.getDeletionData(SN);
        List<DeletionDataBean.DataBean> gaps = this.<DeletionDataBean>await("getDeletionData").getData();
        assertEquals(1, gaps.size());
        DeletionDataBean.DataBean gap = gaps.get(0);
        // The reported gap falls strictly between end minus 40 minutes and end minus 29 minutes.
        assertTrue(gap.getStartTime() > end - 40 * MINUTE && gap.getEndTime() < end - 29 * MINUTE);

        // the device has only part of it: the rest is asked for once more, then given up
        pair.historiesChangeBetween(readings(39, 35, 100), gap.getStartTime(), gap.getEndTime(), gap.getDeletionPk());
        assertEquals(0, this.<CommonBean>await("historiesChangeBetween").getCode());
        pair.getDeletionData(SN);
        DeletionDataBean.DataBean rest = this.<DeletionDataBean>await("getDeletionData").getData().get(0);
        // Minutes 39 to 35 are now filled, so what is still missing lies after end minus 35
        // minutes.
        assertTrue(rest.getStartTime() > end - 35 * MINUTE && rest.getEndTime() < end - 29 * MINUTE);
        // An empty upload for the rest closes the gap. After that none is reported, and today
        // holds 20 + 5 + 30 = 55 readings.
        pair.historiesChangeBetween(new CGMDataEntity(), rest.getStartTime(), rest.getEndTime(), rest.getDeletionPk());
        await("historiesChangeBetween");
        pair.getDeletionData(SN);
        assertTrue(this.<DeletionDataBean>await("getDeletionData").getData().isEmpty());
        data.getTodayBg(6);
        assertEquals(55, this.<TodayBean>await("getTodayBg").getData().getGlucoseList().size());
    }

    @Test
    public void warnFollowsReadingAndAlarmSetting() throws Exception {
        pair.doPair2(SN, true, 0);
        await("doPair");
        // Status 250 marks warn and 120 does not; once the alarm setting is 0, even 250 no longer
        // warns.
        pair.cgmStatusChange2(SN, new SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, new Date(), 250f, 900));
        assertTrue(this.<CgmStatusBean>await("cgmStatus").getData().isWarn());
        pair.cgmStatusChange2(SN, new SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, new Date(), 120f, 901));
        assertFalse(this.<CgmStatusBean>await("cgmStatus").getData().isWarn());

        new SettingPresenter(view(SettingView.class)).updateBgAlarm(0);
        assertEquals(0, this.<CommonBean>await("updateBgAlarm").getCode());
        pair.cgmStatusChange2(SN, new SensorStatusEntity(SensorStatus.SENSOR_STATUS_NORMAL, null, null, new Date(), 250f, 902));
        assertFalse(this.<CgmStatusBean>await("cgmStatus").getData().isWarn());
    }

    @Test
    public void logoutRevokesToken() throws Exception {
        LoginPresenter login = new LoginPresenter(view(LoginView.class));
        login.doTokenState();
        assertTrue(this.<TokenStateBean>await("getTokenState").getData().isTokenIsValid());
        new SettingPresenter(view(SettingView.class)).logout();
        assertEquals(0, this.<CommonBean>await("logout").getCode());
        login.doTokenState();
        assertFalse(this.<TokenStateBean>await("getTokenState").getData().isTokenIsValid());
        // With the token revoked, data calls fail with a non-zero code and no data.
        data.getTodayBg(6);
        TodayBean today = await("getTodayBg");
        assertNotEquals(0, today.getCode());
        assertNull(today.getData());
    }

    @Test
    public void deviceOfAnotherAccountIsRefused() throws Exception {
        pair.doPair2(SN, true, 0);
        assertEquals(0, this.<CommonBean>await("doPair").getCode());
        signIn("13800000002");
        // The device is still bound to the first account, so the second account's pairing is
        // refused with a non-zero code and a message.
        pair.doPair2(SN, true, 0);
        CommonBean refused = await("doPair");
        assertNotEquals(0, refused.getCode());
        assertFalse(refused.getMsg().isEmpty());
    }

    @Test
    public void unpairingNeedsABoundDevice() throws Exception {
        // Unpairing fails while nothing is bound; once the device is paired it succeeds and leaves
        // the bind status at -2.
        pair.toUnpairOther();
        assertNotEquals(0, this.<CommonBean>await("toUnpairOther").getCode());
        pair.doPair2(SN, true, 0);
        await("doPair");
        pair.toUnpairOther();
        assertEquals(0, this.<CommonBean>await("toUnpairOther").getCode());
        data.getTodayBg(6);
        assertEquals(-2, this.<TodayBean>await("getTodayBg").getData().getBind().getStatus());
    }

    @Test
    public void finishedUseIsListedWithItsReport() throws Exception {
        pairAndUpload(readings(59, 0, 90));
        // Ending the use is what makes it appear, with a report, in the user's history.
        pair.doUnPair2(true, 0, false);
        assertEquals(0, this.<CommonBean>await("doUnPair2").getCode());

        pair.getUserHistoryList(1, 10);
        UserHistoryBean.DataBean history = this.<UserHistoryBean>await("getUserHistoryList").getData();
        assertEquals(1, history.getHisList().size());
        UserHistoryBean.DataBean.HisListBean use = history.getHisList().get(0);
        assertEquals(SN, use.getDeviceSn());
        assertTrue(use.isHasDown());
        // The time-in-range percentage of this use comes back as 100.
        assertEquals(100.0, use.getTir().getNumParcent(), 0.001);

        pair.getDownPDF(use.getId());
        String path = this.<CommonBean>await("doDownPDF").getData();
        assertTrue(path.contains("pdf/"));
        // The path the server gives is fetched under the portal host, and the answer has to begin
        // with the PDF header.
        assertTrue(download("https://portal.example/" + path).startsWith("%PDF-"));
    }

    @Test
    public void onlySuccessfulCalibrationsAreListed() throws Exception {
        pair.doPair2(SN, true, 0);
        await("doPair");
        CalibratePresenter calibrate = new CalibratePresenter(view(CalibrateView.class));
        // Only the call with "1" and "ok" is listed; the one with "0" and "failed" is left out.
        calibrate.saveCalibrate(6.5, "1", "ok", "0");
        await("saveCalibrate");
        calibrate.saveCalibrate(7.2, "0", "failed", "0");
        await("saveCalibrate");
        calibrate.getCalibratList();
        List<CalibrateBean.DataBean> list = this.<CalibrateBean>await("getCalibratList").getData();
        assertEquals(1, list.size());
        assertEquals("6.5", list.get(0).getGlucose());
        assertEquals(SN, list.get(0).getDeviceSn());
    }

    @Test
    public void longHighRunIsAnAbnormalEventAndMarksTheDay() throws Exception {
        // Thirty minutes at 270 to 299 mg/dL count as one abnormal event, whose lastTime is the
        // run's first reading at end minus 29 minutes.
        pairAndUpload(readings(29, 0, 270));

        data.getAbnormalEventCount();
        EventCountBean.DataBean events = this.<EventCountBean>await("getAbnormalEventCount").getData();
        assertEquals(1, events.getCount());
        assertEquals(end - 29 * MINUTE, events.getLastTime());

        data.getBgOverviewList(new SimpleDateFormat("yyyyMM").format(new Date(end)));
        List<DateBean.DataBean> days = this.<DateBean>await("getBgOverviewList").getData();
        // The month overview's last day is end's day, marked with level 3.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(end)), days.get(days.size() - 1).getDate());
        assertEquals(3, days.get(days.size() - 1).getLevel());
    }

    @Test
    public void unregisterEndsTheAccountAndFreesItsDevice() throws Exception {
        pair.doPair2(SN, true, 0);
        await("doPair");
        // Unregistering makes the token invalid and releases the device, so a new account can then
        // pair the same serial number.
        new LogoutPresenter(view(LogoutView.class)).doUnregister();
        assertEquals(0, this.<CommonBean>await("unregister").getCode());
        new LoginPresenter(view(LoginView.class)).doTokenState();
        assertFalse(this.<TokenStateBean>await("getTokenState").getData().isTokenIsValid());
        signIn("13800000002");
        pair.doPair2(SN, true, 0);
        assertEquals(0, this.<CommonBean>await("doPair").getCode());
    }

    @Test
    public void sensorInfoSetsWhenTheUseEnds() throws Exception {
        pair.doPair2(SN, true, 0);
        await("doPair");
        SensorEntity sensor = new SensorEntity(SN);
        sensor.setSensorStartTime(new Date(end - 3600_000L));
        sensor.setSensorLifeTime(10);
        pair.getSensorInfo(sensor);
        assertEquals(0, this.<CommonBean>await("getSensorInfo").getCode());
        data.getTodayBg(6);
        TodayBean.BindBean bind = this.<TodayBean>await("getTodayBg").getData().getBind();
        // The end time is the sensor start plus its life in days: (end - 3,600,000) + 10 ×
        // 86,400,000 ms.
        assertEquals(end - 3600_000L + 10 * 86_400_000L, bind.getEndTime());
    }

    @Test
    public void noticeOfPairingIsNewUntilTheNoticePageIsRead() throws Exception {
        String token = signIn("13800000003");
        pair.doPair2(SN, true, 0);
        await("doPair");
        data.getNewNotice();
        assertTrue(this.<NewNoticeBean>await("getNewNotice").getData().isHasNotices());
        // Opening the notices page with this token lists the paired device, and after that the
        // notice is no longer new.
        assertTrue(download("https://portal.example/patient/information/notices?token=" + token).contains(SN));
        data.getNewNotice();
        assertFalse(this.<NewNoticeBean>await("getNewNotice").getData().isHasNotices());
    }

    @Test
    public void appKeyIsHandedOut() throws Exception {
        HomeView home = view(HomeView.class);
        new HomePresenter(home).getAppKey2();
        CommonBean key = await("getAppKey");
        assertEquals(0, key.getCode());
        assertFalse(key.getData().isEmpty());
        // the presenter holds its view weakly
        Reference.reachabilityFence(home);
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        PayPresenter pay = new PayPresenter(view(PayView.class));
        pay.getPayInfo(1, "42");
        // Billing answers unsuccessful for pay info, and its charge text contains "success":false.
        assertFalse(this.<PayInfoBean>await("getPayInfo").isSuccess());
        pay.getCharge(1, "42", "alipay");
        assertTrue(this.<String>await("getCharge").contains("\"success\":false"));
    }

    @Test
    public void unreachableServerEndsInToError() throws Exception {
        // With the server stopped before the call, the presenter ends in toError with a non-empty
        // message.
        server.stop();
        data.getTodayBg(6);
        assertFalse(this.<String>await("toError").isEmpty());
    }
}
