package com.zalvavel.instrumentedtest.common.analytics.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * Tracking task to run asynchronously.
 */
public class TrackingTask implements Runnable {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(TrackingTask.class);

	/**
	 * Tracking service
	 */
	private ITrackingService trackingService;

	/**
	 * Tracking event
	 */
	private TrackingEvent trackingEvent;

	/**
	 * Constructor
	 * 
	 * @param trackingService
	 * @param trackingEvent
	 */
	public TrackingTask(ITrackingService trackingService,
			TrackingEvent trackingEvent) {
		this.trackingService = trackingService;
		this.trackingEvent = trackingEvent;
	}

	/**
	 * Runs on an executor thread, so every failure is logged and none is thrown. Any status other
	 * than 200, including other 2xx codes, is logged as not tracked.
	 */
	@Override
	public void run() {

		try {

			// Track
			Integer status = trackingService.syncTrackEvent(this.trackingEvent);

			// Check if message wasn't tracked
			if (status != HttpStatus.OK.value()) {
				logger.warn("Failed to track event " + this.trackingEvent);
			}

		} catch (Exception e) {
			logger.error("Error tracking event " + this.trackingEvent, e);
		}
	}
}
