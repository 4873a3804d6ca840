package com.zalvavel.instrumentedtest.common.analytics.tracking;

/**
 * Tracking service exception, thrown when an event fails to be tracked
 *
 */
public class TrackingServiceException extends Exception {

	public TrackingServiceException(String message) {
		super(message);
	}

	public TrackingServiceException(String message, Throwable e) {
		super(message, e);
	}
}
