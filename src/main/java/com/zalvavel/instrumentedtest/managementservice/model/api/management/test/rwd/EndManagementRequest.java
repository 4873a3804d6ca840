/*
 * Holds the session details of a request to end selenium test management, given to the constructor
 * or set after building it empty.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * Request to end the selenium test management of the given session.
 */
public class EndManagementRequest {

	/**
	 * Null until set when the no-argument constructor is used.
	 */
	private ManagementSessionDetails sessionDetails;

	public EndManagementRequest() {
	}

	public EndManagementRequest(ManagementSessionDetails sessionDetails) {
		this.sessionDetails = sessionDetails;
	}

	public ManagementSessionDetails getSessionDetails() {
		return sessionDetails;
	}

	public void setSessionDetails(ManagementSessionDetails sessionDetails) {
		this.sessionDetails = sessionDetails;
	}

	@Override
	public String toString() {
		// A null session prints as sessionDetails=null.
		return "EndManagementRequest{" +
				"sessionDetails=" + sessionDetails +
				"}";
	}
}
