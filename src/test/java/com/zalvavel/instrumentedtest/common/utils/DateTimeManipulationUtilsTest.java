/*
 * Round-trips times through each format and parse pair of DateTimeManipulationUtils. It also
 * checks that the fixed formats give correct results when used from several threads at once, and
 * that unparseable input is reported as UtilsException.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class DateTimeManipulationUtilsTest {

	@Test
	void formatThenParseRoundTrips() throws UtilsException {
		long time = 1_700_000_123_456L;
		assertEquals(time, DateTimeManipulationUtils.parseFullZoneDateTime(DateTimeManipulationUtils.formatFullZoneDateTime(time)).getTime());
		assertEquals(time, DateTimeManipulationUtils.parseFullDateTime(DateTimeManipulationUtils.formatFullDateTime(time)).getTime());

		String fileDateTime = DateTimeManipulationUtils.formatFileDateTime(time);
		assertTrue(fileDateTime.matches("\\d{2}-\\d{2}-\\d{4}_\\d{2}-\\d{2}-\\d{2}"), fileDateTime);
		// The file format keeps whole seconds only, so 1_700_000_123_456 comes back as
		// 1_700_000_123_000.
		assertEquals(time / 1000 * 1000, DateTimeManipulationUtils.parseFileDateTime(fileDateTime).getTime());

		String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		assertEquals(time, DateTimeManipulationUtils.parse(pattern, DateTimeManipulationUtils.format(pattern, time)).getTime());
	}

	@Test
	void fixedFormatsServeThreadsAtTheSameTime() throws Exception {
		ExecutorService executor = Executors.newFixedThreadPool(4);
		try {
			List<Future<?>> futures = new ArrayList<>();
			for (int thread = 0; thread < 4; thread++) {
				// Each thread starts a day and 123 ms after the previous one and steps by an hour
				// and 1 ms. The threads therefore format distinct values whose milliseconds keep
				// changing.
				long base = 1_000_000_000_000L + thread * 86_400_000_123L;
				futures.add(executor.submit(() -> {
					for (int i = 0; i < 2000; i++) {
						long time = base + i * 3_600_001L;
						assertEquals(time, DateTimeManipulationUtils.parseFullDateTime(DateTimeManipulationUtils.formatFullDateTime(time)).getTime());
					}
					return null;
				}));
			}
			// get rethrows any assertion failure or exception from a worker, so a mismatch in any
			// thread fails the test.
			for (Future<?> future : futures) {
				future.get();
			}
		} finally {
			executor.shutdownNow();
		}
	}

	@Test
	void malformedDateFailsWithUtilsException() {
		assertThrows(UtilsException.class, () -> DateTimeManipulationUtils.parseFullDateTime("not a date"));
		assertThrows(UtilsException.class, () -> DateTimeManipulationUtils.parse("yyyy-MM-dd", "2023/01/01"));
	}
}
