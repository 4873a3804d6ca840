/*
 * Checks that assertValueIsPositive accepts 1 as an int and as a long and rejects 0 with
 * IllegalArgumentException, whose message is the name given as the second argument.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValuesAssertionUtilsTest {

	@Test
	void onlyValuesFromOneUpArePositive() {
		ValuesAssertionUtils.assertValueIsPositive(1, "int");
		ValuesAssertionUtils.assertValueIsPositive(1L, "long");
		assertEquals("zero", assertThrows(IllegalArgumentException.class, () -> ValuesAssertionUtils.assertValueIsPositive(0, "zero")).getMessage());
		assertThrows(IllegalArgumentException.class, () -> ValuesAssertionUtils.assertValueIsPositive(0L, "zero"));
	}
}
