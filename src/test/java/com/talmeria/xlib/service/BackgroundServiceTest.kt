package com.talmeria.xlib.service

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.talmeria.xlib.CGMManager
import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.db.DBManager
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager
import com.zenlator.blecomm.SimulatedTransmitter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/**
 * What the SDK does with no caller in front once a transmitter is paired: its receivers answer
 * clock, zone and Bluetooth changes, and its 10-second timer uploads the readings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackgroundServiceTest {
    private val sn = "SIMB000016"
    private lateinit var app: Application
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        server = StubServer()
        server.start(0)
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        TransmitterManager.instance().removeDefault()
        DBManager.writableDatabase?.let { db ->
            listOf("CGMHistoryEntity", "TransmitterEntity", "CalibrateEntity", "BgEntity").forEach { db.delete(it, null, null) }
        }
        // the stored token a passed account check leaves
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit()
        SimulatedTransmitter.configure(sn, System.currentTimeMillis() - 90 * 60_000L, SimulatedTransmitter.Curve { 120.0 }, 200)
        // init loads the stored transmitter (none) before the pairing, so that load does not
        // set the transmitter again later
        var loaded = false
        val onState: (SensorStatusEntity) -> Unit = { if (it.state == SensorStatus.SENSOR_STATUS_NOT_EXIST) loaded = true }
        StatesManager.addStateChangeListener(onState)
        assertEquals(0, call("init") { CGMManager.instance().init(app, "project-secret", it) })
        waitFor("the stored transmitter loaded") { loaded }
        StatesManager.removeStateChangeListener(onState)
        assertEquals(0, call("pair") { CGMManager.instance().pair(sn, it) })
    }

    @After
    fun tearDown() {
        TransmitterManager.instance().getDefault()?.controller?.unregister()
        TransmitterManager.instance().removeDefault()
        server.stop()
        System.clearProperty("dm.hosts")
    }

    private fun waitFor(what: String, seconds: Long = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    private fun call(what: String, action: (OperationCallback) -> Unit): Int {
        var code: Int? = null
        action(object : OperationCallback {
            override fun onSuccess() {
                code = 0
            }

            override fun onFailure(errorCode: Int) {
                code = errorCode
            }
        })
        waitFor(what) { code != null }
        return code!!
    }

    @Test
    fun zoneChangeLoadsThePairedTransmitterAgain() {
        val before = TransmitterManager.instance().getDefault()!!
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        waitFor("the transmitter loaded again") { TransmitterManager.instance().getDefault() !== before }
        val after = TransmitterManager.instance().getDefault()!!
        assertEquals(sn, after.entity.deviceSn)
        assertTrue(after.isPaired())
    }

    @Test
    fun bluetoothOffStopsTheScanAndOnStartsItAgain() {
        // the paired transmitter's listener starts the scan, then registers the receiver
        waitFor("the SDK's Bluetooth receiver") { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is BtStateChangeReceiver } }
        val radio = AidexBleAdapter.getInstance()!!
        assertTrue(radio.isScanning)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitFor("the scan stopped") { !radio.isScanning }
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        waitFor("the scan started again") { radio.isScanning }
    }

    @Test
    fun timerUploadsTheReadings() {
        waitFor("the history synced", 60) { (TransmitterManager.instance().getDefault()?.entity?.rawIndex ?: 0) >= 80 }
        // the sync's readings are uploaded on one of the next ticks (an upload on every fifth tick
        // of 10 s); readings of the minutes after that may still wait
        waitFor("the synced readings uploaded", 70) {
            runBlocking { HistoryDAO.queryNeedUploadCgmHistory() }.none { it.timeOffset <= 80 }
        }
    }
}
