package com.zalvavel.instrumentedtest.common.management.lock.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for lock management
 * 
 *
 */
public final class LockUtils {
	
	private static final Logger logger = LoggerFactory.getLogger(LockUtils.class);
	
	/*********************************
	 * 		Private Constructor 	 *
	 *********************************/
	
	/**
	 * Private constructor for utility class
	 */
	private LockUtils() {}
	
	/*********************************
	 * 		Utility Methods 		 *
	 *********************************/
	
	/**
	 * Generates the metric prefix based on the given String or the resource ID
	 * 
	 * @param metricPrefix The metric prefix
	 * @param resourceId The resource ID
	 * @return The generated prefix
	 */
	public static String generateMetricPrefix(String metricPrefix, String resourceId) {
		
		// An explicit prefix wins, even an empty one. Only null falls back to the resource ID:
		// (null, "dev1") gives "dev1", and ("m.", "dev1") gives "m.".
		return (metricPrefix != null ? metricPrefix : resourceId);
	}

}
