package com.talmeria.xlib

import com.talmeria.xlib.ble.operation.OperationCallback
import kotlin.jvm.internal.Ref

private class CheckEnvLambda1(
    private val pass: Ref.BooleanRef,
    private val callback: OperationCallback,
) : () -> Unit {
    /**
     * Reports failure 114 and clears the shared pass flag.
     */
    override fun invoke() {
        callback.onFailure(114)
        pass.element = false
    }
}
