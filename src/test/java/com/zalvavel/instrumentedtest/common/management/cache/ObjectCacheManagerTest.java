/*
 * Runs the same cache checks against an in-memory backend and a Redis backend, each taken from
 * common-context.xml plus that backend's file. Contexts are created lazily, one per backend file,
 * kept in a static map and all closed after the class. Random cache names keep these runs apart
 * from data already in a backend.
 */
package com.zalvavel.instrumentedtest.common.management.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@SuppressWarnings("unchecked")
class ObjectCacheManagerTest {

	/**
	 * Keyed by backend file name, so the two tests on the memory backend share one context.
	 */
	private static final Map<String, ClassPathXmlApplicationContext> contexts = new HashMap<>();

	/**
	 * computeIfAbsent builds a context only on the first call for a backend; later calls reuse it.
	 */
	private static IObjectCacheManager<String, String> objectCacheManager(String backend) {
		return contexts.computeIfAbsent(backend, key -> new ClassPathXmlApplicationContext("common-context.xml", key))
				.getBean("objectCacheManager", IObjectCacheManager.class);
	}

	@AfterAll
	static void closeContexts() {
		contexts.values().forEach(ClassPathXmlApplicationContext::close);
	}

	@ParameterizedTest
	@ValueSource(strings = { "common-memory-context.xml", "common-redis-context.xml" })
	void putGetRemoveClearAndRemoveCache(String backend) throws Exception {
		IObjectCacheManager<String, String> manager = objectCacheManager(backend);
		// The random suffix keeps this cache apart from any left by earlier runs.
		String cacheName = "cache-" + UUID.randomUUID();
		IObjectCache<String, String> cache = manager.acquireCache(cacheName);
		// A name already acquired gives back the same object, not a second cache.
		assertSame(cache, manager.acquireCache(cacheName));

		cache.put("a", "1");
		cache.put("b", "2");
		assertEquals("1", cache.get("a"));
		cache.remove("a");
		assertNull(cache.get("a"));
		assertEquals("2", cache.get("b"));
		// clear empties the cache but leaves it usable, unlike removeCache below.
		cache.clear();
		assertNull(cache.get("b"));

		// A removed cache refuses every call, and its name gets a new cache
		manager.removeCache(cache);
		// Both reads and writes on the removed object throw ObjectCacheManagementRuntimeException.
		assertThrows(ObjectCacheManagementRuntimeException.class, () -> cache.get("a"));
		assertThrows(ObjectCacheManagementRuntimeException.class, () -> cache.put("a", "1"));
		// After removal the same name yields a fresh cache, not the removed one.
		IObjectCache<String, String> newCache = manager.acquireCache(cacheName);
		assertNotSame(cache, newCache);

		// So does a cache deleted directly, once it is removed
		newCache.delete();
		// After delete, the cache is also removed from the manager before its name is acquired
		// again, and a new cache is expected.
		manager.removeCache(newCache);
		IObjectCache<String, String> thirdCache = manager.acquireCache(cacheName);
		assertNotSame(newCache, thirdCache);
		// Removing the last cache leaves the manager without a cache of this name before the
		// contexts close.
		manager.removeCache(thirdCache);
	}

	@Test
	void inMemoryEntryExpiresAfterTheDuration() throws Exception {
		// Expiry is checked only on the memory backend, with an entry lifetime of 200 ms.
		IObjectCache<String, String> cache = objectCacheManager("common-memory-context.xml")
				.acquireCache("expiring-" + UUID.randomUUID(), 200, TimeUnit.MILLISECONDS);
		cache.put("a", "1");
		assertEquals("1", cache.get("a"));
		// Sleeping 300 ms gives 100 ms of slack past the 200 ms lifetime, so the entry must be
		// gone by the next read.
		Thread.sleep(300);
		assertNull(cache.get("a"));
	}
}
