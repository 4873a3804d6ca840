package com.zalvavel.instrumentedtest.common.webcomm.client.rest;

import com.zalvavel.instrumentedtest.common.webcomm.client.BaseClient;

import org.springframework.web.client.RestTemplate;

/**
 * A base class to extend when implementing a REST APIs client.
 *
 */
public abstract class BaseRestClient extends BaseClient {

	// The Spring REST template this client sends its requests with
	protected RestTemplate restTemplate;

	/***********************************************************
	 *                      C-TOR
	 **********************************************************/

	/**
	 * Creates a client that uses the given base URL and a new default REST template.
	 *
	 * @param baseUrl the base URL to use along with this client
	 */
	public BaseRestClient(String baseUrl) {
		this(baseUrl, new RestTemplate());
	}

	/**
	 * Creates a client that uses the given base URL and REST template.
	 *
	 * @param baseUrl the base URL to use along with this client
	 * @param restTemplate the REST template to send requests with
	 */
	public BaseRestClient(String baseUrl, RestTemplate restTemplate) {
		super(baseUrl);
		this.restTemplate = restTemplate;
	}

}
