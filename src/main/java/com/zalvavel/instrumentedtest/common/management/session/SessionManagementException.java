/*
 * Checked exception for session failures; DefaultSession wraps a StateManagementRuntimeException
 * in it as the cause.
 */
package com.zalvavel.instrumentedtest.common.management.session;

/**
 * Session management exception
 *
 */
public class SessionManagementException extends Exception {

	public SessionManagementException(String message) {
		super(message);
	}

	public SessionManagementException(String message, Throwable e) {
		super(message, e);
	}
}
