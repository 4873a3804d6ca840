/*
 * Names the session whose TestSuiteExecutionState managementStatus should return; the one field
 * may be set at construction or later, and is null when the no-argument constructor is used.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb;

import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

/**
 * Request to query the status of the ADB test management of the given session.
 */
public class ManagementStatusRequest {

	private ManagementSessionDetails sessionDetails;

	public ManagementStatusRequest() {
	}

	public ManagementStatusRequest(ManagementSessionDetails sessionDetails) {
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
		// The session part prints as ManagementSessionDetails{managementId=...}, or as null when
		// unset.
		return "ManagementStatusRequest{" +
				"sessionDetails=" + sessionDetails +
				"}";
	}
}
