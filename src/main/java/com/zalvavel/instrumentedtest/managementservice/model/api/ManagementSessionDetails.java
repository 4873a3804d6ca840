package com.zalvavel.instrumentedtest.managementservice.model.api;

import java.util.UUID;

/**
 * Identifies the management session a request belongs to, by its management id.
 *
 */
public class ManagementSessionDetails {

	private UUID managementId;

	public ManagementSessionDetails() {
	}

	public ManagementSessionDetails(UUID managementId) {
		this.managementId = managementId;
	}

	public UUID getManagementId() {
		return managementId;
	}

	public void setManagementId(UUID managementId) {
		this.managementId = managementId;
	}

	@Override
	public String toString() {
		return "ManagementSessionDetails{managementId=" + managementId + "}";
	}
}
