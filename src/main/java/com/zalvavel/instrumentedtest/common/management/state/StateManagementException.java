/*
 * Checked state manager failure with an optional cause; the IStateManager methods declare no
 * checked exception, so they cannot throw it.
 */
package com.zalvavel.instrumentedtest.common.management.state;

/**
 * Checked failure of a state manager.
 */
public class StateManagementException extends Exception {

	public StateManagementException(String message) {
		super(message);
	}
	
	public StateManagementException(String message, Throwable cause) {
		super(message, cause);
	}

}
