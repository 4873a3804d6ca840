/*
 * Checked failure declared by cache acquire, remove and delete operations; the two-argument
 * constructor keeps the underlying cause.
 */
package com.zalvavel.instrumentedtest.common.management.cache;

/**
 * Object cache management exception
 *
 */
public class ObjectCacheManagementException extends Exception {

	public ObjectCacheManagementException(String message) {
		super(message);
	}

	public ObjectCacheManagementException(String message, Throwable e) {
		super(message, e);
	}
}
