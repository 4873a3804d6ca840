package com.zalvavel.instrumentedtest.common.management.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

/**
 * Abstract object cache manager.
 * 
 */
public abstract class AbstractObjectCacheManager<K, O> implements
		IObjectCacheManager<K, O> {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractObjectCacheManager.class);

	/**
	 * Object cache provider
	 */
	@Autowired
	protected ObjectCacheProvider<K, O> objectCacheProvider;

	/**
	 * Object caches mapping cache name to its object cache instance
	 */
	protected Map<String, IObjectCache<K, O>> objectCaches = new HashMap<String, IObjectCache<K, O>>();

	// Public methods

	@Override
	public IObjectCache<K, O> acquireCache(String cacheName)
			throws ObjectCacheManagementException {
		// A new cache gets a lifetime of one hour by default. If a cache with the same name
		// already exists, it is returned and the duration is ignored.
		return this.acquireCache(cacheName, 1L, TimeUnit.HOURS);
	}

	/**
	 * Returns the cache registered under the adjusted name, or creates and registers one. The name
	 * is adjusted before lookup, so names that adjust to the same value share a cache. Retries
	 * apply only to InternalObjectCacheManagementException.
	 */
	@Override
	@Retryable(include = { InternalObjectCacheManagementException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized IObjectCache<K, O> acquireCache(String cacheName,
			long duration, TimeUnit timeUnit)
			throws ObjectCacheManagementException {

		if (logger.isTraceEnabled()) {
			logger.trace("Acquiring object cache " + cacheName);
		}

		// Adjust cache name
		cacheName = this.adjustCacheName(cacheName);

		// Get object cache by its cache name
		IObjectCache<K, O> objectCache = this.objectCaches.get(cacheName);

		// The cache is registered only after createCache succeeds, so a failed create leaves the
		// map unchanged.
		if (objectCache == null) {

			// Create object cache
			objectCache = this.createCache(cacheName, duration, timeUnit);

			if (logger.isTraceEnabled()) {
				logger.trace("Created object cache " + objectCache
						+ " for cache name " + cacheName);
			}

			// Put into map
			this.objectCaches.put(cacheName, objectCache);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Acquired object cache " + objectCache
					+ " for cache name " + cacheName);
		}

		return objectCache;
	}

	/**
	 * Create a cache.
	 * 
	 * @return Object cache
	 * @throws ObjectCacheManagementException
	 *             (If failed to create the cache)
	 */
	protected abstract IObjectCache<K, O> createCache(String cacheName,
			long duration, TimeUnit timeUnit)
			throws ObjectCacheManagementException;

	@Override
	@Retryable(include = { InternalObjectCacheManagementException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized void removeCache(IObjectCache<K, O> objectCache)
			throws ObjectCacheManagementException {

		// The map entry is removed only after deleteCache succeeds. If that throws, the cache
		// stays registered.
		String cacheName = objectCache.getCacheName();

		if (logger.isTraceEnabled()) {
			logger.trace("Removing object cache " + cacheName);
		}

		// A cache that is already deleted is not deleted again, so repeated remove calls do not
		// throw. Its map entry is still dropped, so its name gets a new cache.
		if (objectCache.isDeleted()) {

			if (logger.isInfoEnabled()) {
				logger.info("Object cache " + cacheName
						+ " was already deleted - Ignoring the remove cache call");
			}

			this.objectCaches.remove(cacheName, objectCache);
			return;
		}

		// Delete the cache
		this.deleteCache(objectCache);

		// Remove from the map
		this.objectCaches.remove(cacheName);
	}

	/**
	 * Delete a cache.
	 * 
	 * @param objectCache
	 *            (Object cache)
	 * @throws ObjectCacheManagementException
	 *             (If failed to delete the cache)
	 */
	protected void deleteCache(IObjectCache<K, O> objectCache)
			throws ObjectCacheManagementException {

		// Delete the cache
		objectCache.delete();
	}

	/**
	 * Adjust the cache name.
	 * 
	 * @param cacheName
	 *            (Cache name)
	 * @return Adjusted cache name
	 */
	protected String adjustCacheName(String cacheName) {

		// Default implementation is doing nothing
		return cacheName;
	}

	// Setters

	public void setObjectCacheProvider(
			ObjectCacheProvider<K, O> objectCacheProvider) {
		this.objectCacheProvider = objectCacheProvider;
	}
}
