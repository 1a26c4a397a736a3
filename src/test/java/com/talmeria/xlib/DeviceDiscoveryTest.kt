package com.talmeria.xlib

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.ble.operation.pair.OnDeviceDiscoverListener
import com.talmeria.xlib.db.DBManager
import com.zenlator.blecomm.SimulatedTransmitter
import com.zenlator.blecomm.controller.BleControllerProxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer

/** A scan finds the simulated transmitter, and pairing with the proxy it hands over succeeds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceDiscoveryTest {
    private val sn = "SIMSCAN001"
    private val server = StubServer()

    @After
    fun tearDown() {
        TransmitterManager.instance().getDefault()?.controller?.unregister()
        TransmitterManager.instance().removeDefault()
        server.stop()
        System.clearProperty("dm.hosts")
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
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
                if (code == null) code = errorCode
            }
        })
        waitFor(what) { code != null }
        return code!!
    }

    @Test
    fun scanDiscoversTheTransmitterAndItsProxyPairs() {
        val app = RuntimeEnvironment.getApplication()
        server.start(0)
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        CGMManager.applicationContext = app
        DBManager.writableDatabase?.delete("TransmitterEntity", null, null)
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", "granted").commit()
        val sim = SimulatedTransmitter.configure(sn, System.currentTimeMillis() - 90 * 60_000L,
            SimulatedTransmitter.Curve { 110.0 }, 200)
        val manager = CGMManager.instance()
        assertEquals(0, call("init") { manager.init(app, "project-secret", it) })

        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        var found: BleControllerProxy? = null
        manager.setOnDeviceDiscoverListener(owner, OnDeviceDiscoverListener { found = it })
        manager.startDeviceScan()
        waitFor("discovery") { found != null }
        manager.stopDeviceScan()
        val proxy = found!!
        assertEquals(sn, proxy.sn)
        assertEquals(sim.address, proxy.mac)
        assertFalse(proxy.isNativePaired)

        assertEquals(0, call("pair") { manager.pair(proxy, it) })
        assertTrue(proxy.isNativePaired)
        val paired = runBlocking { manager.getPairInformation() }!!
        assertEquals(sn, paired.deviceSn)
        assertEquals(sim.address, paired.deviceMac)
    }
}
