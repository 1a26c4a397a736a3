/*
 * Checks that a device scan reports the simulated transmitter and that pairing with the proxy it
 * reports works. Setup runs in a fixed order before init: stub server, the dm.hosts property,
 * radio and network, emptied SDK, stored token, configured transmitter. Scan, pair and the
 * pair-information query then run one after another. Their callbacks run only while
 * SdkTestHost.waitFor idles the main looper.
 */
package com.talmeria.xlib

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.talmeria.xlib.SdkTestHost.call
import com.talmeria.xlib.SdkTestHost.waitFor
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.pair.OnDeviceDiscoverListener
import com.zenlator.blecomm.SimulatedTransmitter
import com.zenlator.blecomm.controller.BleControllerProxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** A scan finds the simulated transmitter, and pairing with the proxy it hands over succeeds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceDiscoveryTest {
    private val sn = "SIMSCAN001"
    private val server = StubServer()

    /**
     * Runs even after a failed assertion, so the next test does not inherit a paired transmitter,
     * a running server or the dm.hosts property, which lasts for the whole JVM.
     */
    @After
    fun tearDown() {
        SdkTestHost.dropTransmitter()
        server.stop()
        System.clearProperty("dm.hosts")
    }

    @Test
    fun scanDiscoversTheTransmitterAndItsProxyPairs() {
        val app = RuntimeEnvironment.getApplication()
        server.start(0)
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port())
        SdkTestHost.radioAndNetworkOn(app)
        CGMManager.applicationContext = app
        SdkTestHost.clearSdk()
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit()
        // 90 × 60,000 ms puts the transmitter's start 5,400,000 ms (90 minutes) before now, with a
        // flat curve of 110.0.
        val sim = SimulatedTransmitter.configure(sn, System.currentTimeMillis() - 90 * 60_000L,
            SimulatedTransmitter.Curve { 110.0 }, 200)
        val manager = CGMManager.instance()
        assertEquals(0, SdkTestHost.init(app))

        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        var found: BleControllerProxy? = null
        manager.setOnDeviceDiscoverListener(owner, OnDeviceDiscoverListener { found = it })
        manager.startDeviceScan()
        // The listener writes found, and it runs only while waitFor idles the main looper; the
        // scan is stopped only after that.
        waitFor("discovery") { found != null }
        manager.stopDeviceScan()
        val proxy = found!!
        assertEquals(sn, proxy.sn)
        assertEquals(sim.address, proxy.mac)
        assertFalse(proxy.isNativePaired)

        // call records 0 for onSuccess and the SDK's error code for onFailure.
        assertEquals(0, call("pair") { manager.pair(proxy, it) })
        assertTrue(proxy.isNativePaired)
        val paired = runBlocking { manager.getPairInformation() }!!
        assertEquals(sn, paired.deviceSn)
        assertEquals(sim.address, paired.deviceMac)
    }
}
