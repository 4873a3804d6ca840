package com.zalvavel.instrumentedtest.common.management.cache;

import java.util.concurrent.TimeUnit;

/**
 * Object cache manager.
 * 
 */
public interface IObjectCacheManager<K, O> {

	/**
	 * Acquire a cache with the default duration.
	 * 
	 * @param cacheName
	 *            (Cache name)
	 * @return Object cache
	 * @throws ObjectCacheManagementException
	 *             (If failed to acquire the cache)
	 */
	public IObjectCache<K, O> acquireCache(String cacheName)
			throws ObjectCacheManagementException;

	/**
	 * Acquire a cache whose objects expire the given duration after their put.
	 * 
	 * @param cacheName
	 *            (Cache name)
	 * @param duration
	 *            (Duration)
	 * @param timeUnit
	 *            (Time unit of the duration)
	 * @return Object cache
	 * @throws ObjectCacheManagementException
	 *             (If failed to acquire the cache)
	 */
	public IObjectCache<K, O> acquireCache(String cacheName, long duration,
			TimeUnit timeUnit) throws ObjectCacheManagementException;

	/**
	 * Remove a cache.
	 * 
	 * @param objectCache
	 *            (Object cache)
	 * @throws ObjectCacheManagementException
	 *             (If failed to remove the cache)
	 */
	public void removeCache(IObjectCache<K, O> objectCache)
			throws ObjectCacheManagementException;
}
