package com.zalvavel.instrumentedtest.common.management.cache;

/**
 * Object cache provider.
 * 
 */
public interface ObjectCacheProvider<K, O> {

	/**
	 * Create an object cache for the given cache information.
	 * 
	 * @param cacheInfo
	 *            (Cache information)
	 * @return Object cache
	 */
	public IObjectCache<K, O> createObjectCache(IObjectCacheInfo cacheInfo);
}
