/*
 * Unchecked state manager failure; DefaultSession.updateStates catches it and rethrows it as the
 * cause of a SessionManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.state;

/**
 * Unchecked failure of a state manager.
 */
public class StateManagementRuntimeException extends RuntimeException {

	public StateManagementRuntimeException(String message) {
		super(message);
	}
	
	public StateManagementRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
