package com.zalvavel.instrumentedtest.common.webcomm.client.rest;

import com.zalvavel.instrumentedtest.common.webcomm.client.BaseClientFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

/**
 * A base class to extend when implement a REST clients factory.
 *
 */
public abstract class BaseRestClientFactory extends BaseClientFactory {

	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(BaseRestClientFactory.class);
	
	// The Spring REST template to use for the produced rest clients
	protected RestTemplate restTemplate;

	/***********************************************************
	 *                      PUBLIC INTERFACE
	 **********************************************************/	

	/**
	 * Sets the ReST template that this factory will provide to all the produced ReST clients.
	 * @param restTemplate the ReST template to set for this factory
	 */
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}	

}
