/*
 * The stored testTag ids run from 1 to 5, separate from the ordinals 0 to 4.
 */
package com.talmeria.xlib

/**
 * When a blood-glucose value was taken; id is what is stored and uploaded as testTag.
 */
enum class BgTag(val id: Int) {
    FASTING(1),
    BEFORE_MEAL(2),
    AFTER_MEAL(3),
    BEDTIME(4),
    OTHER(5),
}
