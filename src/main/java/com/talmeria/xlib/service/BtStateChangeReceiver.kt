/*
 * Listens for Bluetooth adapter state changes once register is called, and stops after unregister.
 * Both calls do nothing when the context is null. On Android, calling unregister without a
 * matching register throws IllegalArgumentException. Each broadcast is tracked for analytics,
 * wrapped in a fresh BtStateChangeHandler, and passed to the shared Throttle with 500 and 2.
 */
package com.talmeria.xlib.service

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.talmeria.xlib.util.Throttle
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class BtStateChangeReceiver : BroadcastReceiver() {
    fun register(context: Context?) {
        val btIntentFilter = IntentFilter()
        btIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        context?.registerReceiver(this, btIntentFilter)
    }

    fun unregister(context: Context?) {
        context?.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val handle = BtStateChangeHandler(intent)
        // A new handler is built per broadcast so it carries that broadcast's intent.
        Throttle.instance().emit(500, 2, handle)
    }
}
