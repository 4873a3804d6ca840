package com.zalvavel.instrumentedtest.common.management.cache;

/**
 * Object cache information.
 * 
 */
public interface IObjectCacheInfo {

	/**
	 * Get the cache name.
	 * 
	 * @return Cache name
	 */
	public String getCacheName();
}
