package com.zalvavel.instrumentedtest.common.analytics.tracking;

/**
 * Tracking service.
 * 
 */
public interface ITrackingService {

	/**
	 * Track an event asynchronously.
	 * 
	 * @param trackingEvent
	 *            (Tracking event)
	 */
	public void asyncTrackEvent(TrackingEvent trackingEvent);

	/**
	 * Track an event synchronously.
	 * 
	 * @param trackingEvent
	 *            (Tracking event)
	 * @return (Tracking status)
	 * @throws TrackingServiceException
	 *             (If failed to track)
	 */
	public int syncTrackEvent(TrackingEvent trackingEvent)
			throws TrackingServiceException;
}
