/*
 * Process-wide mutable high and low limits, starting at 180 and 70, which any caller may change.
 */
package com.talmeria.xlib.util.manager

/**
 * Glucose thresholds in mg/dL.
 */
object ThresholdManager {
    var hyper: Float = 180f
    var hypo: Float = 70f
}
