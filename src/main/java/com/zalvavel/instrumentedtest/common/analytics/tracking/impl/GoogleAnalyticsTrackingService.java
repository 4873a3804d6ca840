package com.zalvavel.instrumentedtest.common.analytics.tracking.impl;

import com.zalvavel.instrumentedtest.common.analytics.tracking.AbstractRestTrackingService;
import com.zalvavel.instrumentedtest.common.analytics.tracking.TrackingEvent;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Tracking service implementation for Google Analytics messaging.
 * 
 */
public class GoogleAnalyticsTrackingService extends AbstractRestTrackingService {

	// Statically defined members

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(GoogleAnalyticsTrackingService.class);

	/**
	 * Google Analytics tracking ID
	 */
	private String tid;

	/**
	 * Constructor
	 * 
	 * @param tid
	 * @param executorService
	 * @param baseUrl
	 * @param restTemplate
	 */
	public GoogleAnalyticsTrackingService(String tid,
			ExecutorService executorService, String baseUrl,
			RestTemplate restTemplate) {

		super(executorService, baseUrl, restTemplate);

		// Set members
		this.tid = tid;
	}

	// Public methods

	@Override
	public MultiValueMap<String, String> createRequestBody(
			TrackingEvent trackingEvent) {

		// Create body
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// Measurement Protocol version 1 and the "event" hit type are fixed for every request.
		form.add("v", "1");
		form.add("t", "event");

		// Add tracking ID and cloud URL
		form.add("tid", this.tid);
		// The event's cloud URL is sent as the document host name.
		form.add("dh", trackingEvent.getCloudUrl());

		// Add event parameters
		form.add("ec", this.validateParameter(trackingEvent.getCategory(), true));
		// Category and action are required, so a null value throws IllegalArgumentException before
		// any request is sent. A null label is sent empty.
		form.add("ea", this.validateParameter(trackingEvent.getAction(), true));
		form.add("el", this.validateParameter(trackingEvent.getLabel(), false));

		// The client ID is left out entirely when there is no user ID, instead of being sent
		// empty.
		if (trackingEvent.getUserId() != null) {
			form.add("cid", trackingEvent.getUserId());
		}

		return form;
	}
}
