/*
 * Checks two things about suite execution state: that createCopy copies deeply, and that a device
 * state update is merged into the stored device state in place. A helper builds a device state
 * with every field set and one test result, and both tests start from it. The copy test compares
 * toString output taken before and after changing the copy. Every field and nested object shown by
 * toString therefore counts in that comparison.
 */
package com.zalvavel.instrumentedtest.common.model.state;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.model.device.DeviceInfo;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TestSuiteExecutionStateTest {

	private static DeviceTestExecutionState deviceState(String deviceId) {
		// The properties maps are HashMap copies rather than Map.of results because the copy test
		// later calls put on them, which an immutable map would reject.
		DeviceTestExecutionState state = new DeviceTestExecutionState(UUID.randomUUID(), deviceId,
				new DeviceDetails(new HashMap<>(Map.of("model", "m1"))), new DeviceInfo(new HashMap<>(Map.of("os", "14"))), "exec-" + deviceId, 3);
		state.setProgressStatus(ProgressStatus.RUNNING);
		state.setStartTime(10L);
		state.setEndTime(20L);
		state.setUserFailureMessage("user");
		state.setDetailedFailureMessage("detail");
		state.addTestResult(new TestResult("t1", "PASSED", null));
		return state;
	}

	@Test
	void createCopyIsEqualButDeepAndIndependent() {
		TestSuiteExecutionState original = new TestSuiteExecutionState(UUID.randomUUID());
		original.setProgressStatus(ProgressStatus.RUNNING);
		original.setStartTime(5L);
		original.setUserFailureMessage("suite");
		original.setDevicesDetails(new DevicesDetails(new ArrayList<>(List.of(new DeviceDetails(new HashMap<>(Map.of("model", "m1")))))));
		original.putDeviceTestExecutionState(0, deviceState("d0"));
		// This text is the snapshot that the original must still match after the copy has been
		// changed.
		String before = original.toString();

		TestSuiteExecutionState copy = original.createCopy();
		assertEquals(before, copy.toString()); // every field, nested ones included, is carried over

		DeviceTestExecutionState copiedDevice = copy.getDeviceTestExecutionStates().get(0);
		// This and the following lines change the copy at different depths: device properties,
		// device info, an existing result, the result list, the suite's own device details and the
		// state map. If any of these were shared with the original, the original's text would
		// change.
		copiedDevice.getDeviceDetails().getProperties().put("model", "changed");
		copiedDevice.getDeviceInfo().getProperties().put("os", "changed");
		copiedDevice.getTestResults().get(0).setStatus("FAILED");
		copiedDevice.addTestResult(new TestResult("t2", "PASSED", null));
		copy.getDevicesDetails().getDeviceDetails().get(0).getProperties().put("model", "changed");
		copy.putDeviceTestExecutionState(1, deviceState("d1"));

		assertEquals(before, original.toString());
	}

	@Test
	void mergeCopiesTimesMessagesStatusAndAppendsResultCopies() {
		TestSuiteExecutionState suite = new TestSuiteExecutionState(UUID.randomUUID());
		DeviceTestExecutionState stored = deviceState("d0");
		suite.putDeviceTestExecutionState(0, stored);

		// A different device id and the shorter constructor let the later assertions tell whether
		// identity fields were overwritten by the merge.
		DeviceTestExecutionState update = new DeviceTestExecutionState(UUID.randomUUID(), "other");
		update.setProgressStatus(ProgressStatus.ENDED);
		update.setStartTime(100L);
		update.setEndTime(200L);
		update.setUserFailureMessage("u2");
		update.setDetailedFailureMessage("d2");
		TestResult newResult = new TestResult("t2", "FAILED", "boom");
		update.addTestResult(newResult);

		suite.mergeDeviceTestExecutionState(0, update);

		DeviceTestExecutionState merged = suite.getDeviceTestExecutionStates().get(0);
		// The merge updates the stored object itself instead of replacing the map entry.
		assertSame(stored, merged);
		assertEquals(ProgressStatus.ENDED, merged.getProgressStatus());
		assertEquals(100L, merged.getStartTime());
		assertEquals(200L, merged.getEndTime());
		assertEquals("u2", merged.getUserFailureMessage());
		assertEquals("d2", merged.getDetailedFailureMessage());
		assertEquals(List.of("t1", "t2"), merged.getTestResults().stream().map(TestResult::getTestName).toList());
		// The appended result is a copy, so later changes to the update's result cannot reach the
		// stored state.
		assertNotSame(newResult, merged.getTestResults().get(1));
		assertEquals("boom", merged.getTestResults().get(1).getMessage());
		// identity fields are left as they were
		assertEquals("d0", merged.getDeviceId());
		assertEquals("exec-d0", merged.getExecutionId());
		assertEquals(3, merged.getShardIndex());

		// Index 7 has no stored state, and merging into it throws NullPointerException rather than
		// adding an entry.
		assertThrows(NullPointerException.class, () -> suite.mergeDeviceTestExecutionState(7, update));
	}
}
