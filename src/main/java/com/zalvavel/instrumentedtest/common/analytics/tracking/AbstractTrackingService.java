/*
 * Base for tracking services that track events off the caller's thread. asyncTrackEvent appends
 * the deployment type to the event's category and wraps the event in a TrackingTask bound to this
 * service. It then hands the task to the executor, where the task later calls the subclass's
 * syncTrackEvent. The environment configuration, injected or set through the setter, must be
 * present before asyncTrackEvent is called.
 */
package com.zalvavel.instrumentedtest.common.analytics.tracking;

import com.zalvavel.instrumentedtest.common.shared.configuration.environment.IEnvironmentConfiguration;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract tracking service
 * 
 */
public abstract class AbstractTrackingService implements ITrackingService {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractTrackingService.class);

	/**
	 * Environment configuration
	 */
	@Autowired
	private IEnvironmentConfiguration environmentConfiguration;

	/**
	 * Executor service
	 */
	protected ExecutorService executorService;

	/**
	 * Constructor.
	 * 
	 * @param executorService
	 *            (Executor service)
	 */
	public AbstractTrackingService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	// Public methods

	@Override
	public void asyncTrackEvent(TrackingEvent trackingEvent) {

		// Adjust the event category for each environment
		trackingEvent
				.setCategory(trackingEvent.getCategory()
						+ "-"
						+ this.environmentConfiguration
								.getDeploymentType());

		// Create a tracking task
		TrackingTask trackingTask = new TrackingTask(this, trackingEvent);

		// The caller's event already has its category changed, e.g. "login" with deployment type
		// "prod" is now "login-prod", and passing the same event in again appends a second suffix.
		if (logger.isTraceEnabled()) {
			logger.trace("Tracking event " + trackingEvent);
		}

		// Execute
		this.executorService.execute(trackingTask);
	}

	// Setters

	public void setEnvironmentConfiguration(
			IEnvironmentConfiguration environmentConfiguration) {
		this.environmentConfiguration = environmentConfiguration;
	}
}
