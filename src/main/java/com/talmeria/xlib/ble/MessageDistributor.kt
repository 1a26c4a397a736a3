/*
 * A process-wide dispatcher: send gives each message first to every model observer in order, then
 * to the single operation observer.
 */
package com.talmeria.xlib.ble

import com.zenlator.blecomm.entity.BleMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each message from the transmitter to the model's observers and to the one observer of a
 * running operation (pairing, calibration, new sensor, unpairing).
 */
class MessageDistributor private constructor() {
    /**
     * Copy-on-write, so observers may be added or cleared while a send runs. The same observer
     * added twice hears each message twice.
     */
    private val observers = CopyOnWriteArrayList<MessageObserver>()

    @Volatile
    private var operationObserver: MessageObserver? = null

    fun send(message: BleMessage) {
        observers.forEach { it.onMessage(message) }
        operationObserver?.onMessage(message)
    }

    fun observer(observer: MessageObserver) {
        observers.add(observer)
    }

    /** Drops the model observers; the operation observer stays. */
    fun clear() {
        observers.clear()
    }

    fun observeOperation(observer: MessageObserver) {
        // Only one operation observer exists at a time, so a new one replaces the old.
        operationObserver = observer
    }

    /** Drops the operation observer. */
    fun removeObserver() {
        operationObserver = null
    }

    companion object {
        private val INSTANCE = MessageDistributor()
        fun instance(): MessageDistributor = INSTANCE
    }
}
