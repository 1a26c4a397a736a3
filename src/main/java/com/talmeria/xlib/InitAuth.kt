package com.talmeria.xlib

import android.content.Context
import com.talmeria.xlib.ble.operation.OperationCallback

/**
 * Initialization waits on account auth with the given secret.
 */
private suspend fun initAuth(
    manager: CGMManager,
    secretForCheck: String,
    context: Context,
    callback: OperationCallback?,
) {
    manager.accountAuth(secretForCheck, InitAuthCallback(manager, context, callback))
}
