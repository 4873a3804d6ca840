package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import org.junit.jupiter.api.Test;

class DateTimeManipulationUtilsTest {

	@Test
	void formatThenParseRoundTrips() throws UtilsException {
		long time = 1_700_000_123_456L;
		assertEquals(time, DateTimeManipulationUtils.parseFullZoneDateTime(DateTimeManipulationUtils.formatFullZoneDateTime(time)).getTime());
		assertEquals(time, DateTimeManipulationUtils.parseFullDateTime(DateTimeManipulationUtils.formatFullDateTime(time)).getTime());

		String fileDateTime = DateTimeManipulationUtils.formatFileDateTime(time);
		assertTrue(fileDateTime.matches("\\d{2}-\\d{2}-\\d{4}_\\d{2}-\\d{2}-\\d{2}"), fileDateTime);
		assertEquals(time / 1000 * 1000, DateTimeManipulationUtils.parseFileDateTime(fileDateTime).getTime());

		String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		assertEquals(time, DateTimeManipulationUtils.parse(pattern, DateTimeManipulationUtils.format(pattern, time)).getTime());
	}

	@Test
	void malformedDateFailsWithUtilsException() {
		assertThrows(UtilsException.class, () -> DateTimeManipulationUtils.parseFullDateTime("not a date"));
		assertThrows(UtilsException.class, () -> DateTimeManipulationUtils.parse("yyyy-MM-dd", "2023/01/01"));
	}
}
