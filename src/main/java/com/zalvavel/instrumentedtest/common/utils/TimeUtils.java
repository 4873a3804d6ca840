package com.zalvavel.instrumentedtest.common.utils;

import java.util.concurrent.TimeUnit;

/**
 * Utility class for time conversions.
 *
 */
public final class TimeUtils {

	private TimeUtils() {
		// private constructor to prevent this class instances
	}

	/**
	 * Converts the given duration into milliseconds, e.g. 5 MINUTES gives 300000.
	 * 
	 * @param duration the duration to convert
	 * @param timeUnit the time unit of the duration
	 * @return the duration in milliseconds
	 */
	public static long convertToMilliseconds(long duration, TimeUnit timeUnit) {
		return timeUnit.toMillis(duration);
	}
}
