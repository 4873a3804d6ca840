package com.zalvavel.instrumentedtest.common.management.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

/**
 * Abstract object cache.
 * 
 */
public abstract class AbstractObjectCache<K, O> implements IObjectCache<K, O> {

	// Statically defined members

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractObjectCache.class);

	// Members

	/**
	 * Cache name
	 */
	protected String cacheName;

	/**
	 * Indicates if this cache is deleted
	 */
	private boolean deleted = false;

	/**
	 * Constructor
	 * 
	 * @param cacheName
	 */
	public AbstractObjectCache(String cacheName) {
		this.cacheName = cacheName;
	}

	// Public methods

	@Override
	@Retryable(include = { InternalObjectCacheManagementRuntimeException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized O get(K key) {

		// Each public operation is synchronized on this cache and refuses to run after delete().
		// When retry is active through a Spring proxy, only
		// InternalObjectCacheManagementRuntimeException is retried, for at most 3 attempts, 3
		// seconds apart.
		if (logger.isTraceEnabled()) {
			logger.trace("Getting object for key " + key
					+ " from object cache " + this.cacheName);
		}

		// Verify that this cache is not deleted
		if (this.deleted) {
			// This is the base runtime type, not the Internal one, so the retry rule does not
			// match and a deleted cache fails at once.
			throw new ObjectCacheManagementRuntimeException("Object cache "
					+ this.cacheName + " is already marked as deleted");
		}

		// Get object from cache
		O object = this.getObject(key);

		if (logger.isTraceEnabled()) {
			logger.trace("Got object " + object + " for key " + key
					+ " from object cache " + this.cacheName);
		}

		return object;
	}

	/**
	 * Get an object from cache.
	 * 
	 * @param key
	 *            (Key)
	 * @return Object
	 */
	protected abstract O getObject(K key);

	/**
	 * Has the same guards as get: it fails after delete and retries only internal failures.
	 */
	@Override
	@Retryable(include = { InternalObjectCacheManagementRuntimeException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized void put(K key, O object) {

		if (logger.isTraceEnabled()) {
			logger.trace("Putting key " + key + " and object " + object
					+ " into object cache " + this.cacheName);
		}

		// Verify that this cache is not deleted
		if (this.deleted) {
			throw new ObjectCacheManagementRuntimeException("Object cache "
					+ this.cacheName + " is already marked as deleted");
		}

		// Put object into cache
		this.putObject(key, object);
	}

	/**
	 * Put an object into the cache.
	 * 
	 * @param key
	 *            (Key)
	 * @param object
	 *            (Object)
	 */
	protected abstract void putObject(K key, O object);

	@Override
	@Retryable(include = { InternalObjectCacheManagementRuntimeException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized void remove(K key) {

		if (logger.isTraceEnabled()) {
			logger.trace("Removing object for key " + key
					+ " from object cache " + this.cacheName);
		}

		// Verify that this cache is not deleted
		if (this.deleted) {
			throw new ObjectCacheManagementRuntimeException("Object cache "
					+ this.cacheName + " is already marked as deleted");
		}

		// Remove object from cache
		this.removeObject(key);
	}

	/**
	 * Remove an object from the cache.
	 * 
	 * @param key
	 *            (Key)
	 */
	protected abstract void removeObject(K key);

	/**
	 * Clearing leaves the cache usable; only delete() makes it unusable.
	 */
	@Override
	@Retryable(include = { InternalObjectCacheManagementRuntimeException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized void clear() {

		if (logger.isTraceEnabled()) {
			logger.trace("Clearing all objects in cache " + this.cacheName);
		}

		// Verify that this cache is not deleted
		if (this.deleted) {
			throw new ObjectCacheManagementRuntimeException("Object cache "
					+ this.cacheName + " is already marked as deleted");
		}

		// Clear cache objects
		this.clearObjects();
	}

	/**
	 * Clear all objects from the cache.
	 */
	protected abstract void clearObjects();

	/**
	 * A second delete throws the checked exception instead of being ignored. The manager avoids
	 * this by checking isDeleted() first.
	 */
	@Override
	@Retryable(include = { InternalObjectCacheManagementRuntimeException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public synchronized void delete() throws ObjectCacheManagementException {

		if (logger.isTraceEnabled()) {
			logger.trace("Deleting object cache " + this.cacheName);
		}

		// Verify that this cache is not deleted
		if (this.deleted) {
			throw new ObjectCacheManagementException("Object cache "
					+ this.cacheName + " is already marked as deleted");
		}

		// Delete cache
		this.deleteCache();

		// Set only after deleteCache returns. If that throws, the cache stays usable and the
		// delete can run again.
		this.deleted = true;
	}

	/**
	 * Delete a cache.
	 * 
	 * @throws ObjectCacheManagementException
	 *             (If failed to delete the cache)
	 */
	protected abstract void deleteCache() throws ObjectCacheManagementException;

	/**
	 * Synchronized so a thread reading this sees the flag set by delete() on another thread.
	 */
	@Override
	public synchronized boolean isDeleted() {
		return this.deleted;
	}

	// Getters

	@Override
	public String getCacheName() {
		return this.cacheName;
	}
}
