/*
 * Holds the run state of one device's test execution on top of the shared ExecutionState fields.
 * These are identifiers, optional device details, device info, an execution id, an optional shard
 * index and an ordered list of test results. Constructors fill different subsets of these fields,
 * setters fill the rest later, and results grow through addTestResult. createCopy produces an
 * independent snapshot: details, info and each result are copied through their own createCopy, and
 * TestSuiteExecutionState uses it when copying a whole suite.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import com.zalvavel.instrumentedtest.common.model.device.DeviceInfo;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceTestExecutionState extends ExecutionState {

    private UUID managementId;
    private String deviceId; // This is optional
    private DeviceDetails deviceDetails; // This is optional
    private DeviceInfo deviceInfo;
    private String executionId;
    /**
     * Starts as an empty ArrayList whichever constructor runs, so addTestResult works without a
     * prior setTestResults; results keep insertion order.
     */
    private List<TestResult> testResults = new ArrayList<>();
    /**
     * Boxed so that null can mean no shard; only the shard-aware constructors and setShardIndex
     * give it a value.
     */
    private Integer shardIndex;

    public DeviceTestExecutionState() {
    }

    /**
     * Each constructor sets only the fields it takes as arguments; the others stay null and
     * testResults stays empty.
     */
    public DeviceTestExecutionState(UUID managementId, String deviceId) {
        this.managementId = managementId;
        this.deviceId = deviceId;
    }

    public DeviceTestExecutionState(UUID managementId, DeviceDetails deviceDetails) {
        this.managementId = managementId;
        this.deviceDetails = deviceDetails;
    }

    public DeviceTestExecutionState(UUID managementId, DeviceDetails deviceDetails, Integer shardIndex) {
        this.managementId = managementId;
        this.deviceDetails = deviceDetails;
        this.shardIndex = shardIndex;
    }

    public DeviceTestExecutionState(UUID managementId, String deviceId, DeviceDetails deviceDetails, DeviceInfo deviceInfo, String executionId) {
        this.managementId = managementId;
        this.deviceId = deviceId;
        this.deviceDetails = deviceDetails;
        this.deviceInfo = deviceInfo;
        this.executionId = executionId;
    }

    public DeviceTestExecutionState(UUID managementId, String deviceId, DeviceDetails deviceDetails, DeviceInfo deviceInfo, String executionId, Integer shardIndex) {
        this.managementId = managementId;
        this.deviceId = deviceId;
        this.deviceDetails = deviceDetails;
        this.deviceInfo = deviceInfo;
        this.executionId = executionId;
        this.shardIndex = shardIndex;
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(UUID managementId) {
        this.managementId = managementId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this state directly.
     */
    public List<TestResult> getTestResults() {
        return testResults;
    }

    /**
     * The given list becomes the live store without copying, so later addTestResult calls append
     * into the caller's list.
     */
    public void setTestResults(List<TestResult> testResults) {
        this.testResults = testResults;
    }

    public void addTestResult(TestResult result) {
        testResults.add(result);
    }

    public Integer getShardIndex() {
        return shardIndex;
    }

    public void setShardIndex(Integer shardIndex) {
        this.shardIndex = shardIndex;
    }

    /**
     * Builds the copy with the (managementId, deviceId) constructor and assigns the remaining
     * fields directly. UUID and String are immutable, so the copy may share them. deviceDetails
     * and deviceInfo are copied through their own createCopy, and a null stays null.
     */
    @Override
    public DeviceTestExecutionState createCopy() {
        DeviceTestExecutionState deviceTestExecutionState = new DeviceTestExecutionState(managementId, deviceId);
        deviceTestExecutionState.setProgressStatus(getProgressStatus());
        deviceTestExecutionState.setStartTime(getStartTime());
        deviceTestExecutionState.setEndTime(getEndTime());
        deviceTestExecutionState.executionId = executionId;
        deviceTestExecutionState.setUserFailureMessage(getUserFailureMessage());
        deviceTestExecutionState.setDetailedFailureMessage(getDetailedFailureMessage());
        deviceTestExecutionState.deviceDetails = deviceDetails == null ? null : deviceDetails.createCopy();
        deviceTestExecutionState.deviceInfo = deviceInfo == null ? null : deviceInfo.createCopy();
        deviceTestExecutionState.shardIndex = shardIndex;

        // Each result is copied in turn. A state with three results yields a copy holding three
        // new TestResult objects in the same order, and adding to either list leaves the other
        // unchanged.
        for (TestResult testResult : testResults) {
            deviceTestExecutionState.addTestResult(testResult.createCopy());
        }

        return deviceTestExecutionState;
    }

    @Override
    public String toString() {
        return "DeviceTestExecutionState{" +
                "managementId=" + managementId +
                ", deviceId='" + deviceId + '\'' +
                ", deviceDetails=" + deviceDetails +
                ", deviceInfo=" + deviceInfo +
                ", executionId='" + executionId + '\'' +
                ", testResults=" + testResults +
                ", sharedIndex=" + shardIndex +
                "} " + super.toString();
    }

}
