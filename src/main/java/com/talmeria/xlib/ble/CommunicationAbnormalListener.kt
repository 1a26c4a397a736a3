/*
 * Implemented by the host; AidexBleAdapter passes code 0 when no link exists.
 */
package com.talmeria.xlib.ble

/**
 * Told when the link to the transmitter fails.
 */
interface CommunicationAbnormalListener {
    fun onCommunicationAbnormal(code: Int)
}
