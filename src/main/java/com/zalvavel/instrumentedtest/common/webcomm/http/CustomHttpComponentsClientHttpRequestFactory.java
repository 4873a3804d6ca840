package com.zalvavel.instrumentedtest.common.webcomm.http;

import com.zalvavel.instrumentedtest.common.shared.progress.IProgressNotificationManager;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * An extension to Spring's HttpComponentsClientHttpRequestFactory that adapts it 
 * to use our CustomHttpPut PUT requests, which extends HttpClient's HttpPut with
 * functionality needed to support progress tracking of files uploaded 
 * via PUT requests.
 *
 */
public class CustomHttpComponentsClientHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {

	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(CustomHttpComponentsClientHttpRequestFactory.class);
	
	/**
	 * Injected by Spring. The setter below also allows wiring it by hand outside a container.
	 */
	@Autowired
	private IProgressNotificationManager progressNotificationManager;
	
	/***********************************************************
	 *                        C-TOR
	 **********************************************************/	
	
	/**
	 * Creates a request factory that uses the given HttpClient.
	 * 
	 * @param httpClient the underlying HttpClient
	 */
	public CustomHttpComponentsClientHttpRequestFactory(HttpClient httpClient) {
		super(httpClient);
	}


	/***********************************************************
	 *          OVERRIDES OF HttpComponentsClientHttpRequestFactory
	 **********************************************************/	
	
	/**
	 * Override the super-class method in order to replace PUT requests with a progress 
	 * tracker enclosing request.
	 * 
	 * @param httpMethod the HTTP method to create a request with
	 * @param uri the request's URI to create the request with
	 * 
	 * @return the created HTTP request, which may be our custom request or a default HttpComponents one 
	 */
	@Override
	protected HttpUriRequest createHttpUriRequest(HttpMethod httpMethod, URI uri) {
		
		// The superclass still creates the request for every method. For PUT it is only used to
		// detect the method, and a new CustomHttpPut for the same URI is returned in its place.
		HttpUriRequest httpUriRequest = super.createHttpUriRequest(httpMethod, uri);		
		if (httpUriRequest instanceof HttpPut) {
			CustomHttpPut httpPut = new CustomHttpPut(uri);
			// The manager travels on the request so CustomHttpRequestExecutor can find it through
			// ProgressTrackerEnclosingRequest. Each PUT shares the factory's single manager.
			httpPut.setProgressNotificationManager(progressNotificationManager);
			return httpPut;
		}
		else {
			return httpUriRequest;
		}		
	}

	/***********************************************************
	 *                      PUBLIC INTERFACE
	 **********************************************************/	
	
	/**
	 * Sets the progress notification manager to use with the modified HTTP Put requests.
	 * @param progressNotificationManager the progress notification manager to set
	 */
	public void setProgressNotificationManager(IProgressNotificationManager progressNotificationManager) {
		this.progressNotificationManager = progressNotificationManager;
	}	
	
}
