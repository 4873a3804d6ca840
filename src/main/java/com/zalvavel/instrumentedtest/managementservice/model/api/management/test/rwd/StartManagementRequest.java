/*
 * Gathers the inputs of a selenium start request one setter at a time. The only constructor takes
 * no arguments, so every field starts null and stays null until it is set. No setter checks its
 * value, so a missing session or zip file is not caught here. The internal start request in this
 * package has the same fields without jarZipFile, and it takes them all in its constructor.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;

import java.io.File;
import java.util.Map;

/**
 * Request to start a selenium test management: the session, the settings and details of the run,
 * and the zip of the jar files to test. Settings, details and parameters are free-form name to
 * value maps, passed to the management service as they are.
 */
public class StartManagementRequest {

	private ManagementSessionDetails sessionDetails;
	/**
	 * Free-form name to value maps; this class neither reads their keys nor checks their values.
	 */
	private Map<String, Object> managementSettings;
	private Map<String, Object> userSettings;
	/**
	 * Names of the jar files, kept apart from jarZipFile, which holds the zip itself.
	 */
	private Map<String, Object> jarFilesNameDetails;
	private DevicesDetails devicesDetails;
	private Map<String, Object> testExecutionDetails;
	private Map<String, Object> installationDetails;
	private Map<String, Object> preExecutionDetails;
	private Map<String, Object> postExecutionDetails;
	private Map<String, Object> networkEmulationDetails;
	private Map<String, Object> vitalsMonitoringDetails;
	/**
	 * Only a path: nothing here opens or checks the file, so it may be missing or unreadable when
	 * the request is used.
	 */
	private File jarZipFile;

	public StartManagementRequest() {
	}

	public ManagementSessionDetails getSessionDetails() {
		return sessionDetails;
	}

	/**
	 * Stores the session details as given; null clears them.
	 */
	public void setSessionDetails(ManagementSessionDetails sessionDetails) {
		this.sessionDetails = sessionDetails;
	}

	public Map<String, Object> getManagementSettings() {
		return managementSettings;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes by the caller show in this
	 * request; every map setter below does the same.
	 */
	public void setManagementSettings(Map<String, Object> managementSettings) {
		this.managementSettings = managementSettings;
	}

	public Map<String, Object> getUserSettings() {
		return userSettings;
	}

	public void setUserSettings(Map<String, Object> userSettings) {
		this.userSettings = userSettings;
	}

	public Map<String, Object> getJarFilesNameDetails() {
		return jarFilesNameDetails;
	}

	public void setJarFilesNameDetails(Map<String, Object> jarFilesNameDetails) {
		this.jarFilesNameDetails = jarFilesNameDetails;
	}

	public DevicesDetails getDevicesDetails() {
		return devicesDetails;
	}

	/**
	 * Replaces the devices details object as a whole; passing null clears it.
	 */
	public void setDevicesDetails(DevicesDetails devicesDetails) {
		this.devicesDetails = devicesDetails;
	}

	public Map<String, Object> getTestExecutionDetails() {
		return testExecutionDetails;
	}

	public void setTestExecutionDetails(Map<String, Object> testExecutionDetails) {
		this.testExecutionDetails = testExecutionDetails;
	}

	public Map<String, Object> getInstallationDetails() {
		return installationDetails;
	}

	public void setInstallationDetails(Map<String, Object> installationDetails) {
		this.installationDetails = installationDetails;
	}

	public Map<String, Object> getPreExecutionDetails() {
		return preExecutionDetails;
	}

	public void setPreExecutionDetails(Map<String, Object> preExecutionDetails) {
		this.preExecutionDetails = preExecutionDetails;
	}

	public Map<String, Object> getPostExecutionDetails() {
		return postExecutionDetails;
	}

	public void setPostExecutionDetails(Map<String, Object> postExecutionDetails) {
		this.postExecutionDetails = postExecutionDetails;
	}

	public Map<String, Object> getNetworkEmulationDetails() {
		return networkEmulationDetails;
	}

	public void setNetworkEmulationDetails(Map<String, Object> networkEmulationDetails) {
		this.networkEmulationDetails = networkEmulationDetails;
	}

	public Map<String, Object> getVitalsMonitoringDetails() {
		return vitalsMonitoringDetails;
	}

	public void setVitalsMonitoringDetails(Map<String, Object> vitalsMonitoringDetails) {
		this.vitalsMonitoringDetails = vitalsMonitoringDetails;
	}

	public File getJarZipFile() {
		return jarZipFile;
	}

	/**
	 * Takes the File as given, without checking it; null clears it.
	 */
	public void setJarZipFile(File jarZipFile) {
		this.jarZipFile = jarZipFile;
	}

	@Override
	public String toString() {
		// Prints jarZipFile through File.toString, which gives its path, and each map with all its
		// entries; fields still unset print as null.
		return "StartManagementRequest{" +
				"sessionDetails=" + sessionDetails +
				", managementSettings=" + managementSettings +
				", userSettings=" + userSettings +
				", jarFilesNameDetails=" + jarFilesNameDetails +
				", devicesDetails=" + devicesDetails +
				", testExecutionDetails=" + testExecutionDetails +
				", installationDetails=" + installationDetails +
				", preExecutionDetails=" + preExecutionDetails +
				", postExecutionDetails=" + postExecutionDetails +
				", networkEmulationDetails=" + networkEmulationDetails +
				", vitalsMonitoringDetails=" + vitalsMonitoringDetails +
				", jarZipFile=" + jarZipFile +
				"}";
	}
}
