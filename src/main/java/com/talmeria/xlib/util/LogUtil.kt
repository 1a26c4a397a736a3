/*
 * Sends SDK log messages either to a registered LogListener or to Android Logcat under one shared
 * tag. Once setLogListener has been called, most methods stop writing to Logcat and pass the
 * listener the message with a millisecond timestamp in front. localAndInner and inner also hand
 * the bare message to innerLogger when it is set.
 */
package com.talmeria.xlib.util

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogUtil {

    companion object {
        private var outLogListener: LogListener? = null
        private const val COMMON = "AiDEX-X-SDK"
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ENGLISH)
        var innerLogger: ((String) -> Unit)? = null

        fun xLogE(msg: String) {
            // With no listener, the null result of the safe call falls through to Log.i.
            outLogListener?.onLog(format.format(Date()) + ">" + msg) ?: Log.i(COMMON, msg)
        }

        @JvmStatic
        fun localAndInner(msg: String) {
            if (outLogListener == null) {
                Log.d(COMMON, msg)
            } else {
                outLogListener?.onLog(format.format(Date()) + ">" + msg)
            }
            // Runs whether or not a listener is set, and gets the message without the timestamp.
            innerLogger?.invoke(msg)
        }

        @JvmStatic
        fun dAiDEX(msg: String) {
            if (outLogListener == null) {
                Log.d(COMMON, msg)
            } else {
                outLogListener?.onLog(format.format(Date()) + ">" + msg)
            }
        }

        @JvmStatic
        fun eAiDEX(msg: String) {
            if (outLogListener == null) {
                Log.i(COMMON, msg)
            } else {
                outLogListener?.onLog(format.format(Date()) + ">" + msg)
            }
        }

        @JvmStatic
        fun inner(msg:String){
            innerLogger?.invoke(msg)
        }

        fun setLogListener(listener: LogListener) {
            outLogListener = listener
        }


        /**
         * Always writes at error level to Logcat, and never goes to the listener or innerLogger.
         */
        @JvmStatic
        fun d(msg: String) {
            Log.e(COMMON, msg)
        }
    }

}
