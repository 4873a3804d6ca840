package com.zalvavel.instrumentedtest.common.webcomm.api;

import org.springframework.web.client.RestClientException;

/**
 * An API service exception, holding the REST client exception that caused it.
 *
 */
public class ApiServiceException extends Exception {

	/**
	 * The REST client exception behind this failure
	 */
	private final RestClientException restClientException;

	public ApiServiceException(String message, Throwable e, RestClientException restClientException) {
		super(message, e);
		this.restClientException = restClientException;
	}

	/**
	 * Returns the REST client exception behind this failure (which, for an HTTP error, holds the
	 * response's status and body).
	 */
	public RestClientException getRestClientException() {
		return restClientException;
	}
}
