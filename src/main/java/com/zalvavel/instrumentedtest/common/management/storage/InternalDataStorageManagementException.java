/*
 * Checked internal storage failure; it is the only type that the retry annotations on the storage
 * and its manager retry on.
 */
package com.zalvavel.instrumentedtest.common.management.storage;

public class InternalDataStorageManagementException 
	extends DataStorageManagementException {

	public InternalDataStorageManagementException(String message) {
		super(message);
	}
	
	public InternalDataStorageManagementException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
