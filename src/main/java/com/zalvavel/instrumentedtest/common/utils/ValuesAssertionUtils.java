package com.zalvavel.instrumentedtest.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class that helps in performing values assertions, such as checking that a value is
 * positive.
 *
 */
public final class ValuesAssertionUtils {

	private static final Logger logger = LoggerFactory.getLogger(ValuesAssertionUtils.class);
	
	/***********************************************************
	 *                       C-TOR
	 **********************************************************/
	
	private ValuesAssertionUtils() {
		// private constructor to prevent this class instances
	}
	
	/***********************************************************
	 *                       PUBLIC INTERFACE
	 **********************************************************/	
	
	/**
	 * Asserts that the given value is greater than zero, thrown IllegalArgumentException if not.
	 * @param value the value to check
	 * @param errorMessage the error message to use in the thrown exception
	 * 
	 * @throws IllegalArgumentException if the value is not a positive one
	 */
	public static void assertValueIsPositive(int value, String errorMessage) throws IllegalArgumentException {
		// The check is value < 1, so zero is rejected along with negative values.
		if (value < 1) {
			throw new IllegalArgumentException(errorMessage);
		}		
	}

	/**
	 * Asserts that the given value is greater than zero, thrown IllegalArgumentException if not.
	 * @param value the value to check
	 * @param errorMessage the error message to use in the thrown exception
	 * 
	 * @throws IllegalArgumentException if the value is not a positive one
	 */
	public static void assertValueIsPositive(long value, String errorMessage) throws IllegalArgumentException {
		// Same rule as the int overload. This one lets long values be checked without narrowing
		// them to int.
		if (value < 1L) {
			throw new IllegalArgumentException(errorMessage);
		}		
	}
	
}
