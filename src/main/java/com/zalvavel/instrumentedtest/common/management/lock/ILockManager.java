package com.zalvavel.instrumentedtest.common.management.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Manages exclusive locks on resources identified by a resource id.
 */
public interface ILockManager {

	/**
	 * Locks on the given resource id, waiting as long as needed.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	void lock(String resourceId);

	/**
	 * Locks on the given resource id unless the thread is interrupted.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	void lockInterruptibly(String resourceId) throws InterruptedException;

	/**
	 * Locks on the given resource id only if it is free.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 * @return true if the lock was acquired.
	 */
	boolean tryLock(String resourceId);

	/**
	 * Locks on the given resource id if it becomes free within the given time.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 * @param time
	 *            the maximum time to wait for the lock.
	 * @param timeUnit
	 *            the time unit of the time argument.
	 * @return true if the lock was acquired.
	 */
	boolean tryLock(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

	/**
	 * Unlocks the given resource id.
	 * 
	 * @param resourceId
	 *            lock resource id.
	 */
	void unlock(String resourceId);

	/**
	 * Runs the runnable while holding the lock on the given resource id.
	 */
	void runnableCriticalSection(String resourceId, Runnable runnable);

	/**
	 * Runs the runnable while holding the lock, skipping it if interrupted while locking.
	 */
	void runnableInterruptiblyCriticalSection(String resourceId, Runnable runnable);

	/**
	 * Calls the callable while holding the lock on the given resource id.
	 */
	<T> T callableCriticalSection(String resourceId, Callable<T> callable) throws Exception;

	/**
	 * Calls the callable while holding the lock, returning null if interrupted while locking.
	 */
	<T> T callableInterruptiblyCriticalSection(String resourceId, Callable<T> callable) throws Exception;

	/**
	 * As callableCriticalSection, wrapping checked exceptions in a RuntimeException.
	 */
	<T> T callableCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable);

	/**
	 * As callableInterruptiblyCriticalSection, wrapping checked exceptions in a RuntimeException.
	 */
	<T> T callableInterruptiblyCriticalSectionWithRuntimeException(String resourceId, Callable<T> callable);
}
