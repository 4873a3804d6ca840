/*
 * Tracks the state of a whole test suite run: the shared ExecutionState fields, an optional
 * DevicesDetails and one DeviceTestExecutionState per integer index. Entries are added with
 * putDeviceTestExecutionState. mergeDeviceTestExecutionState later updates them in place from an
 * incoming per-device state. createCopy builds a deep snapshot by copying each per-device entry
 * through its own createCopy.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TestSuiteExecutionState extends ExecutionState {

    private UUID managementId;
    private DevicesDetails devicesDetails; // This is optional
    /**
     * Keyed by an integer index; as a HashMap it iterates in hash order, not insertion order.
     */
    private Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates = new HashMap<>();

    public TestSuiteExecutionState() {
    }

    public TestSuiteExecutionState(UUID managementId) {
        this.managementId = managementId;
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(UUID managementId) {
        this.managementId = managementId;
    }

    public DevicesDetails getDevicesDetails() {
        return devicesDetails;
    }

    public void setDevicesDetails(DevicesDetails devicesDetails) {
        this.devicesDetails = devicesDetails;
    }

    /**
     * Returns the live map, so changes made by the caller affect this state.
     */
    public Map<Integer, DeviceTestExecutionState> getDeviceTestExecutionStates() {
        return deviceTestExecutionStates;
    }

    public void setDeviceTestExecutionStates(Map<Integer, DeviceTestExecutionState> deviceTestExecutionStates) {
        this.deviceTestExecutionStates = deviceTestExecutionStates;
    }

    @Override
    public TestSuiteExecutionState createCopy() {
        TestSuiteExecutionState testSuiteExecutionState = new TestSuiteExecutionState(managementId);
        testSuiteExecutionState.setProgressStatus(getProgressStatus());
        testSuiteExecutionState.setStartTime(getStartTime());
        testSuiteExecutionState.setEndTime(getEndTime());
        testSuiteExecutionState.setUserFailureMessage(getUserFailureMessage());
        testSuiteExecutionState.setDetailedFailureMessage(getDetailedFailureMessage());
        testSuiteExecutionState.devicesDetails = devicesDetails == null ? null : devicesDetails.createCopy();

        // Keys are kept as they are. A suite with entries at 0 and 2 copies to one with entries at
        // 0 and 2, each a new DeviceTestExecutionState.
        for (Map.Entry<Integer, DeviceTestExecutionState> deviceTestExecutionStateEntry : deviceTestExecutionStates.entrySet()) {
            Integer index = deviceTestExecutionStateEntry.getKey();
            DeviceTestExecutionState deviceTestExecutionState = deviceTestExecutionStateEntry.getValue();
            testSuiteExecutionState.putDeviceTestExecutionState(index, deviceTestExecutionState.createCopy());
        }

        return testSuiteExecutionState;
    }

    /**
     * Replaces any entry already stored under the same index.
     */
    public void putDeviceTestExecutionState(Integer index, DeviceTestExecutionState deviceTestExecutionState) {
        deviceTestExecutionStates.put(index, deviceTestExecutionState);
    }

    /**
     * An entry must already exist under index; with none, get returns null and the first setter
     * throws NullPointerException. Times, failure messages and progress status are overwritten
     * from the incoming state. The current entry's ids, device details, device info, execution id
     * and shard index are left as they were.
     */
    public void mergeDeviceTestExecutionState(Integer index, DeviceTestExecutionState deviceTestExecutionState) {
        DeviceTestExecutionState currentDeviceTestExecutionState = deviceTestExecutionStates.get(index);
        currentDeviceTestExecutionState.setStartTime(deviceTestExecutionState.getStartTime());
        currentDeviceTestExecutionState.setEndTime(deviceTestExecutionState.getEndTime());
        currentDeviceTestExecutionState.setUserFailureMessage(deviceTestExecutionState.getUserFailureMessage());
        currentDeviceTestExecutionState.setDetailedFailureMessage(deviceTestExecutionState.getDetailedFailureMessage());
        currentDeviceTestExecutionState.setProgressStatus(deviceTestExecutionState.getProgressStatus());

        // Results are appended, not replaced. Merging an incoming state with two results into an
        // entry holding three leaves five, and merging the same state twice adds its results
        // twice.
        List<TestResult> testResults = deviceTestExecutionState.getTestResults();
        for (TestResult testResult : testResults) {
            currentDeviceTestExecutionState.addTestResult(testResult.createCopy());
        }
    }

    @Override
    public String toString() {
        return "TestSuiteExecutionState{" +
                "managementId=" + managementId +
                ", devicesDetails=" + devicesDetails +
                ", deviceTestExecutionStates=" + deviceTestExecutionStates +
                "} " + super.toString();
    }

}
