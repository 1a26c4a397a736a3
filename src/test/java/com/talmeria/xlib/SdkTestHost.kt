/*
 * Shared setup for the Robolectric tests that drive the SDK against the simulated transmitter. A
 * test calls radioAndNetworkOn and clearSdk before init or initAndPair, and dropTransmitter in
 * tearDown. Every wait goes through waitFor, so callbacks, state listeners and timers posted to
 * the main looper run only during a wait; call and init are built on it.
 */
package com.talmeria.xlib

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.db.DBManager
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.state.StatesManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the tests that run the SDK share: the host's radio and network, the SDK's tables emptied,
 * and the SDK started and paired with the simulated transmitter.
 */
object SdkTestHost {
    /** Bluetooth LE present, on and granted (with the other permissions given), and a network with internet. */
    @JvmStatic
    fun radioAndNetworkOn(app: Application, vararg permissions: String) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, *permissions)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The SDK's database outlives a test: each starts with no transmitter and empty tables. */
    @JvmStatic
    fun clearSdk() {
        // The default transmitter is removed first, then every row of the four tables (a null
        // where clause deletes all rows); with no writable database, no table is touched.
        TransmitterManager.instance().removeDefault()
        DBManager.writableDatabase?.let { db ->
            listOf("CGMHistoryEntity", "TransmitterEntity", "CalibrateEntity", "BgEntity").forEach { db.delete(it, null, null) }
        }
    }

    /** The paired transmitter's link dropped and the SDK left without it. */
    @JvmStatic
    fun dropTransmitter() {
        TransmitterManager.instance().getDefault()?.controller?.unregister()
        TransmitterManager.instance().removeDefault()
    }

    /** Runs the main looper (and so the SDK's clock) until the condition holds. */
    @JvmStatic
    @JvmOverloads
    fun waitFor(what: String, seconds: Long = 60, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            // The condition is tested before the clock, so one that already holds returns at once
            // even past the deadline; otherwise the test fails once the given seconds of wall time
            // have passed.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Each pass moves the looper's clock 100 ms but costs at least 5 ms of wall time, so
            // the default 60 s allows up to 12,000 passes, that is up to 1,200 s of SDK clock.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /** The code of the SDK's first answer to the operation. */
    fun call(what: String, action: (OperationCallback) -> Unit): Int {
        var code: Int? = null
        action(object : OperationCallback {
            override fun onSuccess() {
                // Only the first answer is kept: a later onSuccess or onFailure leaves code as it
                // is.
                if (code == null) code = 0
            }

            override fun onFailure(errorCode: Int) {
                if (code == null) code = errorCode
            }
        })
        waitFor(what) { code != null }
        return code!!
    }

    /**
     * init's code. On success init goes on to load the stored transmitter; that load is waited
     * for, so that it cannot set the transmitter again after a pairing.
     */
    @JvmStatic
    fun init(app: Application): Int {
        var loaded = false
        val onState: (SensorStatusEntity) -> Unit = { loaded = true }
        StatesManager.addStateChangeListener(onState)
        try {
            // The listener is added before init, so a state change reported during init already
            // sets loaded.
            val code = call("init") { CGMManager.instance().init(app, "project-secret", it) }
            if (code == 0) waitFor("the stored transmitter loaded") { loaded }
            return code
        } finally {
            // Removed even when waitFor's assertion throws, so the listener never stays on
            // StatesManager after init returns.
            StatesManager.removeStateChangeListener(onState)
        }
    }

    /** The SDK started (it must succeed), then paired with the transmitter sn: the pair's code. */
    @JvmStatic
    fun initAndPair(app: Application, sn: String): Int {
        assertEquals(0, init(app))
        return call("pair") { CGMManager.instance().pair(sn, it) }
    }

    /** Waits until the paired transmitter's history has come in up to the given minute. */
    @JvmStatic
    fun waitForHistory(minutes: Int) {
        // A missing default transmitter counts as 0; for minutes = 80 the wait ends once rawIndex
        // reaches 80, or fails after 120 s.
        waitFor("history sync", 120) { (TransmitterManager.instance().getDefault()?.entity?.rawIndex ?: 0) >= minutes }
    }
}
