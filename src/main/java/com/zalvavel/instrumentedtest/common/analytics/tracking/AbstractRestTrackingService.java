package com.zalvavel.instrumentedtest.common.analytics.tracking;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Abstract REST tracking service.
 * 
 */
public abstract class AbstractRestTrackingService extends
		AbstractTrackingService {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractRestTrackingService.class);

	/**
	 * Base URL
	 */
	protected String baseUrl;

	/**
	 * Rest template
	 */
	protected RestTemplate restTemplate;

	/**
	 * Constructor
	 * 
	 * @param executorService
	 * @param baseUrl
	 * @param restTemplate
	 */
	public AbstractRestTrackingService(ExecutorService executorService,
			String baseUrl, RestTemplate restTemplate) {

		super(executorService);

		// Set members
		this.baseUrl = baseUrl;
		this.restTemplate = restTemplate;
	}

	// Public methods

	@Override
	public int syncTrackEvent(TrackingEvent trackingEvent)
			throws TrackingServiceException {

		if (logger.isInfoEnabled()) {
			logger.info("Tracking event " + trackingEvent);
		}

		// Create body
		MultiValueMap<String, String> form = this.createRequestBody(trackingEvent);

		// Send the request
		return this.sendRequest(form, trackingEvent);
	}

	// Protected methods

	/**
	 * Create the body parameters.
	 * 
	 * @param trackingEvent
	 *            (Tracking event)
	 * @return Request body parameters
	 */
	protected abstract MultiValueMap<String, String> createRequestBody(
			TrackingEvent trackingEvent);

	/**
	 * Send the request.
	 * 
	 * @param params
	 *            (Request body parameters)
	 * @param trackingEvent
	 *            (Tracking event)
	 * @return HTTP status
	 * @throws TrackingServiceException
	 *             (If failed to track)
	 */
	protected int sendRequest(MultiValueMap<String, String> params,
			TrackingEvent trackingEvent) throws TrackingServiceException {

		// Create headers
		HttpHeaders headers = new HttpHeaders();
		// Sent as an HTML form, which matches the key/value MultiValueMap that createRequestBody
		// builds.
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

		// Create request
		HttpEntity<Map> request = new HttpEntity<Map>(params, headers);

		if (logger.isTraceEnabled()) {
			logger.trace("Sending the request for tracking event "
					+ trackingEvent);
		}

		try {

			// Send request
			ResponseEntity<String> response = this.restTemplate.postForEntity(
					this.baseUrl, request, String.class);

			// With RestTemplate's default error handler, 4xx and 5xx responses throw and are
			// handled by the catch below. Other statuses are returned as is, and TrackingTask
			// counts anything but 200 as not tracked.
			return response.getStatusCode().value();

		} catch (RestClientException e) {
			// Network and HTTP errors are wrapped, so callers only handle the checked
			// TrackingServiceException.
			throw new TrackingServiceException("Failed to track event "
					+ trackingEvent, e);
		}
	}

	/**
	 * Validate a tracking parameter.
	 * 
	 * @param parameter
	 *            (Parameter)
	 * @param required
	 *            (Indicates if it's required)
	 * @return Value
	 */
	protected String validateParameter(String parameter, boolean required) {

		// Only null counts as unset. An empty string passes through unchanged even when the
		// parameter is required.
		if (parameter == null) {

			// Check if it's required
			if (required) {
				throw new IllegalArgumentException(
						"Required parameter not set");
			} else {
				// An unset optional parameter is still sent, with an empty value, rather than left
				// out of the form.
				return "";
			}
		}

		return parameter;
	}
}
