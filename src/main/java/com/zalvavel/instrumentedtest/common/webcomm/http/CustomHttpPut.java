package com.zalvavel.instrumentedtest.common.webcomm.http;

import com.zalvavel.instrumentedtest.common.shared.progress.IProgressNotificationManager;

import java.net.URI;

import org.apache.http.client.methods.HttpPut;

/**
 * A customized version of HttpClient's HttpPut, which features a field 
 * that stores the progress notification manager to use with the PUT 
 * request, accompanied with getter and setter for its progress 
 * notification manager.
 *
 */

public class CustomHttpPut extends HttpPut implements ProgressTrackerEnclosingRequest {
	
	/**
	 * The progress notification manager used with this HTTP PUT request.
	 */
	private IProgressNotificationManager progressNotificationManager;
	
	/***********************************************************
	 *                        C-TOR
	 **********************************************************/	
	
	/**
	 * Creates a PUT request to the given URI.
	 * @param uri the URI to send this PUT request to 
	 */
	public CustomHttpPut(URI uri) {
		// The progress notification manager starts as null. Until the setter is called,
		// getProgressNotificationManager returns null.
		super(uri);
	}

	/***********************************************************
	 *                      PUBLIC INTERFACE
	 **********************************************************/	
	
	/**
	 * Sets the given progress notification manager.
	 * @param progressNotificationManager the progress notification manager to set for this progress tracker enclosing request
	 */
	public void setProgressNotificationManager(IProgressNotificationManager progressNotificationManager) {
		this.progressNotificationManager = progressNotificationManager;
	}

	/***********************************************************
	 *          IMPLEMENTATION OF ProgressTrackerEnclosingRequest
	 **********************************************************/	

	/**
	 * Returns the progress notification manager used with this HTTP PUT request.
	 */
	@Override
	public IProgressNotificationManager getProgressNotificationManager() {
		// This may be null. CustomHttpRequestExecutor passes whatever is returned straight into
		// CustomHttpEntity.
		return progressNotificationManager;
	}

}
