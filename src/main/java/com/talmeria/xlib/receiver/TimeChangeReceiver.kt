/*
 * Reports each received broadcast to the analytics push tracker, then passes TimeChangeHandler,
 * 3000 (3 * 1000) and 1 to the shared Throttle instance.
 */
package com.talmeria.xlib.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talmeria.xlib.service.TimeChangeHandler
import com.talmeria.xlib.util.Throttle
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class TimeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        Throttle.instance().emit(3 * 1000, 1, TimeChangeHandler)
    }
}
