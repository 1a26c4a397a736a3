package com.talmeria.xlib.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SensorEntityKt {
	/**
	 * Rounds half up, so 1500 ms gives 2 and 1499 gives 1.
	 */
	public static final int millisToIntSeconds(long millis) {
		BigDecimal seconds = new BigDecimal(millis).divide(
				new BigDecimal(1000L), RoundingMode.HALF_UP);
		return seconds.intValue();
	}
}
