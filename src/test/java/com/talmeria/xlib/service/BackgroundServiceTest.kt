/*
 * Checks what the SDK does by itself once paired: reloading on a zone change, stopping and
 * restarting the scan with Bluetooth, and uploading on its timer. Before each test, setUp starts a
 * fresh stub server, readies the host, empties the SDK and pairs with a transmitter whose data
 * begin 90 minutes back. The tests then send broadcasts or wait on history, polling through
 * SdkTestHost.waitFor, which idles the main looper so the receivers and timers run.
 */
package com.talmeria.xlib.service

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import com.talmeria.xlib.SdkTestHost
import com.talmeria.xlib.SdkTestHost.waitFor
import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.db.HistoryDAO
import com.zenlator.blecomm.SimulatedTransmitter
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
        SdkTestHost.radioAndNetworkOn(app)
        SdkTestHost.clearSdk()
        // the stored token a passed account check leaves
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit()
        SimulatedTransmitter.configure(sn, System.currentTimeMillis() - 90 * 60_000L, SimulatedTransmitter.Curve { 120.0 }, 200)
        // initAndPair itself asserts that init returned 0; this assert needs pair's code to be 0
        // as well, so every test starts paired.
        assertEquals(0, SdkTestHost.initAndPair(app, sn))
    }

    @After
    fun tearDown() {
        SdkTestHost.dropTransmitter()
        server.stop()
        System.clearProperty("dm.hosts")
    }

    @Test
    fun zoneChangeLoadsThePairedTransmitterAgain() {
        val before = TransmitterManager.instance().getDefault()!!
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        // Compared by identity: only a new transmitter object ends the wait, however equal its
        // contents.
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
        // The broadcast reaches the receiver only once the main looper idles, which the following
        // waitFor does.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitFor("the scan stopped") { !radio.isScanning }
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        waitFor("the scan started again") { radio.isScanning }
    }

    @Test
    fun timerUploadsTheReadings() {
        // The transmitter's data start 90 minutes before setUp, so 80 minutes of history exist to
        // be synced.
        SdkTestHost.waitForHistory(80)
        // the sync's readings are uploaded on one of the next ticks (an upload on every fifth tick
        // of 10 s); readings of the minutes after that may still wait
        waitFor("the synced readings uploaded", 70) {
            // Done once no reading at offset 80 or below still waits for upload. At 100 ms of
            // clock per pass, the 50 s between uploads takes 500 passes, at least 2.5 s of the 70
            // s wall-time limit.
            runBlocking { HistoryDAO.queryNeedUploadCgmHistory() }.none { it.timeOffset <= 80 }
        }
    }
}
