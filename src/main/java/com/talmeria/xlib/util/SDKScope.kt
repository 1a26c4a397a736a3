/*
 * Gives the SDK one shared coroutine scope whose coroutines run on Dispatchers.Default. instance()
 * creates it on first call and returns that same object afterwards.
 */
package com.talmeria.xlib.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class SDKScope : CoroutineScope {
    /**
     * Parent of every coroutine launched in this scope.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    companion object {
        private var scope: SDKScope? = null
        fun instance(): SDKScope {
            if (scope == null) scope =
                SDKScope()
            return scope!!
        }
    }
}
