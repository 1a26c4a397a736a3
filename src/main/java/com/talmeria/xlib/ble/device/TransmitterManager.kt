/*
 * Holds one process-wide manager for two transmitter models: the active default one and the one
 * being paired. set() swaps the default: it releases the old controller, hooks up the new one,
 * copies listeners from CGMManager, sets up status, notifies the companion listeners, then
 * preloads stored history into the smoothing buffer. loadTransmitter() restores a stored paired
 * transmitter at startup, or publishes a not-exist status if there is none. The change listeners
 * live in the companion, so every caller of instance() shares them.
 */
package com.talmeria.xlib.ble.device

import com.talmeria.retro.SmoothGlucose
import com.talmeria.xlib.CGMManager
import com.talmeria.xlib.ble.AidexBleAdapter
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.entity.SensorEntity
import com.talmeria.xlib.entity.SensorStatusEntity
import com.talmeria.xlib.state.SensorStatus
import com.talmeria.xlib.state.StatesManager
import com.talmeria.xlib.util.LogUtil
import com.zenlator.blecomm.controller.AidexXController
import com.zenlator.blecomm.controller.BleController
import com.zenlator.blecomm.controller.BleControllerProxy
import java.util.Arrays

/**
 * 管理器，为发射器建模，提供发射器连接，发射器配对等功能。
 */
class TransmitterManager private constructor() {

    companion object {
        private var INSTANCE: TransmitterManager? = null

        @Synchronized
        fun instance(): TransmitterManager {
            if (INSTANCE == null) {
                INSTANCE = TransmitterManager()
            }
            return INSTANCE!!
        }

        /**
         * A plain ArrayList: adding the same lambda twice makes it fire twice per change, and a
         * remove drops only one occurrence.
         */
        private val listenerList: ArrayList<((DeviceModel?) -> Unit)?> = ArrayList()

        fun setOnTransmitterChangeListener(function: (DeviceModel?) -> Unit) {
            listenerList.add(function)
        }

        fun removeOnTransmitterChangeListener(function: (DeviceModel?) -> Unit) {
            listenerList.remove(function)
        }

        fun clearOnTransmitterChangeListener() {
            listenerList.clear()
        }
    }

    private var pairModel: DeviceModel? = null
    private var defaultModel: DeviceModel? = null

    fun getPair(): DeviceModel? {
        return pairModel
    }

    fun getDefault(): DeviceModel? {
        return defaultModel
    }

    /**
     * Calls every registered listener in insertion order and skips null entries.
     */
    private fun notifyTransmitterChange(model: DeviceModel?) {
        for (function in listenerList) {
            function?.let { it(model) }
        }
    }

    /**
     * The old default's controller is unregistered before the reference is replaced, so the old
     * model stops receiving callbacks.
     */
    suspend fun set(model: DeviceModel) {

//        默认中的控制取消监听
        defaultModel?.controller?.unregister()

//        默认被替换
        defaultModel = model
        defaultModel?.observerMessage()

//        启动连接新的发射器
        if (defaultModel?.isPaired() == true) {
            // Only a paired model is registered here; an unpaired one becomes the default without
            // being registered.
            defaultModel?.controller2?.register()
        }
        //添加监听
        if (CGMManager.instance().dataChangeListener != null) {
            // Listeners are copied from CGMManager at this moment, so listeners added to
            // CGMManager later do not reach this model through set().
            CGMManager.instance().dataChangeListener?.let { defaultModel?.setDataChangeListener(it) }

        }
        if (CGMManager.instance().onDataChangeListenerList.isNotEmpty()) {
            defaultModel?.addDataChangeListenerAll(CGMManager.instance().onDataChangeListenerList)
        }

        if (CGMManager.instance().engineeringDataChangeListener != null) {
            CGMManager.instance().engineeringDataChangeListener?.let { defaultModel?.setOnEngineeringDataChangeListener(it) }
        }
        if (CGMManager.instance().engineeringDataChangeListenerList.isNotEmpty()) {
            defaultModel?.addOnEngineeringDataChangeListenerAll(CGMManager.instance().engineeringDataChangeListenerList)
        }

        if (CGMManager.instance().calibrationDataChangeListener != null) {
            CGMManager.instance().calibrationDataChangeListener?.let { defaultModel?.setOnCalibrationDataChangeListener(it) }
        }
        if (CGMManager.instance().calibrationDataChangeListenerList.isNotEmpty()) {
            defaultModel?.addOnCalibrationDataChangeListenerAll(CGMManager.instance().calibrationDataChangeListenerList)
        }

        // Status is set up after the listeners are attached and before other components are
        // notified of the new default.
        DeviceInitializationTool.initDeviceStatus(model)
        //上面是生命周期，下面是平滑算法


        notifyTransmitterChange(defaultModel)

        val sensorId = model.entity.sensorId
        // History is preloaded only when the entity has a sensorId; a null deviceSn is queried as
        // an empty string.
        sensorId?.let {
            //加载平滑算法数据
            val loadingLength = SmoothGlucose.loadingLength()
            LogUtil.dAiDEX("loadingLength:$loadingLength")
            // Asks for at most SmoothGlucose.loadingLength() records for this device and sensor.
            val data = HistoryDAO.queryHistoryBySnDesc(model.entity.deviceSn ?: "", sensorId, loadingLength)
            LogUtil.eAiDEX("发射器" + model.entity.deviceSn+",sensorid:"+sensorId + ",数据长度 : " + data.size + " , " + "平滑算法预加载数据" + "," + Arrays.toString(data))
            if (data.isNotEmpty()) {
                model.retroGlucose.append(data, Float.NaN)
            }
        }

    }

    /**
     * Builds a [DeviceModel] using the specified [sn], returns null if that device is
     * already the paired default one
     */
    fun buildModel(sn: String): DeviceModel? {

        val controller = AidexXController.getInstance()

        // Example: if sn "A" matches the paired default's sn, the method returns null and
        // pairModel is left as it was; otherwise each call replaces pairModel.
        if (sn == defaultModel?.entity?.deviceSn && defaultModel?.isPaired() == true) {
            LogUtil.eAiDEX("Device already paired")
            return null
        }

        val entity = SensorEntity(sn)

        pairModel = TransmitterModel.instance(entity, controller)
        return pairModel
    }

    /**
     * Builds a [DeviceModel] using the specified [bleControllerProxy]
     */
    fun buildModel(bleControllerProxy: BleControllerProxy): DeviceModel? {

        val sn = bleControllerProxy.sn

        val entity = SensorEntity(sn)
        entity.deviceMac = bleControllerProxy.mac

        // Unlike the sn overload, this one skips the already-paired check and copies the proxy's
        // MAC into the entity.
        pairModel = TransmitterModel.instance(entity, bleControllerProxy)
        return pairModel
    }

    suspend fun clear() {
        // Does not notify the change listeners, unlike removeDefault(), and it also wipes every
        // stored transmitter.
        defaultModel?.controller2?.unregister()
        defaultModel?.controller = null
        defaultModel = null

        removeDb()

    }

    /**
     * obtains the paired & active transmitter model from the database if exists, and starts
     * messaging with device
     */
    suspend fun loadTransmitter() {


        val entity = TransmitterDAO.getPairedTransmitter(0)
        entity?.let {
            // The BLE adapter is set up only when a context exists; the model is built and set
            // either way.
            CGMManager.context?.let {
                AidexBleAdapter.init(it)
                BleController.setBleAdapter(AidexBleAdapter.getInstance())
                AidexBleAdapter.getInstance()?.setDiscoverCallback()
            }

            val controller = AidexXController.getInstance()
            val model = TransmitterModel.instance(entity, controller)
            set(model)
        } ?: run {
            // With no stored transmitter, the default model is left as it is and only a not-exist
            // status is published.
            val status = SensorStatusEntity(SensorStatus.SENSOR_STATUS_NOT_EXIST, null, null, null, null, null)
            StatesManager.setState(status)
        }
    }

    suspend fun queryTransmitter(): SensorEntity? {
        val entity = TransmitterDAO.getPairedTransmitter(1)
        return entity
    }

    /**
    Removes transmitter from the database
     */
    suspend fun removeDb(function: ((Boolean) -> Unit)? = null) {
        // Any callback receives the DAO's result from removing all transmitters.
        val status = TransmitterDAO.removeAllTransmitter()
        function?.let {
            it(status)
        }
    }

    /**
     * Only clears the reference and notifies listeners; the controller stays registered and stored
     * data is kept.
     */
    fun removeDefault() {
        defaultModel = null
        notifyTransmitterChange(null)
    }

    fun removePair() {
        pairModel = null
    }
}
