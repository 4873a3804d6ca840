/*
 * Wraps a subclass's read/write lock implementation with per-resource counter metrics, retries and
 * critical-section helpers. Each public lock method builds a metric prefix from the resource id.
 * It then raises the read or write counter in the monitoring service before calling the matching
 * abstract Impl method, and lowers it again if that call throws or a try-lock returns false.
 * Unlock methods lower the counter only after their Impl call returns, so a prefix's counter
 * tracks locks held or being waited for. Spring Retry annotations re-run lock and unlock methods
 * up to three times, 3000 ms apart, on InternalLockManagementRuntimeException. The
 * critical-section methods take a lock, run a Runnable or Callable, and release the same kind of
 * lock in a finally block.
 */
package com.zalvavel.instrumentedtest.common.management.lock;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.management.lock.actuator.monitoring.LockUnlockForReadingCounterMetric;
import com.zalvavel.instrumentedtest.common.management.lock.actuator.monitoring.LockUnlockForWritingCounterMetric;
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
 * Abstract implementation with access to the {@link IMonitoringService}, fault tolerance mechanism and executing a critical
 * section code appropriately with locking and unlocking.
 */
public abstract class AbstractReadWriteLockManager implements IReadWriteLockManager
{

	private static final Logger logger = LoggerFactory.getLogger(AbstractReadWriteLockManager.class);

	/**
	 * Set by Spring field injection or by setMonitoringService. Lock methods use it before their
	 * Impl call, so a null here fails them before locking. Unlock methods use it after their Impl
	 * call, so they fail only after the lock is already released.
	 */
	@Autowired
	protected IMonitoringService monitoringService;

	/**
	 * One prefix shared by every resource of this manager, combined with each resource id in
	 * generateMetricPrefix. The no-arg constructor leaves it null, and that null is passed on as
	 * is.
	 */
	private String metricPrefix;

	public AbstractReadWriteLockManager()
	{
	}

	public AbstractReadWriteLockManager(String metricPrefix)
	{
		this.metricPrefix = metricPrefix;
	}

	/**
	 * Retry trace: attempt 1 raises the counter by 1, the Impl throws
	 * InternalLockManagementRuntimeException, and the catch lowers it by 1. After 3000 ms, attempt
	 * 2 raises it by 1 and succeeds, so the net change is +1, matching one held lock.
	 */
	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public void lockForReading(String resourceId)
	{
		// The guard skips building the concatenated message when trace logging is off.
		if (logger.isTraceEnabled())
		{
			logger.trace("Locking for reading on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		// Counted before the Impl call, so a thread still blocked waiting for the lock is already
		// included.
		monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
		try
		{
			lockForReadingImpl(resourceId);
		} catch (Exception e)
		{
			// Undoes the increment for any failure, including the one that triggers a retry; the
			// next attempt increments again.
			monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract void lockForReadingImpl(String resourceId);

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public void lockInterruptiblyForReading(String resourceId) throws InterruptedException
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Locking interruptibly for reading on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
		try
		{
			lockInterruptiblyForReadingImpl(resourceId);
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
			// Also reached on InterruptedException. Rethrowing e compiles without a broader throws
			// clause because the try body can only throw InterruptedException or unchecked
			// exceptions.
			throw e;
		}
	}

	protected abstract void lockInterruptiblyForReadingImpl(String resourceId) throws InterruptedException;

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public boolean tryLockForReading(String resourceId)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Try-Locking for reading on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
		try
		{
			boolean tryLock = tryLockForReadingImpl(resourceId);
			// A false result holds nothing, so the increment is undone here. A caller that got
			// false must not call unlockForReading, or the counter would fall below the number of
			// held locks.
			if (!tryLock)
			{
				monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
			}
			return tryLock;
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract boolean tryLockForReadingImpl(String resourceId);

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public boolean tryLockForReading(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Try-Locking for reading on resource " + resourceId + " with timeout of " + time + " " + timeUnit);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		monitoringService.submitCounterIncrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
		try
		{
			// The same time and timeUnit are passed on each retry, so every attempt waits afresh.
			// With 2 SECONDS and three failing attempts, the call can take up to 2+3+2+3+2 = 12
			// seconds.
			boolean tryLock = tryLockForReadingImpl(resourceId, time, timeUnit);
			if (!tryLock)
			{
				monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
			}
			return tryLock;
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract boolean tryLockForReadingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public void unlockForReading(String resourceId)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Un-Locking for reading on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		// If this throws, the counter stays raised and a retry calls the Impl again; the decrement
		// below runs at most once per successful unlock.
		unlockForReadingImpl(resourceId);
		// Once the unlock succeeds, so a retried attempt does not lower the counter twice
		monitoringService.submitCounterDecrementMetric(new LockUnlockForReadingCounterMetric(generatedMetricPrefix));
	}

	protected abstract void unlockForReadingImpl(String resourceId);

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public void lockForWriting(String resourceId)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Locking for writing on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		// Write locks use their own counter metric type, separate from the read counter under the
		// same prefix.
		monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
		try
		{
			lockForWritingImpl(resourceId);
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract void lockForWritingImpl(String resourceId);

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public void lockInterruptiblyForWriting(String resourceId) throws InterruptedException
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Locking interruptibly for writing on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
		try
		{
			lockInterruptiblyForWritingImpl(resourceId);
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract void lockInterruptiblyForWritingImpl(String resourceId) throws InterruptedException;

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public boolean tryLockForWriting(String resourceId)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Try-Locking for writing on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
		try
		{
			// Same balancing as the read try-lock: the counter only stays raised when true is
			// returned.
			boolean tryLock = tryLockForWritingImpl(resourceId);
			if (!tryLock)
			{
				monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
			}
			return tryLock;
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract boolean tryLockForWritingImpl(String resourceId);

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public boolean tryLockForWriting(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Try-Locking for writing on resource " + resourceId + " with timeout of " + time + " " + timeUnit);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		monitoringService.submitCounterIncrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
		try
		{
			boolean tryLock = tryLockForWritingImpl(resourceId, time, timeUnit);
			if (!tryLock)
			{
				monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
			}
			return tryLock;
		} catch (Exception e)
		{
			monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));
			throw e;
		}
	}

	protected abstract boolean tryLockForWritingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException;

	@Override
	@Retryable(include = InternalLockManagementRuntimeException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public void unlockForWriting(String resourceId)
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("Un-Locking for writing on resource " + resourceId);
		}
		String generatedMetricPrefix = generateMetricPrefix(resourceId);
		// Same ordering as unlockForReading: a failed write unlock leaves the write counter
		// untouched.
		unlockForWritingImpl(resourceId);
		// Once the unlock succeeds, so a retried attempt does not lower the counter twice
		monitoringService.submitCounterDecrementMetric(new LockUnlockForWritingCounterMetric(generatedMetricPrefix));

	}

	protected abstract void unlockForWritingImpl(String resourceId);

	@Override
	public void runnableCriticalSectionForReading(String resourceId, Runnable runnable)
	{
		// The lock is taken before the try, so a failed or thrown lock attempt skips the finally
		// and never releases a lock this thread does not hold.
		lockForReading(resourceId);
		try
		{
			runnable.run();
		} finally
		{
			unlockForReading(resourceId);
		}
	}

	@Override
	public void runnableInterruptiblyCriticalSectionForReading(String resourceId, Runnable runnable)
	{
		try
		{
			lockInterruptiblyForReading(resourceId);
		} catch (InterruptedException e)
		{
			// The interrupted lock call has already undone its increment. The runnable is not run,
			// no unlock is made, and the caller gets no exception; the interruption is handed to
			// ThreadUtils.markThreadAsInterrupted.
			ThreadUtils.markThreadAsInterrupted();
			return;
		}
		try
		{
			runnable.run();
		} finally
		{
			unlockForReading(resourceId);
		}
	}

	@Override
	public <T> T callableCriticalSectionForReading(String resourceId, Callable<T> callable) throws Exception
	{
		lockForReading(resourceId);
		try
		{
			return callable.call();
		} finally
		{
			unlockForReading(resourceId);
		}
	}

	@Override
	public <T> T callableInterruptiblyCriticalSectionForReading(String resourceId, Callable<T> callable) throws Exception
	{
		try
		{
			lockInterruptiblyForReading(resourceId);
		} catch (InterruptedException e)
		{
			ThreadUtils.markThreadAsInterrupted();
			// A null returned here cannot be told apart from a callable that itself returned null,
			// except by the thread's interrupt handling.
			return null;
		}
		try
		{
			return callable.call();
		} finally
		{
			unlockForReading(resourceId);
		}
	}

	@Override
	public <T> T callableCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable)
	{
		lockForReading(resourceId);
		try
		{
			// Unchecked exceptions pass through unchanged. Checked ones are wrapped in a
			// RuntimeException that keeps their message and has them as cause, so this method
			// needs no throws clause.
			return callable.call();
		} catch (RuntimeException e)
		{
			throw e;
		} catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		} finally
		{
			unlockForReading(resourceId);
		}
	}

	@Override
	public <T> T callableInterruptiblyCriticalSectionForReadingWithRuntimeException(String resourceId, Callable<T> callable)
	{
		try
		{
			lockInterruptiblyForReading(resourceId);
		} catch (InterruptedException e)
		{
			ThreadUtils.markThreadAsInterrupted();
			// Same interrupt handling as the plain interruptible variant: no call, no unlock, null
			// returned.
			return null;
		}
		try
		{
			return callable.call();
		} catch (RuntimeException e)
		{
			throw e;
		} catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		} finally
		{
			unlockForReading(resourceId);
		}
	}

	@Override
	public void runnableCriticalSectionForWriting(String resourceId, Runnable runnable)
	{
		// The write-side helpers mirror the read-side ones, taking and releasing the write lock
		// instead.
		lockForWriting(resourceId);
		try
		{
			runnable.run();
		} finally
		{
			unlockForWriting(resourceId);
		}
	}

	@Override
	public void runnableInterruptiblyCriticalSectionForWriting(String resourceId, Runnable runnable)
	{
		try
		{
			lockInterruptiblyForWriting(resourceId);
		} catch (InterruptedException e)
		{
			// An interrupted write-lock wait leaves the write counter unchanged and runs nothing.
			ThreadUtils.markThreadAsInterrupted();
			return;
		}
		try
		{
			runnable.run();
		} finally
		{
			unlockForWriting(resourceId);
		}

	}

	@Override
	public <T> T callableCriticalSectionForWriting(String resourceId, Callable<T> callable) throws Exception
	{
		lockForWriting(resourceId);
		try
		{
			return callable.call();
		} finally
		{
			unlockForWriting(resourceId);
		}
	}

	@Override
	public <T> T callableInterruptiblyCriticalSectionForWriting(String resourceId, Callable<T> callable) throws Exception
	{
		try
		{
			lockInterruptiblyForWriting(resourceId);
		} catch (InterruptedException e)
		{
			// Returns null without calling the callable or unlocking, as the read-side variant
			// does.
			ThreadUtils.markThreadAsInterrupted();
			return null;
		}
		try
		{
			return callable.call();
		} finally
		{
			unlockForWriting(resourceId);
		}
	}

	@Override
	public <T> T callableCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable)
	{
		lockForWriting(resourceId);
		try
		{
			// Checked exceptions from the callable are wrapped the same way as on the read side;
			// the write lock is released in every case once acquired.
			return callable.call();
		} catch (RuntimeException e)
		{
			throw e;
		} catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		} finally
		{
			unlockForWriting(resourceId);
		}
	}

	@Override
	public <T> T callableInterruptiblyCriticalSectionForWritingWithRuntimeException(String resourceId, Callable<T> callable)
	{
		try
		{
			lockInterruptiblyForWriting(resourceId);
		} catch (InterruptedException e)
		{
			ThreadUtils.markThreadAsInterrupted();
			return null;
		}
		try
		{
			return callable.call();
		} catch (RuntimeException e)
		{
			throw e;
		} catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		} finally
		{
			unlockForWriting(resourceId);
		}
	}

	private String generateMetricPrefix(String resourceId)
	{
		// The result becomes the prefix of the read or write counter metric for this resource.
		// Lock and unlock calls for a resource both derive their prefix here from the same two
		// inputs.
		return LockUtils.generateMetricPrefix(metricPrefix, resourceId);
	}

	/**
	 * Alternative to field injection; later calls use the new service. Replacing it while locks
	 * are held sends their decrements to a different service than their increments.
	 */
	public void setMonitoringService(IMonitoringService monitoringService)
	{
		this.monitoringService = monitoringService;
	}

}
