package com.zalvavel.instrumentedtest.common.webcomm.client;

import com.zalvavel.instrumentedtest.common.analytics.tracking.ITrackingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A base class to extend when implementing a clients factory.
 *
 */
public abstract class BaseClientFactory {

	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(BaseClientFactory.class);
	
	// A tracking service to use for publishing hits tracked by clients produced by this factory
	@Autowired(required = false)
	protected ITrackingService trackingService;
	
	// The base URL to use along with clients produced by this factory
	protected String baseUrl;
	
	/***********************************************************
	 *                      PUBLIC INTERFACE
	 **********************************************************/	
	
	/**
	 * Sets the base URL to use along with the clients produced by this factory.
	 * 
	 * @param baseUrl the base URL to set for clients produced by this factory to use along with
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Sets the tracking service to use for publishing hits tracked by clients produced by this factory.
	 * 
	 * @param trackingService the tracking service 
	 */
	public void setTrackingService(ITrackingService trackingService) {
		this.trackingService = trackingService;
	}	
	
}
