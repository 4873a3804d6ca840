package com.zalvavel.instrumentedtest.common.management.cache;

/**
 * Object cache.
 * 
 */
public interface IObjectCache<K, O> {

	/**
	 * Get an object from the cache.
	 * 
	 * @param key
	 *            (Key)
	 * @return Object, or null if absent
	 */
	public O get(K key);

	/**
	 * Put an object into the cache.
	 * 
	 * @param key
	 *            (Key)
	 * @param object
	 *            (Object)
	 */
	public void put(K key, O object);

	/**
	 * Remove an object from the cache.
	 * 
	 * @param key
	 *            (Key)
	 */
	public void remove(K key);

	/**
	 * Clear all objects from the cache.
	 */
	public void clear();

	/**
	 * Delete the cache.
	 * 
	 * @throws ObjectCacheManagementException
	 *             (If failed to delete the cache)
	 */
	public void delete() throws ObjectCacheManagementException;

	/**
	 * Indicates if the cache is deleted.
	 * 
	 * @return True if deleted
	 */
	public boolean isDeleted();

	/**
	 * Get the cache name.
	 * 
	 * @return Cache name
	 */
	public String getCacheName();
}
