package com.zalvavel.instrumentedtest.common.management.storage;

/**
 * Checked failure of a data storage or its manager.
 */
public class DataStorageManagementException extends Exception {

	public DataStorageManagementException(String message) {
		super(message);
	}
	
	public DataStorageManagementException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
