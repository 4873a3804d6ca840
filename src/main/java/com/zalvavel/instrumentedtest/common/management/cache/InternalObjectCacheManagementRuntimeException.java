/*
 * Unchecked failure that the object cache's @Retryable get, put, remove, clear and delete methods
 * retry, up to three attempts.
 */
package com.zalvavel.instrumentedtest.common.management.cache;

public class InternalObjectCacheManagementRuntimeException extends
		ObjectCacheManagementRuntimeException {

	public InternalObjectCacheManagementRuntimeException(String message) {
		super(message);
	}

	public InternalObjectCacheManagementRuntimeException(String message,
			Throwable e) {
		super(message, e);
	}
}
