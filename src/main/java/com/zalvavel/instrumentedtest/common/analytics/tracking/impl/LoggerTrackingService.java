/*
 * Tracking service that only logs each event and reports success, with no remote call. It inherits
 * asyncTrackEvent, so events still get the deployment-type suffix and run on the executor, where
 * this syncTrackEvent logs them at info level.
 */
package com.zalvavel.instrumentedtest.common.analytics.tracking.impl;

import com.zalvavel.instrumentedtest.common.analytics.tracking.AbstractTrackingService;
import com.zalvavel.instrumentedtest.common.analytics.tracking.TrackingEvent;
import com.zalvavel.instrumentedtest.common.analytics.tracking.TrackingServiceException;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * Tracking service implementation for logging the tracking events.
 * 
 */
public class LoggerTrackingService extends AbstractTrackingService {

	// Statically defined members

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(LoggerTrackingService.class);

	/**
	 * Constructor.
	 * 
	 * @param executorService
	 *            (Executor service)
	 */
	public LoggerTrackingService(ExecutorService executorService) {
		super(executorService);
	}

	// Public methods

	@Override
	public int syncTrackEvent(TrackingEvent trackingEvent)
			throws TrackingServiceException {

		if (logger.isInfoEnabled()) {
			logger.info("Tracking event " + trackingEvent);
		}

		// Returns HTTP 200 even when info logging is off, so a TrackingTask running this service
		// never logs its failed-tracking warning.
		return HttpStatus.OK.value();
	}
}
