/*
 * One shared instance schedules actions on the main looper, keeping one pending Runnable per key.
 */
package com.talmeria.xlib.util

import android.os.Handler
import android.os.Looper

/**
 * Debounce per key: an action runs once the same key has been quiet for the given delay.
 */
class Throttle private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = HashMap<Int, Runnable>()

    @Synchronized
    fun emit(delayMs: Int, key: Int, action: () -> Unit) {
        // A new emit cancels the key's waiting action: three emits 100 ms apart with a 300 ms
        // delay run only the last one, 300 ms after it.
        pending.remove(key)?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            // The entry is removed under the lock before running, so the action may emit the same
            // key again.
            synchronized(this) { pending.remove(key) }
            action()
        }
        pending[key] = runnable
        handler.postDelayed(runnable, delayMs.toLong())
    }

    companion object {
        private val INSTANCE = Throttle()
        fun instance(): Throttle = INSTANCE
    }
}
