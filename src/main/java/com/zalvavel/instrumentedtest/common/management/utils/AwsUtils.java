package com.zalvavel.instrumentedtest.common.management.utils;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for the AWS based managers.
 *
 */
public final class AwsUtils {

	private static final Logger logger = LoggerFactory.getLogger(AwsUtils.class);

	private AwsUtils() {
		// private constructor to prevent this class instances
	}

	/**
	 * Constructs the region of the given name, e.g. "us-east-1".
	 * 
	 * @param regionName the region name
	 * @return the region, or null when the name is null or names no region known to the SDK
	 */
	public static Region constructRegion(String regionName) {
		try {
			return Region.getRegion(Regions.fromName(regionName));
		} catch (IllegalArgumentException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Unknown region name " + regionName, e);
			}
			return null;
		}
	}
}
