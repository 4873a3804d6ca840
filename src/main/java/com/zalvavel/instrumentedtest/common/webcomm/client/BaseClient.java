package com.zalvavel.instrumentedtest.common.webcomm.client;

import com.zalvavel.instrumentedtest.common.analytics.tracking.ITrackingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base class to extend when implementing an APIs client.
 *
 */
public abstract class BaseClient implements IClient {

	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(BaseClient.class);
	
	// A tracking service to use for publishing hits tracked by any class extending this class
	protected ITrackingService trackingService;
	
	// The base URL to use along with this client
	protected String baseUrl;
	
	/***********************************************************
	 *                      C-TOR
	 **********************************************************/
	
	/**
	 * Creates a client that uses the given base URL.
	 * 
	 * @param baseUrl the base URL to use along with this client
	 */
	public BaseClient(String baseUrl) {
		// Only the base URL is set here. trackingService stays null until setTrackingService is
		// called, so subclasses must handle a missing tracking service. The base URL can be
		// replaced later through setBaseUrl.
		this.baseUrl = baseUrl;		
	}
	
	/***********************************************************
	 *                      PUBLIC INTERFACE
	 **********************************************************/	
	
	/**
	 * Sets the base URL to use along with this client.
	 * 
	 * @param baseUrl the base URL to set for this client to use along with
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Sets the tracking service to use for publishing hits tracked by this client.
	 * 
	 * @param trackingService the tracking service 
	 */
	public void setTrackingService(ITrackingService trackingService) {
		this.trackingService = trackingService;
	}
	
}
