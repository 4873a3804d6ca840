package com.zalvavel.instrumentedtest.common.management.session;

/**
 * Thrown when a session is acquired for an id that is terminated and not yet cleaned up.
 *
 */
public class SessionTerminatedSessionManagementException extends SessionManagementException {

	public SessionTerminatedSessionManagementException(String message) {
		super(message);
	}

	public SessionTerminatedSessionManagementException(String message, Throwable e) {
		super(message, e);
	}
}
