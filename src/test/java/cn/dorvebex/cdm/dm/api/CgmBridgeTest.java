/*
 * Checks the nativeCgm bridge module against a simulated transmitter paired through the SDK. JUnit
 * runs BridgePage's openPage before pairTransmitter, so the page is already open when
 * pairTransmitter resets the SDK state, configures a transmitter whose history starts MINUTES ago,
 * pairs it, waits for that history and records the device in the user config. Each test then calls
 * a module method and checks the answer against what the simulator gives at the same time offset,
 * through sim.glucoseAt. unpairTransmitter drops the transmitter after every test.
 */
package cn.dorvebex.cdm.dm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import cn.dorvebex.cdm.dm.android.activity.CalibrateActivity;
import cn.dorvebex.cdm.dm.android.activity.ChoiceWayActivity;
import cn.dorvebex.cdm.dm.android.activity.EmitterNumberActivity;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.SdkTestHost;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.talmeria.xlib.state.SensorStatus;
import com.zenlator.blecomm.SimulatedTransmitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * nativeCgm as a page calls it, with the simulated transmitter paired through the SDK behind its
 * account check (the token a passed check leaves).
 */
@RunWith(RobolectricTestRunner.class)
public class CgmBridgeTest extends BridgePage {
    private static final String SN = "SIMB000015";
    /**
     * This is also the number of rows getHistory2 has to return, one for each minute of history.
     */
    private static final int MINUTES = 7 * 60; // calibration is allowed after the first 6 hours
    private SimulatedTransmitter sim;

    @Before
    public void pairTransmitter() throws Exception {
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit();
        SdkTestHost.radioAndNetworkOn(app);
        // The static is cleared, and the SDK state after it, so no test picks up a connection left
        // by an earlier test.
        CGMUtil.instance2 = null;
        SdkTestHost.clearSdk();
        // History begins MINUTES ago, and the value at minute m is 100 + m % 50, so minute 7 reads
        // 107 and minute 57 reads 107 again.
        sim = SimulatedTransmitter.configure(SN, System.currentTimeMillis() - MINUTES * 60_000L, minute -> 100 + minute % 50, 200);
        // initAndPair reports 0 when pairing succeeded.
        assertEquals(0, SdkTestHost.initAndPair(app, SN));
        SdkTestHost.waitForHistory(MINUTES);
        // The user config names the paired transmitter before any module call is made.
        SharedManager.userConfig.edit().putString("deviceType", "zenlator2").putString("deviceSn", SN).commit();
    }

    @After
    public void unpairTransmitter() {
        // Dropped after every test so that the next pairTransmitter configures a fresh
        // transmitter.
        SdkTestHost.dropTransmitter();
    }

    @Test
    public void getStatus2AnswersTheTransmittersState() throws Exception {
        // Waits until the SDK reports the NORMAL state along with a glucose value, so that
        // getStatus2 has a reading to answer with.
        waitFor("a reading", () -> {
            SensorStatusEntity status = CGMManager.Companion.instance().getSensorStatus();
            return status != null && status.getState() == SensorStatus.SENSOR_STATUS_NORMAL && status.getGlucose() != null;
        });

        JSONObject answer = call("nativeCgm", "getStatus2", "{}");

        // Code 1 marks success in the bridge's answers, and failures come back as code 0.
        assertEquals(1, answer.getInt("code"));
        JSONObject status = answer.getJSONObject("result");
        assertEquals(SensorStatus.SENSOR_STATUS_NORMAL.ordinal(), status.getInt("state"));
        assertTrue(status.getBoolean("isPaired"));
        // The glucose reported is compared with the simulator's value at the time offset the
        // answer reports, within 0.001.
        assertEquals(sim.glucoseAt(status.getInt("timeOffset")), status.getDouble("glucose"), 0.001);
    }

    @Test
    public void getHistory2AnswersTheTransmittersReadings() throws Exception {
        // A startDate of 0 and an endDate of now cover the whole simulated history.
        JSONObject answer = call("nativeCgm", "getHistory2",
                "{\"startDate\":0,\"endDate\":" + System.currentTimeMillis() + ",\"deviceSn\":\"" + SN + "\"}");

        assertEquals(1, answer.getInt("code"));
        Object result = answer.get("result");
        // result may arrive as a JSON object or as a string holding JSON; both are read the same
        // way.
        JSONObject lists = result instanceof JSONObject ? (JSONObject) result : new JSONObject(result.toString());
        JSONArray rows = new JSONArray();
        // Readings are split between historyList and bufferList, and joining them in that order
        // should give one continuous run of time offsets.
        for (String list : new String[]{"historyList", "bufferList"}) {
            for (int i = 0; i < lists.getJSONArray(list).length(); i++) {
                rows.put(lists.getJSONArray(list).getJSONObject(i));
            }
        }
        // 420 rows with offsets 1 through 420; for example, row 0 has offset 1 and glucose 101,
        // and row 49 has offset 50 and glucose 100.
        assertEquals(MINUTES, rows.length());
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            assertEquals(i + 1, row.getInt("timeOffset"));
            assertEquals(sim.glucoseAt(i + 1), row.getInt("glucose"));
        }
    }

    @Test
    public void calibrat2CalibratesTheTransmitter() throws Exception {
        // The value the next reading, offset 421, would have before calibration; the page then
        // calibrates to 30 above it.
        int before = sim.glucoseAt(MINUTES + 1);

        JSONObject answer = call("nativeCgm", "calibrat2", "{\"glucose\":" + (before + 30) + ",\"date\":" + System.currentTimeMillis() + "}");

        assertEquals(answer.toString(), 1, answer.getInt("code"));
        assertTrue(sim.glucoseAt(MINUTES + 1) > before);
        // The default of -1 tells an unset key apart from the 0 the calibration has to leave.
        assertEquals(0, SharedManager.userConfig.getInt("long_time", -1));
    }

    @Test
    public void pageOpensTheDeviceScreens() throws Exception {
        // These methods open screens rather than answering, so the test only sends them and then
        // waits for each started intent in turn.
        send("nativeCgm", "jumpCalibrationPage", "{}");
        Intent calibrate = started();
        assertEquals(CalibrateActivity.class.getName(), calibrate.getComponent().getClassName());
        // Here "from" is the string "1", while unPair below passes "from" as the int 2.
        assertEquals("1", calibrate.getStringExtra("from"));
        // Each screen is built from the intent it received and must not finish itself during
        // setup.
        assertFalse(Robolectric.buildActivity(CalibrateActivity.class, calibrate).setup().get().isFinishing());

        send("nativeCgm", "pair", "{\"deviceType\":\"zenlator2\"}");
        Intent pair = started();
        assertEquals(ChoiceWayActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals("zenlator2", pair.getStringExtra("deviceType"));
        assertFalse(Robolectric.buildActivity(ChoiceWayActivity.class, pair).setup().get().isFinishing());

        send("nativeCgm", "unPair", "{\"deviceSn\":\"" + SN + "\",\"cgmType\":\"zenlator2\"}");
        Intent unpair = started();
        assertEquals(EmitterNumberActivity.class.getName(), unpair.getComponent().getClassName());
        assertEquals(2, unpair.getIntExtra("from", 0));
        assertEquals(SN, unpair.getStringExtra("deviceSn"));
        assertEquals("zenlator2", unpair.getStringExtra("cgmType"));
        assertFalse(Robolectric.buildActivity(EmitterNumberActivity.class, unpair).setup().get().isFinishing());
    }
}
