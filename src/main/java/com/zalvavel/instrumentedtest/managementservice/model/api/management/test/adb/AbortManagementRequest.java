/*
 * Carries one field, the session whose management abortManagement should stop; it is built either
 * empty and filled by the setter, or in one step through the constructor.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * Request to abort the ADB test management of the given session.
 */
public class AbortManagementRequest {

	private ManagementSessionDetails sessionDetails;

	public AbortManagementRequest() {
	}

	public AbortManagementRequest(ManagementSessionDetails sessionDetails) {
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
		// With no session set this prints AbortManagementRequest{sessionDetails=null}.
		return "AbortManagementRequest{" +
				"sessionDetails=" + sessionDetails +
				"}";
	}
}
