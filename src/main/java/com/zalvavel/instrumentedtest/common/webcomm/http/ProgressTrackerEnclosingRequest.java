package com.zalvavel.instrumentedtest.common.webcomm.http;

import com.zalvavel.instrumentedtest.common.shared.progress.IProgressNotificationManager;

/**
 * An HttpRequest that holds an instance of a progress notification manager.
 *
 */
public interface ProgressTrackerEnclosingRequest {

	/**
	 * Returns the progress notification manager used with the request 
	 * that implements this interface.
	 */
	public IProgressNotificationManager getProgressNotificationManager();
	
	
}
