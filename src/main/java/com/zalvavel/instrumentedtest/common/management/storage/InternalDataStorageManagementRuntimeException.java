/*
 * Unchecked counterpart of the internal storage failure; the retry annotations list only the
 * checked type, so this one is not retried.
 */
package com.zalvavel.instrumentedtest.common.management.storage;

public class InternalDataStorageManagementRuntimeException
	extends DataStorageManagementRuntimeException {

	public InternalDataStorageManagementRuntimeException(String message) {
		super(message);
	}
	
	public InternalDataStorageManagementRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
