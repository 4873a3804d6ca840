package com.zalvavel.instrumentedtest.common.management.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Manages read/write locks on resources identified by a resource id: readers share a resource, a
 * writer holds it alone.
 */
public interface IReadWriteLockManager
{

	void lockForReading(String resourceId);

	void lockInterruptiblyForReading(String resourceId) throws InterruptedException;

	/**
	 * @return true if the read lock was acquired.
	 */
	boolean tryLockForReading(String resourceId);

	/**
	 * @return true if the read lock was acquired within the given time.
	 */
	boolean tryLockForReading(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

	void unlockForReading(String resourceId);

	void lockForWriting(String resourceId);

	void lockInterruptiblyForWriting(String resourceId) throws InterruptedException;

	/**
	 * @return true if the write lock was acquired.
	 */
	boolean tryLockForWriting(String resourceId);

	/**
	 * @return true if the write lock was acquired within the given time.
	 */
	boolean tryLockForWriting(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

	void unlockForWriting(String resourceId);

	/**
	 * Critical sections under the read lock. The interruptible forms skip the work (returning
	 * null) when interrupted while locking; the WithRuntimeException forms wrap checked exceptions
	 * in a RuntimeException.
	 */
	void runnableCriticalSectionForReading(String resourceId, Runnable runnable);

	void runnableInterruptiblyCriticalSectionForReading(String resourceId, Runnable runnable);

	<T> T callableCriticalSectionForReading(String resourceId, Callable<T> callable) throws Exception;

	<T> T callableInterruptiblyCriticalSectionForReading(String resourceId, Callable<T> callable) throws Exception;

	<T> T callableCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable);

	<T> T callableInterruptiblyCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable);

	/**
	 * Critical sections under the write lock, with the same rules as the reading ones.
	 */
	void runnableCriticalSectionForWriting(String resourceId, Runnable runnable);

	void runnableInterruptiblyCriticalSectionForWriting(String resourceId, Runnable runnable);

	<T> T callableCriticalSectionForWriting(String resourceId, Callable<T> callable) throws Exception;

	<T> T callableInterruptiblyCriticalSectionForWriting(String resourceId, Callable<T> callable) throws Exception;

	<T> T callableCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable);

	<T> T callableInterruptiblyCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable);
}
