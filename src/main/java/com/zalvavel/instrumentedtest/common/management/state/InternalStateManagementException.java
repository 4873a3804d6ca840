/*
 * Checked exception that marks a state-management failure as internal, as distinct from its
 * StateManagementException parent.
 */
package com.zalvavel.instrumentedtest.common.management.state;

public class InternalStateManagementException 
	extends StateManagementException {

	public InternalStateManagementException(String message) {
		super(message);
	}
	
	public InternalStateManagementException(String message, Throwable cause) {
		super(message, cause);
	}

}
