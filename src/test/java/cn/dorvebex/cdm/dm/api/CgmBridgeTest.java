package cn.dorvebex.cdm.dm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cn.dorvebex.cdm.dm.android.activity.CalibrateActivity;
import cn.dorvebex.cdm.dm.android.activity.ChoiceWayActivity;
import cn.dorvebex.cdm.dm.android.activity.EmitterNumberActivity;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;

import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.device.DeviceModel;
import com.talmeria.xlib.ble.device.TransmitterManager;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.talmeria.xlib.db.DBManager;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * nativeCgm as a page calls it, with the simulated transmitter paired through the SDK behind its
 * account check (the token a passed check leaves).
 */
@RunWith(RobolectricTestRunner.class)
public class CgmBridgeTest extends BridgePage {
    private static final String SN = "SIMB000015";
    private static final int MINUTES = 7 * 60; // calibration is allowed after the first 6 hours
    private SimulatedTransmitter sim;

    @Before
    public void pairTransmitter() throws Exception {
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        CGMUtil.instance2 = null;
        TransmitterManager.Companion.instance().removeDefault();
        if (DBManager.INSTANCE.getWritableDatabase() != null) {
            for (String table : new String[]{"CGMHistoryEntity", "TransmitterEntity", "CalibrateEntity", "BgEntity"}) {
                DBManager.INSTANCE.getWritableDatabase().delete(table, null, null);
            }
        }
        sim = SimulatedTransmitter.configure(SN, System.currentTimeMillis() - MINUTES * 60_000L, minute -> 100 + minute % 50, 200);
        assertEquals(0, sdk(callback -> CGMManager.Companion.instance().init(app, "project-secret", callback)));
        assertEquals(0, sdk(callback -> CGMManager.Companion.instance().pair(SN, callback)));
        waitFor("history sync", () -> {
            DeviceModel model = TransmitterManager.Companion.instance().getDefault();
            return model != null && model.getEntity().getRawIndex() >= MINUTES;
        });
        SharedManager.userConfig.edit().putString("deviceType", "zenlator2").putString("deviceSn", SN).commit();
    }

    @After
    public void unpairTransmitter() {
        DeviceModel model = TransmitterManager.Companion.instance().getDefault();
        if (model != null && model.getController() != null) {
            model.getController().unregister();
        }
        TransmitterManager.Companion.instance().removeDefault();
    }

    private interface SdkCall {
        void run(OperationCallback callback);
    }

    private static int sdk(SdkCall call) throws InterruptedException {
        int[] code = {-1};
        call.run(new OperationCallback() {
            @Override
            public void onSuccess() {
                code[0] = 0;
            }

            @Override
            public void onFailure(int errorCode) {
                code[0] = errorCode;
            }
        });
        waitFor("the SDK's answer", () -> code[0] != -1);
        return code[0];
    }

    @Test
    public void getStatus2AnswersTheTransmittersState() throws Exception {
        waitFor("a reading", () -> {
            SensorStatusEntity status = CGMManager.Companion.instance().getSensorStatus();
            return status != null && status.getState() == SensorStatus.SENSOR_STATUS_NORMAL && status.getGlucose() != null;
        });

        JSONObject answer = call("nativeCgm", "getStatus2", "{}");

        assertEquals(1, answer.getInt("code"));
        JSONObject status = answer.getJSONObject("result");
        assertEquals(SensorStatus.SENSOR_STATUS_NORMAL.ordinal(), status.getInt("state"));
        assertTrue(status.getBoolean("isPaired"));
        assertEquals(sim.glucoseAt(status.getInt("timeOffset")), status.getDouble("glucose"), 0.001);
    }

    @Test
    public void getHistory2AnswersTheTransmittersReadings() throws Exception {
        JSONObject answer = call("nativeCgm", "getHistory2",
                "{\"startDate\":0,\"endDate\":" + System.currentTimeMillis() + ",\"deviceSn\":\"" + SN + "\"}");

        assertEquals(1, answer.getInt("code"));
        Object result = answer.get("result");
        JSONObject lists = result instanceof JSONObject ? (JSONObject) result : new JSONObject(result.toString());
        JSONArray rows = new JSONArray();
        for (String list : new String[]{"historyList", "bufferList"}) {
            for (int i = 0; i < lists.getJSONArray(list).length(); i++) {
                rows.put(lists.getJSONArray(list).getJSONObject(i));
            }
        }
        assertEquals(MINUTES, rows.length());
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            assertEquals(i + 1, row.getInt("timeOffset"));
            assertEquals(sim.glucoseAt(i + 1), row.getInt("glucose"));
        }
    }

    @Test
    public void calibrat2CalibratesTheTransmitter() throws Exception {
        int before = sim.glucoseAt(MINUTES + 1);

        JSONObject answer = call("nativeCgm", "calibrat2", "{\"glucose\":" + (before + 30) + ",\"date\":" + System.currentTimeMillis() + "}");

        assertEquals(answer.toString(), 1, answer.getInt("code"));
        assertTrue(sim.glucoseAt(MINUTES + 1) > before);
        assertEquals(0, SharedManager.userConfig.getInt("long_time", -1));
    }

    @Test
    public void pageOpensTheDeviceScreens() throws Exception {
        send("nativeCgm", "jumpCalibrationPage", "{}");
        Intent calibrate = started();
        assertEquals(CalibrateActivity.class.getName(), calibrate.getComponent().getClassName());
        assertEquals("1", calibrate.getStringExtra("from"));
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
