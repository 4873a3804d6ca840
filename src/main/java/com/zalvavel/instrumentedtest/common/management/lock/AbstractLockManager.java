package com.zalvavel.instrumentedtest.common.management.lock;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.management.lock.actuator.monitoring.LockUnlockCounterMetric;
import com.zalvavel.instrumentedtest.common.management.lock.utils.LockUtils;
import com.zalvavel.instrumentedtest.common.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

/**
 * Abstract {@link ILockManager} implementation that delegates the lock acquisitions and operations to be implemented by children classes.
 */
public abstract class AbstractLockManager implements ILockManager {
	private static final Logger logger = LoggerFactory.getLogger(AbstractLockManager.class);

	/**
	 * Injected by Spring or set through setMonitoringService. Every lock and unlock calls it, so
	 * it must be set before first use.
	 */
	@Autowired
	protected IMonitoringService monitoringService;

	private String metricPrefix;

	/**
	 * C'tor for no lock metrics monitoring.
	 */
	public AbstractLockManager() {
	}

	/**
	 * C'tor.
	 * 
	 * @param metricPrefix
	 *            lock metrics namespace prefix.
	 */
	public AbstractLockManager(String metricPrefix) {
		this.metricPrefix = metricPrefix;
	}

	/** {@inheritDoc} */
	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000L))
	public void lock(final String resourceId) {
		// When called through a Spring proxy, InternalLockManagementRuntimeException triggers up
		// to 3 attempts with a fixed 3000 ms delay. That is at most 2 waits of 3 s, adding 6 s
		// before the last failure propagates.
		if (logger.isTraceEnabled()) {
			logger.trace("Locking on resource " + resourceId);
		}

		String generatedMetricPrefix = generateMetricPrefix(resourceId);

		// The counter is incremented before locking, so it also counts threads still waiting. Each
		// failed attempt decrements it again, which keeps retries balanced.
		monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
		try {
			lockImpl(resourceId);
		} catch (Exception e) {
			monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

			// Rethrown unchanged so the retry rule still sees
			// InternalLockManagementRuntimeException.
			throw e;
		}
	}

	/**
	 * Child implementation - Locks on the given resource id.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	protected abstract void lockImpl(String resourceId);

	/** {@inheritDoc} */
	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000L))
	public void lockInterruptibly(final String resourceId) throws InterruptedException {
		if (logger.isTraceEnabled()) {
			logger.trace("Locking interruptibly on resource " + resourceId);
		}

		String generatedMetricPrefix = generateMetricPrefix(resourceId);

		monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
		try {
			lockInterruptiblyImpl(resourceId);
		} catch (Exception e) {
			monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

			throw e;
		}
	}

	/**
	 * Child implementation - Locks interruptibly on the given resource id.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	protected abstract void lockInterruptiblyImpl(String resourceId) throws InterruptedException;

	/** {@inheritDoc} */
	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000L))
	public boolean tryLock(final String resourceId) {
		if (logger.isTraceEnabled()) {
			logger.trace("Try-Locking on resource " + resourceId);
		}

		String generatedMetricPrefix = generateMetricPrefix(resourceId);

		monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
		try {
			boolean tryLock = tryLockImpl(resourceId);

			// A false result means nothing is held and no unlock will follow, so the earlier
			// increment is undone here.
			if (!tryLock) {
				monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
			}

			return tryLock;
		} catch (Exception e) {
			monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

			throw e;
		}
	}

	/**
	 * Child implementation - Tries to lock on the given resource id.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	protected abstract boolean tryLockImpl(String resourceId);

	/** {@inheritDoc} */
	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000L))
	public boolean tryLock(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		if (logger.isTraceEnabled()) {
			logger.trace("Try-Locking on resource " + resourceId + " with timeout of " + time + " " + timeUnit);
		}

		String generatedMetricPrefix = generateMetricPrefix(resourceId);

		monitoringService.submitCounterIncrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
		try {
			boolean tryLock = tryLockImpl(resourceId, time, timeUnit);

			if (!tryLock) {
				monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
			}

			return tryLock;
		} catch (Exception e) {
			monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));

			throw e;
		}
	}

	/**
	 * Child implementation - Tries to lock on the given resource id with the given timeout.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 * @param time
	 *            the maximum time to wait for the lock.
	 * @param timeUnit
	 *            the time unit of the time argument.
	 */
	protected abstract boolean tryLockImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

	/** {@inheritDoc} */
	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000L))
	public void unlock(final String resourceId) {
		if (logger.isTraceEnabled()) {
			logger.trace("Un-Locking on resource " + resourceId);
		}

		String generatedMetricPrefix = generateMetricPrefix(resourceId);

		unlockImpl(resourceId);
		// Decremented once the unlock succeeds, so a retried attempt does not count it twice.
		monitoringService.submitCounterDecrementMetric(new LockUnlockCounterMetric(generatedMetricPrefix));
	}

	/**
	 * Child implementation - Unlocks on the given resource id.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	protected abstract void unlockImpl(String resourceId);

	/** {@inheritDoc} */
	@Override
	public void runnableCriticalSection(String resourceId, Runnable runnable) {
		// Locked before the try, so a failed lock never reaches the unlock in finally.
		lock(resourceId);

		try {
			runnable.run();
		} finally {
			unlock(resourceId);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void runnableInterruptiblyCriticalSection(String resourceId, Runnable runnable) {
		try {
			lockInterruptibly(resourceId);
		} catch (InterruptedException e) {
			// When interrupted, the lock is not held, so the runnable is skipped and nothing is
			// unlocked. The caller sees only the thread's interrupt status.
			ThreadUtils.markThreadAsInterrupted();

			return;
		}

		try {
			runnable.run();
		} finally {
			unlock(resourceId);
		}
	}

	/** {@inheritDoc} */
	@Override
	public <T> T callableCriticalSection(String resourceId, Callable<T> callable) throws Exception {
		lock(resourceId);

		try {
			return callable.call();
		} finally {
			unlock(resourceId);
		}
	}

	/** {@inheritDoc} */
	@Override
	public <T> T callableInterruptiblyCriticalSection(String resourceId, Callable<T> callable) throws Exception {
		try {
			lockInterruptibly(resourceId);
		} catch (InterruptedException e) {
			ThreadUtils.markThreadAsInterrupted();

			// This null cannot be told apart from a callable that returned null; check the
			// thread's interrupt status.
			return null;
		}

		try {
			return callable.call();
		} finally {
			unlock(resourceId);
		}
	}

	/** {@inheritDoc} */
	@Override
	public <T> T callableCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable) {
		lock(resourceId);

		try {
			return callable.call();
		} catch (RuntimeException e) {
			// Runtime exceptions pass through unchanged. Checked ones are wrapped, keeping their
			// message and cause.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			unlock(resourceId);
		}
	}

	/** {@inheritDoc} */
	@Override
	public <T> T callableInterruptiblyCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable) {
		try {
			lockInterruptibly(resourceId);
		} catch (InterruptedException e) {
			ThreadUtils.markThreadAsInterrupted();

			return null;
		}

		try {
			return callable.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			unlock(resourceId);
		}
	}

	// =================================================== Utility Methods ===================================================

	/**
	 * Generates the metric prefix for the given underlying resource.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 * @return generated metric prefix.
	 */
	private String generateMetricPrefix(String resourceId) {
		return LockUtils.generateMetricPrefix(metricPrefix, resourceId);
	}

	// =================================================== Setters / Getters ===================================================

	public void setMonitoringService(IMonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}
}
