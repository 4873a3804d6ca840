package com.zalvavel.instrumentedtest.common.management.storage;

/**
 * Unchecked failure of a data storage or its manager.
 */
public class DataStorageManagementRuntimeException extends RuntimeException {

	public DataStorageManagementRuntimeException(String message) {
		super(message);
	}
	
	public DataStorageManagementRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
