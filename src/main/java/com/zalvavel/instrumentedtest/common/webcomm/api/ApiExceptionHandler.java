package com.zalvavel.instrumentedtest.common.webcomm.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

/**
 * Turns REST client errors that carry an HTTP response into API service exceptions.
 *
 */
public final class ApiExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(ApiExceptionHandler.class);

	private ApiExceptionHandler() {}

	/**
	 * Creates an exception of the given class whose message is the given message followed by the
	 * response's status and body. The class must have a public (String, Throwable,
	 * RestClientException) constructor; the response exception is passed as both the cause and
	 * the REST client exception.
	 *
	 * @param e the REST client exception carrying the HTTP response
	 * @param exceptionClass the class of the exception to create
	 * @param message the message describing the failed operation
	 * @return the created exception, for the caller to throw
	 * @throws IllegalArgumentException if the exception class cannot be constructed that way
	 */
	public static <T extends ApiServiceException> T handleException(RestClientResponseException e, Class<T> exceptionClass, String message) {

		String fullMessage = message + " (Status: " + e.getRawStatusCode() + " " + e.getStatusText() + ", Body: " + e.getResponseBodyAsString() + ")";

		if (logger.isTraceEnabled()) {
			logger.trace("Handling REST client response exception as " + exceptionClass.getName() + ": " + fullMessage);
		}

		try {
			return exceptionClass.getConstructor(String.class, Throwable.class, RestClientException.class).newInstance(fullMessage, e, e);
		}
		catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException("Failed to construct " + exceptionClass.getName() + " for: " + fullMessage, ex);
		}
	}
}
