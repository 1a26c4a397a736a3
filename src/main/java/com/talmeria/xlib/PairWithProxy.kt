package com.talmeria.xlib

import com.talmeria.xlib.ble.operation.OperationCallback
import com.talmeria.xlib.ble.operation.pair.PairUtil
import com.zenlator.blecomm.controller.BleControllerProxy

fun CGMManager.pairWithProxy(
	callback: OperationCallback,
	proxy: BleControllerProxy?
) {
	// Pairing starts only after checkEnv accepts; otherwise nothing else runs.
	if (!checkEnv(callback)) return
	PairUtil.pair(proxy, pairListener(this@pairWithProxy, callback, proxy))
}
