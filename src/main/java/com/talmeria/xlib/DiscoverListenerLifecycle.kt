package com.talmeria.xlib

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talmeria.xlib.ble.AidexBleAdapter

class DiscoverListenerLifecycle : LifecycleObserver {

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun onDestroy() {
		// Clears the discover callback on destroy; with no adapter this does nothing.
		AidexBleAdapter.getInstance()?.setOnDeviceDiscover(null)
	}
}
