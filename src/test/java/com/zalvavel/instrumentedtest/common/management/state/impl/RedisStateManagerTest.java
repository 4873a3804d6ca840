/*
 * Checks the Redis-backed stateManager bean. A later update replaces the earlier value under the
 * same key, fetchAllStateKeys lists the stored keys, clearState removes one key and clearAllState
 * removes them all. Keys carry random ids, but clearAllState empties every key the bean can see,
 * so the empty check assumes nothing else writes there meanwhile.
 */
package com.zalvavel.instrumentedtest.common.management.state.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.management.state.IStateManager;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class RedisStateManagerTest {

	@Test
	@SuppressWarnings("unchecked")
	void updateFetchAndClear() {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml",
				"common-redis-context.xml")) {
			IStateManager<String, String> stateManager = context.getBean("stateManager", IStateManager.class);
			String first = "first-" + UUID.randomUUID();
			String second = "second-" + UUID.randomUUID();

			stateManager.updateState(first, "one");
			stateManager.updateState(second, "two");
			stateManager.updateState(first, "three");
			assertEquals("three", stateManager.fetchState(first, String.class));
			// containsAll is used rather than equals because other keys may already be stored when
			// the test runs.
			assertTrue(stateManager.fetchAllStateKeys().containsAll(Set.of(first, second)));

			stateManager.clearState(first);
			// A cleared key is expected to fetch as null rather than throw.
			assertNull(stateManager.fetchState(first, String.class));
			Set<String> keys = stateManager.fetchAllStateKeys();
			assertTrue(keys.contains(second) && !keys.contains(first));

			stateManager.clearAllState();
			assertTrue(stateManager.fetchAllStateKeys().isEmpty());
			assertNull(stateManager.fetchState(second, String.class));
		}
	}
}
