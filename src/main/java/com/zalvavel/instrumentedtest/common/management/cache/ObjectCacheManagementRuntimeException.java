/*
 * Unchecked counterpart of ObjectCacheManagementException, so callers need not declare it; the
 * two-argument constructor keeps the underlying cause.
 */
package com.zalvavel.instrumentedtest.common.management.cache;

/**
 * Object cache management runtime exception
 *
 */
public class ObjectCacheManagementRuntimeException extends RuntimeException {

	public ObjectCacheManagementRuntimeException(String message) {
		super(message);
	}

	public ObjectCacheManagementRuntimeException(String message, Throwable e) {
		super(message, e);
	}
}
