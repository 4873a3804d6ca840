package com.zalvavel.instrumentedtest.common.management.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link ILockManager} implementation that relies on the {@link Lock} API's.
 */
public abstract class AbstractLockApiLockManager extends AbstractLockManager {
	private static final Logger logger = LoggerFactory.getLogger(AbstractLockApiLockManager.class);

	/**
	 * C'tor for no lock metrics monitoring.
	 */
	public AbstractLockApiLockManager() {
		super();
	}

	/**
	 * C'tor.
	 * 
	 * @param metricPrefix
	 *            lock metrics namespace prefix.
	 */
	public AbstractLockApiLockManager(String metricPrefix) {
		super(metricPrefix);
	}

	/** {@inheritDoc} */
	@Override
	protected void lockImpl(String resourceId) {
		// The lookup runs under the manager's monitor, but lock() is called after acquireLock
		// returns. A thread blocked here therefore does not stop other threads from looking up
		// locks.
		acquireLock(resourceId).lock();
	}

	/** {@inheritDoc} */
	@Override
	protected void lockInterruptiblyImpl(String resourceId) throws InterruptedException {
		acquireLock(resourceId).lockInterruptibly();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean tryLockImpl(String resourceId) {
		return acquireLock(resourceId).tryLock();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean tryLockImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		return acquireLock(resourceId).tryLock(time, timeUnit);
	}

	/** {@inheritDoc} */
	@Override
	protected void unlockImpl(String resourceId) {
		// The lock is looked up again by id, so acquireLockImpl must return the same Lock instance
		// that was locked. Unlocking a different instance typically throws
		// IllegalMonitorStateException.
		acquireLock(resourceId).unlock();
	}

	/**
	 * Acquire {@link Lock} object on the given underlying resource id.<br>
	 * <br>
	 * This method is synchronized to make sure two different threads acquire the same lock object. Actual acquisition of lock objects is delegated to child
	 * classes.
	 * 
	 * @param resourceId
	 *            underlying resource name
	 * @return {@link Lock} object on the given underlying resource id
	 */
	protected synchronized Lock acquireLock(String resourceId) {
		// Serialized by the synchronized modifier, so acquireLockImpl is never entered by two
		// threads of one manager at once.
		Lock lock = acquireLockImpl(resourceId);

		if (logger.isTraceEnabled()) {
			logger.trace("Acquired lock " + lock + " on resource " + resourceId);
		}

		return lock;
	}

	/**
	 * Child implementation - Acquire {@link Lock} object on the given underlying resource id.<br>
	 * <br>
	 * This method is NOT expected to be executed by multiple threads with a given resource id, so no need to make it synchronized.
	 * 
	 * @param resourceId
	 *            underlying resource name
	 * @return {@link Lock} object on the given underlying resource id
	 */
	protected abstract Lock acquireLockImpl(String resourceId);
}
