/*
 * Runs the CGM SDK inside Robolectric against a SimulatedTransmitter and a StubServer, which the
 * SDK reaches through the dm.hosts property. setUp starts the server, switches radio and network
 * on, hands CGMManager the application context and clears SDK state; tearDown drops the simulator
 * and stops the server. Most tests start with pairAndSync, which configures the simulator with a
 * glucose curve beginning some hours back, stores a token, initialises and pairs, then waits for
 * the full history. waitFor polls asynchronous outcomes, and call turns a callback into the code
 * it reports, with 0 expected on success.
 */
package com.talmeria.xlib

import android.app.Application
import android.content.Context
import com.talmeria.xlib.SdkTestHost.call
import com.talmeria.xlib.SdkTestHost.waitFor
import com.talmeria.xlib.ble.device.OnDataChangeListener
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.service.DataUploadUtil
import com.talmeria.xlib.state.SensorStatus
import com.zenlator.blecomm.SimulatedTransmitter
import com.zenlator.blecomm.constant.AidexXOperation
import com.zenlator.blecomm.controller.BleController
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The SDK against the simulated transmitter and the replacement server, behind the account check
 * (the stored token as a passed check leaves it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CGMManagerTest {
    private val sn = "SIMX000042"
    /**
     * Seven hours at one reading per minute, 420 readings; the history must end up holding exactly
     * this many rows.
     */
    private val minutes = 7 * 60
    private lateinit var app: Application
    private lateinit var server: StubServer
    private lateinit var sim: SimulatedTransmitter
    /**
     * A getter, so every use asks CGMManager.instance() again instead of holding one instance
     * across tests.
     */
    private val manager get() = CGMManager.instance()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        server = StubServer()
        server.start(0)
        // Set before the SDK is initialised, so its requests go to the stub server's port.
        System.setProperty("dm.hosts", "http://127.0.0.1:" + server.port())
        SdkTestHost.radioAndNetworkOn(app)
        CGMManager.applicationContext = app
        // Cleared in every setUp so no pairing or stored rows carry over from an earlier test.
        SdkTestHost.clearSdk()
    }

    @After
    fun tearDown() {
        SdkTestHost.dropTransmitter()
        server.stop()
        System.clearProperty("dm.hosts")
    }

    private fun token(value: String?) {
        // commit writes synchronously, so the token is stored before init reads it.
        app.getSharedPreferences("xlib", Context.MODE_PRIVATE).edit().putString("author.token", value).commit()
    }

    /** Token stored, SDK initialised, the simulated transmitter paired and its history synced. */
    private fun pairAndSync(curve: SimulatedTransmitter.Curve = SimulatedTransmitter.Curve { 100.0 + it % 50 }) {
        // The default curve cycles through 100..149 as its argument grows, so neighbouring offsets
        // carry different values and a wrong offset would show up.
        sim = SimulatedTransmitter.configure(sn, System.currentTimeMillis() - minutes * 60_000L, curve, 200)
        token("granted")
        assertEquals(0, SdkTestHost.initAndPair(app, sn))
        SdkTestHost.waitForHistory(minutes)
    }

    @Test
    fun pairedTransmitterReadingsAndHistoryArrive() {
        val states = CopyOnWriteArrayList<SensorStatusEntity>()
        // Kept in a variable so the same instance can be removed in finally.
        val listener: (SensorStatusEntity) -> Unit = { states.add(it) }
        var changes = 0
        manager.setSensorStatusChangeListener(listener)
        manager.setOnDataChangeListener(object : OnDataChangeListener {
            override fun onDataChange() {
                changes++
            }
        })
        // finally detaches both listeners even if the wait fails, so they do not stay on the
        // shared manager for later tests.
        try {
            pairAndSync()
            waitFor("a reading") { states.any { it.state == SensorStatus.SENSOR_STATUS_NORMAL && it.glucose != null } }
        } finally {
            manager.removeSensorStatusChangeListener(listener)
            manager.removeOnDataChangeListener()
        }
        val reading = states.last { it.glucose != null }
        // The live reading must match the simulator's curve at its own time offset.
        assertEquals(sim.glucoseAt(reading.timeOffset!!).toFloat(), reading.glucose)
        assertEquals(true, reading.isPaired)
        assertTrue(changes > 0)

        val data = runBlocking { manager.getCGMHistoryByTimeRange(sn, Date(0), Date()) }!!
        val rows = data.historyList!! + data.bufferList!!
        // History and buffer together must hold every offset from 1 to minutes exactly once and in
        // order.
        assertEquals((1..minutes).toList(), rows.map { it.timeOffset })
        rows.forEach { assertEquals(sim.glucoseAt(it.timeOffset), it.glucose) }
        val pair = runBlocking { manager.getPairInformation() }!!
        assertEquals(sn, pair.deviceSn)
        assertEquals(sim.address, pair.deviceMac)
        assertEquals(sim.startMillis!! / 1000, pair.sensorStartTime!!.time / 1000)
    }

    @Test
    fun calibrationReachesTransmitterAndDatabase() {
        pairAndSync()
        // minutes + 1 is the offset just after the synced history, that is, the next reading.
        val before = sim.glucoseAt(minutes + 1)
        assertEquals(0, call("calibrate") { manager.calibrate(before + 30, it) })
        waitFor("calibration row") {
            runBlocking { HistoryDAO.queryCalHistoryByTimeRange(sn, Date(0), Date()) }.isNotEmpty()
        }
        val row = runBlocking { HistoryDAO.queryCalHistoryByTimeRange(sn, Date(0), Date()) }.single()
        assertEquals(before + 30, row.referenceGlucose)
        assertEquals(1, row.index)
        // A higher next value shows the calibration, 30 above the reading, reached the transmitter
        // itself and not only the database.
        assertTrue(sim.glucoseAt(minutes + 1) > before)
    }

    @Test
    fun newSensorRestartsTheTransmitterSensor() {
        pairAndSync()
        val oldSensor = TransmitterManager.instance().getDefault()!!.entity.sensorId
        val asked = System.currentTimeMillis()
        assertEquals(0, call("new sensor") { manager.newSensor(it) })
        // asked is floored to a whole second, for example 12345 ms becomes 12000, so a start
        // stored at second precision still passes.
        assertTrue(sim.startMillis!! >= asked / 1000 * 1000)
        // The new id arrives asynchronously; the wait needs one that is set and differs from the
        // old id.
        waitFor("new sensor id") { TransmitterManager.instance().getDefault()?.entity?.sensorId.let { it != null && it != oldSensor } }
        assertEquals(sim.startMillis!! / 1000, runBlocking { manager.getPairInformation() }!!.sensorStartTime!!.time / 1000)
    }

    @Test
    fun unpairAndDeleteForgetThePairing() {
        pairAndSync()
        // The link of the old pairing is kept so that a command can be sent with its key after
        // unpairing.
        val oldLink = TransmitterManager.instance().getDefault()!!.controller2!!
        assertEquals(0, call("unpair") { manager.unpair(it) })
        // the transmitter has forgotten the bond: the old key's commands are refused
        var answer: Boolean? = null
        // For GET_START_TIME, isFlag reports whether the transmitter accepted the command.
        oldLink.setMessageCallback(BleController.MessageCallback { cmd, isFlag, _ -> if (cmd == AidexXOperation.GET_START_TIME) answer = isFlag })
        oldLink.getStartTime()
        waitFor("answer to the old key") { answer != null }
        assertEquals(false, answer)
        waitFor("no paired transmitter") { TransmitterManager.instance().getDefault() == null }
        assertNull(runBlocking { manager.getPairInformation() })
        assertEquals(SensorStatus.SENSOR_STATUS_NOT_EXIST.let { it }, run {
            waitFor("not-exist state") { manager.getSensorStatus()?.state == SensorStatus.SENSOR_STATUS_NOT_EXIST }
            manager.getSensorStatus()!!.state
        })

        // Pairing again with the same serial must succeed after unpair, and delete must then
        // remove the pairing as well.
        assertEquals(0, call("pair again") { manager.pair(sn, it) })
        assertNotNull(runBlocking { manager.getPairInformation() })
        assertEquals(0, call("delete") { manager.delete(it) })
        assertNull(runBlocking { manager.getPairInformation() })
    }

    @Test
    fun withoutTokenInitIsRefusedAndPairFailsWith116() {
        SimulatedTransmitter.configure(sn, System.currentTimeMillis(), SimulatedTransmitter.Curve { 100.0 }, 200)
        // Without a passed account check, init reports 4, and pair on that SDK stores no pairing.
        token("")
        // the licence server's refusal (inner code other than 200)
        assertEquals(4, SdkTestHost.init(app))
        assertEquals(116, call("pair") { manager.pair(sn, it) })
        assertNull(runBlocking { manager.getPairInformation() })
    }

    @Test
    fun glucoseTrendsComputeFromStoredReadingsThroughCga() {
        // 144 mg/dL is 8.0 mmol/L, inside 3.9..10.0 all the time
        pairAndSync(SimulatedTransmitter.Curve { 144.0 })
        val trends = runBlocking { manager.getGlucoseTrends(Date(System.currentTimeMillis() - minutes * 60_000L), Date()) }
        // mbg equals the constant reading expressed in mmol/L, so the curve's 144 is converted
        // before the trends are computed.
        assertEquals(8.0, trends.mbg, 0.01)
        assertEquals(100.0, trends.mpt, 0.01)
        assertEquals(0.0, trends.lpt, 0.01)
    }

    @Test
    fun uploadsReachServerAndRowsAreMarked() {
        pairAndSync()
        // The calibration and saveBgValue add rows to the calibration and BG tables, so every
        // upload path has something to send.
        assertEquals(0, call("calibrate") { manager.calibrate(140, it) })
        assertEquals(0, call("bg") { manager.saveBgValue(120, Date(), BgTag.BEFORE_MEAL, it) })
        // The calibration row is stored asynchronously, so the uploads start only once it is
        // waiting to be sent.
        waitFor("calibration row") { runBlocking { HistoryDAO.queryNeedUploadCalHistory() }.isNotEmpty() }
        runBlocking {
            DataUploadUtil.uploadCgmHistory()
            DataUploadUtil.uploadCalHistory()
            DataUploadUtil.uploadBgHistory()
            // the SDK's own timer may have sent the sensor row already
            TransmitterDAO.queryNeedUpload()?.let { DataUploadUtil.uploadSensorInfo(it) }
        }
        // Polls until all four tables report nothing left to upload, which shows every kind of row
        // reached the server and was marked.
        waitFor("rows marked uploaded") {
            runBlocking {
                HistoryDAO.queryNeedUploadCgmHistory().isEmpty() && HistoryDAO.queryNeedUploadCalHistory().isEmpty() &&
                    HistoryDAO.queryNeedUploadBgHistory().isEmpty() && TransmitterDAO.queryNeedUpload() == null
            }
        }
    }
}
