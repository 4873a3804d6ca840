package com.zalvavel.instrumentedtest.common.utils;

import java.util.UUID;

/**
 * Utility class for random values.
 *
 */
public final class RandomUtils {

	private RandomUtils() {
		// private constructor to prevent this class instances
	}

	/**
	 * Returns a new random string of 32 lowercase hex digits, with no dots or separators, so it is
	 * safe at the start of a file name or a storage key.
	 * 
	 * @return the random string
	 */
	public static String nextRandomStringValue() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
