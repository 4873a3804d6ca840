/*
 * Checks that constructObjectFromMap builds an instance through a private no-argument constructor
 * and fills its instance fields from map entries matched by field name. The static
 * serialVersionUID needs no entry.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.model.state.TestResult;
import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ReflectionManipulationUtilsTest {

	static class Sample {
		private static final long serialVersionUID = 1L;
		private String name = "default";
		private Integer count;
		private int primitive;

		private Sample() {
		}
	}

	@Test
	void constructsObjectFillingDeclaredFieldsFromMap() throws UtilsException {
		Sample sample = ReflectionManipulationUtils.constructObjectFromMap(Sample.class, Map.of("count", 3, "primitive", 4));
		// The initializer's value "default" is not kept: a key absent from the map leaves the
		// field null.
		assertNull(sample.name); // absent key
		assertEquals(3, sample.count);
		assertEquals(4, sample.primitive);

		// a model class is filled too
		TestResult result = ReflectionManipulationUtils.constructObjectFromMap(TestResult.class, Map.of("testName", "t", "status", "PASSED"));
		assertEquals("t", result.getTestName());
		assertEquals("PASSED", result.getStatus());
	}

	@Test
	void wrongValueTypeFailsWithUtilsException() {
		// A string given for an Integer field fails, and so does leaving out the key of a
		// primitive int field.
		assertThrows(UtilsException.class, () -> ReflectionManipulationUtils.constructObjectFromMap(Sample.class, Map.of("count", "three", "primitive", 1)));
		assertThrows(UtilsException.class, () -> ReflectionManipulationUtils.constructObjectFromMap(Sample.class, Map.of("count", 3)));
	}
}
