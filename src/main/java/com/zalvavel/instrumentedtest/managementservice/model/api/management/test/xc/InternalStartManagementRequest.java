/*
 * Carries the twelve values of an XC start request, set through the all-arguments constructor. The
 * class has getters and no setters, so its own methods cannot change a field after construction,
 * and the no-argument constructor leaves every field null. Each map is kept by reference, not
 * copied, so a caller who changes a map afterwards changes what the getters return and what
 * toString prints.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

import java.util.Map;

/**
 * The start management request as sent to the management service: every field of
 * StartManagementRequest except the IPA zip file, which travels as its own multipart part.
 */
public class InternalStartManagementRequest {

	private ManagementSessionDetails sessionDetails;
	/**
	 * Free-form name to value maps; this class reads no key and checks no value.
	 */
	private Map<String, Object> managementSettings;
	private Map<String, Object> userSettings;
	/**
	 * Names of the IPA files as a map; the zip holding them is not part of this class.
	 */
	private Map<String, Object> ipaFilesNameDetails;
	/**
	 * The one detail typed as its own class rather than as a map.
	 */
	private DevicesDetails devicesDetails;
	private Map<String, Object> testExecutionDetails;
	private Map<String, Object> installationDetails;
	private Map<String, Object> preExecutionDetails;
	private Map<String, Object> postExecutionDetails;
	/**
	 * Found only in the XC requests; the selenium requests have no such field.
	 */
	private Map<String, Object> testExecutionParameters;
	private Map<String, Object> networkEmulationDetails;
	private Map<String, Object> vitalsMonitoringDetails;

	public InternalStartManagementRequest() {
	}

	/**
	 * Parameter order matches field order: devicesDetails is fifth, and testExecutionParameters is
	 * tenth, between postExecutionDetails and networkEmulationDetails. The ten parameters other
	 * than sessionDetails and devicesDetails are all maps of one type, so swapped map arguments
	 * still compile and land in the wrong fields.
	 */
	public InternalStartManagementRequest(ManagementSessionDetails sessionDetails, Map<String, Object> managementSettings, Map<String, Object> userSettings, Map<String, Object> ipaFilesNameDetails, DevicesDetails devicesDetails, Map<String, Object> testExecutionDetails, Map<String, Object> installationDetails, Map<String, Object> preExecutionDetails, Map<String, Object> postExecutionDetails, Map<String, Object> testExecutionParameters, Map<String, Object> networkEmulationDetails, Map<String, Object> vitalsMonitoringDetails) {
		this.sessionDetails = sessionDetails;
		this.managementSettings = managementSettings;
		this.userSettings = userSettings;
		this.ipaFilesNameDetails = ipaFilesNameDetails;
		this.devicesDetails = devicesDetails;
		this.testExecutionDetails = testExecutionDetails;
		this.installationDetails = installationDetails;
		this.preExecutionDetails = preExecutionDetails;
		this.postExecutionDetails = postExecutionDetails;
		this.testExecutionParameters = testExecutionParameters;
		this.networkEmulationDetails = networkEmulationDetails;
		this.vitalsMonitoringDetails = vitalsMonitoringDetails;
	}

	public ManagementSessionDetails getSessionDetails() {
		return sessionDetails;
	}

	public Map<String, Object> getManagementSettings() {
		return managementSettings;
	}

	public Map<String, Object> getUserSettings() {
		return userSettings;
	}

	public Map<String, Object> getIpaFilesNameDetails() {
		return ipaFilesNameDetails;
	}

	public DevicesDetails getDevicesDetails() {
		return devicesDetails;
	}

	public Map<String, Object> getTestExecutionDetails() {
		return testExecutionDetails;
	}

	public Map<String, Object> getInstallationDetails() {
		return installationDetails;
	}

	public Map<String, Object> getPreExecutionDetails() {
		return preExecutionDetails;
	}

	public Map<String, Object> getPostExecutionDetails() {
		return postExecutionDetails;
	}

	public Map<String, Object> getTestExecutionParameters() {
		return testExecutionParameters;
	}

	public Map<String, Object> getNetworkEmulationDetails() {
		return networkEmulationDetails;
	}

	public Map<String, Object> getVitalsMonitoringDetails() {
		return vitalsMonitoringDetails;
	}

	@Override
	public String toString() {
		// Prints fields in declaration order, each map with all its entries through its own
		// toString; null fields print as null.
		return "InternalStartManagementRequest{" +
				"sessionDetails=" + sessionDetails +
				", managementSettings=" + managementSettings +
				", userSettings=" + userSettings +
				", ipaFilesNameDetails=" + ipaFilesNameDetails +
				", devicesDetails=" + devicesDetails +
				", testExecutionDetails=" + testExecutionDetails +
				", installationDetails=" + installationDetails +
				", preExecutionDetails=" + preExecutionDetails +
				", postExecutionDetails=" + postExecutionDetails +
				", testExecutionParameters=" + testExecutionParameters +
				", networkEmulationDetails=" + networkEmulationDetails +
				", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
				"}";
	}
}
