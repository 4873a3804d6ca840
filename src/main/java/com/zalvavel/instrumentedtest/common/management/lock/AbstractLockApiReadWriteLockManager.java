package com.zalvavel.instrumentedtest.common.management.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link IReadWriteLockManager} implementation that relies on the {@link ReadWriteLock} API's.
 */
public abstract class AbstractLockApiReadWriteLockManager extends AbstractReadWriteLockManager {
	private static final Logger logger = LoggerFactory.getLogger(AbstractLockApiReadWriteLockManager.class);

	/**
	 * C'tor for no lock metrics monitoring.
	 */
	public AbstractLockApiReadWriteLockManager() {
		super();
	}

	/**
	 * C'tor.
	 * 
	 * @param metricPrefix
	 *            lock metrics namespace prefix.
	 */
	public AbstractLockApiReadWriteLockManager(String metricPrefix) {
		super(metricPrefix);
	}

	/** {@inheritDoc} */
	@Override
	protected void lockForReadingImpl(String resourceId) {
		// The read and write views come from the same ReadWriteLock per id. Readers of an id
		// therefore share it, and a writer excludes them. The monitor in acquireLock is released
		// before blocking.
		acquireLock(resourceId).readLock().lock();
	}

	/** {@inheritDoc} */
	@Override
	protected void lockInterruptiblyForReadingImpl(String resourceId) throws InterruptedException {
		acquireLock(resourceId).readLock().lockInterruptibly();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean tryLockForReadingImpl(String resourceId) {
		return acquireLock(resourceId).readLock().tryLock();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean tryLockForReadingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		return acquireLock(resourceId).readLock().tryLock(time, timeUnit);
	}

	/** {@inheritDoc} */
	@Override
	protected void unlockForReadingImpl(String resourceId) {
		// This must pair with a read-mode lock on the same id. The write view is released
		// separately in unlockForWritingImpl.
		acquireLock(resourceId).readLock().unlock();
	}

	/** {@inheritDoc} */
	@Override
	protected void lockForWritingImpl(String resourceId) {
		acquireLock(resourceId).writeLock().lock();
	}

	/** {@inheritDoc} */
	@Override
	protected void lockInterruptiblyForWritingImpl(String resourceId) throws InterruptedException {
		acquireLock(resourceId).writeLock().lockInterruptibly();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean tryLockForWritingImpl(String resourceId) {
		return acquireLock(resourceId).writeLock().tryLock();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean tryLockForWritingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		return acquireLock(resourceId).writeLock().tryLock(time, timeUnit);
	}

	/** {@inheritDoc} */
	@Override
	protected void unlockForWritingImpl(String resourceId) {
		// As on the read path, this relies on acquireLockImpl returning the same ReadWriteLock for
		// the id that was locked.
		acquireLock(resourceId).writeLock().unlock();
	}

	/**
	 * Acquire {@link ReadWriteLock} object on the given underlying resource id.<br>
	 * <br>
	 * This method is synchronized to make sure two different threads acquire the same lock object. Actual acquisition of lock objects is delegated to child
	 * classes.
	 * 
	 * @param resourceId
	 *            underlying resource name
	 * @return {@link ReadWriteLock} object on the given underlying resource id
	 */
	protected synchronized ReadWriteLock acquireLock(String resourceId) {
		// Serialized on this manager, so acquireLockImpl is never entered by two threads at once.
		ReadWriteLock lock = acquireLockImpl(resourceId);

		if (logger.isTraceEnabled()) {
			logger.trace("Acquired lock " + lock + " on resource " + resourceId);
		}

		return lock;
	}

	/**
	 * Child implementation - Acquire {@link ReadWriteLock} object on the given underlying resource id.<br>
	 * <br>
	 * This method is NOT expected to be executed by multiple threads with a given resource id, so no need to make it synchronized.
	 * 
	 * @param resourceId
	 *            underlying resource name
	 * @return {@link ReadWriteLock} object on the given underlying resource id
	 */
	protected abstract ReadWriteLock acquireLockImpl(String resourceId);
}
