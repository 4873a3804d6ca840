package com.zalvavel.instrumentedtest.common.management.utils;

import java.util.Locale;

/**
 * Utility class for constructing resource names.
 *
 */
public final class NamingUtils {

	private NamingUtils() {
		// private constructor to prevent this class instances
	}

	/**
	 * Concatenates the given names with '-' into one lowercase name, with every character other
	 * than a letter, digit, '.' or '-' replaced by '-', so it is usable as an S3 bucket name, e.g.
	 * "My_Storage" and "us-east-1" give "my-storage-us-east-1".
	 * 
	 * @param names the names to concatenate
	 * @return the concatenated name
	 */
	public static String constructConcatenatedName(String... names) {
		return String.join("-", names).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.-]", "-");
	}
}
