package com.talmeria.xlib

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date

/**
 * Returns a new Calendar at local midnight of this date, in the default time zone.
 */
fun Date.getStart(): Calendar {
	val start = Calendar.getInstance()
	start.time = this
	start.set(Calendar.HOUR_OF_DAY, 0)
	start.set(Calendar.MINUTE, 0)
	start.set(Calendar.SECOND, 0)
	start.set(Calendar.MILLISECOND, 0)
	return start
}

/**
 * Returns the last millisecond, 23:59:59.999, of the same local day.
 */
fun Date.getEnd(): Calendar {
	val end = Calendar.getInstance()
	end.time = this
	end.set(Calendar.HOUR_OF_DAY, 23)
	end.set(Calendar.MINUTE, 59)
	end.set(Calendar.SECOND, 59)
	end.set(Calendar.MILLISECOND, 999)
	return end
}

// Rounds a partial day up to a whole day.
fun millisToDays(millis: Long): Int =
	BigDecimal(millis).divide(BigDecimal(86400000), RoundingMode.CEILING).toInt()

const val GLUCOSE_LOW_LIMIT = 36f
const val GLUCOSE_UP_LIMIT = 450f
const val TAG = "CGM_LOG"
