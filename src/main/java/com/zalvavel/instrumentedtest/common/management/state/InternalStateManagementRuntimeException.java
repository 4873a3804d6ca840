/*
 * Unchecked internal failure; it is the only exception type that AbstractStateManager's retry
 * annotations retry on.
 */
package com.zalvavel.instrumentedtest.common.management.state;

public class InternalStateManagementRuntimeException 
	extends StateManagementRuntimeException {

	public InternalStateManagementRuntimeException(String message) {
		super(message);
	}
	
	public InternalStateManagementRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
