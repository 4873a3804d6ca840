/*
 * Checks that isProgressFinishedByServer is true for exactly ENDED, FAILED and CANCELED. Looping
 * over every enum value puts any value added later under the same check, and a null status yields
 * false.
 */
package com.zalvavel.instrumentedtest.common.model.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ProgressStatusUtilsTest {

	@Test
	void onlyEndedFailedAndCanceledAreFinishedByServer() {
		Set<ProgressStatus> finished = EnumSet.of(ProgressStatus.ENDED, ProgressStatus.FAILED, ProgressStatus.CANCELED);
		for (ProgressStatus status : ProgressStatus.values()) {
			assertEquals(finished.contains(status), ProgressStatusUtils.isProgressFinishedByServer(status), status.name());
		}
		assertFalse(ProgressStatusUtils.isProgressFinishedByServer(null));
	}
}
