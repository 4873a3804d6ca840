package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;

import org.springframework.web.client.RestClientException;

/**
 * Management API service exception
 *
 */
public class ManagementApiServiceException extends ApiServiceException {

	/**
	 * Public, as ApiExceptionHandler creates this exception through this constructor.
	 */
	public ManagementApiServiceException(String message, Throwable e, RestClientException restClientException) {
		super(message, e, restClientException);
	}
}
