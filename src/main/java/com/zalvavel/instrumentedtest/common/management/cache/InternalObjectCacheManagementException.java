/*
 * Checked cache-management failure that the cache manager's @Retryable methods retry, up to three
 * attempts three seconds apart.
 */
package com.zalvavel.instrumentedtest.common.management.cache;

/**
 * Internal object cache management exception
 *
 */
public class InternalObjectCacheManagementException extends
		ObjectCacheManagementException {

	public InternalObjectCacheManagementException(String message) {
		super(message);
	}

	public InternalObjectCacheManagementException(String message, Throwable e) {
		super(message, e);
	}
}
