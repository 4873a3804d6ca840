/*
 * Runs the same lock scenarios against the in-memory and the Redis Spring contexts. It checks
 * mutual exclusion, read and write sharing, unlocking when a critical-section body throws, and the
 * Micrometer gauges that count held locks. Each backend's context is built once, cached in
 * contexts and closed after all tests. Contention is probed from a second thread with a 10-second
 * cap on each probe, and every test uses a random resource id so that runs never share a lock or a
 * gauge.
 */
package com.zalvavel.instrumentedtest.common.management.lock;

import static org.junit.jupiter.api.Assertions.*;

import io.micrometer.core.instrument.MeterRegistry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class LockManagerTest {

	/**
	 * Keyed by the backend context file name. The map is static so that the parameterized runs of
	 * both tests reuse one context per backend. A plain HashMap is enough because JUnit runs these
	 * tests one at a time by default.
	 */
	private static final Map<String, ClassPathXmlApplicationContext> contexts = new HashMap<>();

	/**
	 * JUnit creates one instance per test method, so each test gets a fresh executor, which is
	 * shut down after the test.
	 */
	private final ExecutorService otherThread = Executors.newSingleThreadExecutor();

	/**
	 * One shared checked exception, so the test can assert that the wrapper carries this exact
	 * instance as its cause.
	 */
	private final IOException checked = new IOException("checked");

	private static ClassPathXmlApplicationContext context(String backend) {
		return contexts.computeIfAbsent(backend, key -> new ClassPathXmlApplicationContext("common-context.xml", key));
	}

	@AfterAll
	static void closeContexts() {
		contexts.values().forEach(ClassPathXmlApplicationContext::close);
	}

	@AfterEach
	void stopOtherThread() {
		otherThread.shutdownNow();
	}

	private <T> T onOtherThread(Callable<T> callable) throws Exception {
		// Waits at most 10 seconds, so a probe that blocks on the lock fails with a timeout
		// instead of hanging. An exception thrown inside the callable surfaces wrapped in
		// ExecutionException.
		return otherThread.submit(callable).get(10, TimeUnit.SECONDS);
	}

	/**
	 * The lock counter of the given name, as the monitoring service registered it
	 */
	private static double counter(String backend, String name) {
		// MeterRegistry.get throws when no meter of that name exists, so a missing gauge fails the
		// test rather than reading as zero.
		return context(backend).getBean(MeterRegistry.class).get(name).gauge().value();
	}

	@ParameterizedTest
	@ValueSource(strings = { "common-memory-context.xml", "common-redis-context.xml" })
	void lockManager(String backend) throws Exception {
		ILockManager lockManager = context(backend).getBean("lockManager", ILockManager.class);
		String resourceId = "lock-" + UUID.randomUUID();
		// Gauge names are the resource id followed by a suffix, for example
		// lock-<uuid>LockUnlockCount.
		String counterName = resourceId + "LockUnlockCount";

		lockManager.lock(resourceId);
		assertFalse(onOtherThread(() -> lockManager.tryLock(resourceId)));
		assertFalse(onOtherThread(() -> lockManager.tryLock(resourceId, 100, TimeUnit.MILLISECONDS)));
		// The gauge is expected to read 1 while the lock is held and to drop back to 0 after
		// unlock.
		assertEquals(1, counter(backend, counterName));
		lockManager.unlock(resourceId);
		assertEquals(0, counter(backend, counterName));

		// The critical sections unlock when their body throws; a checked exception is wrapped
		assertThrows(IllegalStateException.class, () -> lockManager.runnableCriticalSection(resourceId, () -> {
			throw new IllegalStateException();
		}));
		RuntimeException wrapped = assertThrows(RuntimeException.class,
				() -> lockManager.callableCriticalSectionWithRuntimeException(resourceId, () -> {
					throw checked;
				}));
		// assertSame checks that the wrapper keeps the original exception object as its cause.
		assertSame(checked, wrapped.getCause());
		// If either critical section had left the lock held, tryLock on the second thread would
		// fail and this would return false. On success that thread unlocks, so the lock is free
		// when the test ends.
		assertTrue(onOtherThread(() -> {
			if (!lockManager.tryLock(resourceId)) {
				return false;
			}
			lockManager.unlock(resourceId);
			return true;
		}));
		// Zero here shows that the lock and unlock calls of both critical sections balance even
		// though their bodies threw.
		assertEquals(0, counter(backend, counterName));
	}

	@ParameterizedTest
	@ValueSource(strings = { "common-memory-context.xml", "common-redis-context.xml" })
	void readWriteLockManager(String backend) throws Exception {
		IReadWriteLockManager lockManager = context(backend).getBean("readWriteLockManager", IReadWriteLockManager.class);
		String resourceId = "rwlock-" + UUID.randomUUID();
		String readingCounterName = resourceId + "LockUnlockForReadingCount";
		String writingCounterName = resourceId + "LockUnlockForWritingCount";

		// Readers share the resource and keep a writer out
		lockManager.lockForReading(resourceId);
		// A timed write attempt must give up after 100 ms while a read lock is held.
		assertFalse(onOtherThread(() -> lockManager.tryLockForWriting(resourceId, 100, TimeUnit.MILLISECONDS)));
		// Another thread can take a read lock at the same time. It releases its own read lock
		// before returning so that the write tests below start clean.
		assertTrue(onOtherThread(() -> {
			if (!lockManager.tryLockForReading(resourceId)) {
				return false;
			}
			lockManager.unlockForReading(resourceId);
			return true;
		}));
		lockManager.unlockForReading(resourceId);

		// A writer keeps out readers and writers
		lockManager.lockForWriting(resourceId);
		assertFalse(onOtherThread(() -> lockManager.tryLockForReading(resourceId)));
		assertFalse(onOtherThread(() -> lockManager.tryLockForReading(resourceId, 100, TimeUnit.MILLISECONDS)));
		assertFalse(onOtherThread(() -> lockManager.tryLockForWriting(resourceId)));
		// Only the writing gauge is checked while the write lock is held. The reading gauge is
		// checked once every lock is released.
		assertEquals(1, counter(backend, writingCounterName));
		lockManager.unlockForWriting(resourceId);

		assertThrows(IllegalStateException.class, () -> lockManager.runnableCriticalSectionForWriting(resourceId, () -> {
			throw new IllegalStateException();
		}));
		RuntimeException wrapped = assertThrows(RuntimeException.class,
				() -> lockManager.callableCriticalSectionForReadingWithRuntimeException(resourceId, () -> {
					throw checked;
				}));
		assertSame(checked, wrapped.getCause());
		// A write lock from another thread succeeds only if neither the writing nor the reading
		// critical section left its lock held.
		assertTrue(onOtherThread(() -> {
			if (!lockManager.tryLockForWriting(resourceId)) {
				return false;
			}
			lockManager.unlockForWriting(resourceId);
			return true;
		}));
		assertEquals(0, counter(backend, readingCounterName));
		assertEquals(0, counter(backend, writingCounterName));
	}
}
