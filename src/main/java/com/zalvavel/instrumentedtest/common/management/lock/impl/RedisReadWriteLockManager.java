package com.zalvavel.instrumentedtest.common.management.lock.impl;

import com.zalvavel.instrumentedtest.common.management.lock.AbstractLockApiReadWriteLockManager;
import com.zalvavel.instrumentedtest.common.management.lock.InternalLockManagementRuntimeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import org.redisson.api.RReadWriteLock;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Redis based implementation of the <code>ReadWriteLockManager</code>
 * 
 *
 */
public class RedisReadWriteLockManager extends AbstractLockApiReadWriteLockManager {

	private static final Logger logger = LoggerFactory.getLogger(RedisReadWriteLockManager.class);
	
	/**
	 * Injected by Spring or set through setRedissonClient. It must be set before any lock call,
	 * because acquireLockImpl dereferences it.
	 */
	@Autowired
	private RedissonClient redissonClient;
	
	/*************************
	 * 		Constructors  	 *
	 *************************/
	
	/**
	 * Creates a new instance without a metric prefix
	 */
	public RedisReadWriteLockManager() {	
		super();
	}
	
	/**
	 * Creates a new instance with a metric prefix
	 * 
	 * @param metricPrefix The metric prefix
	 */
	public RedisReadWriteLockManager(String metricPrefix) {
		super(metricPrefix);
	}
	
	/********************************
	 * 		Client API Methods 		*
	 ********************************/
	
	//-------------------------- Read locks ---------------------------
	/**
	 * Acquires the underlying read lock.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	protected void lockForReadingImpl(String resourceId) {
		try {
			// Redisson reports failures as RedisException. Wrapping them gives callers one
			// manager-level exception type for both read and write operations.
			super.lockForReadingImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to lock for reading on resource " + resourceId, e);
		}		
	}
	
	/**
	 * Acquires the underlying read lock in an interruptible manner.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	protected void lockInterruptiblyForReadingImpl(String resourceId) throws InterruptedException {
		try {
			// Only RedisException is wrapped. InterruptedException passes through unchanged, so
			// callers can still react to interruption.
			super.lockInterruptiblyForReadingImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to lock interruptibly for reading on resource " + resourceId, e);
		}		
	}
	
	/**
	 * Attempts to acquire the underlying read lock.
	 * 
	 * @param resourceId The resource ID
	 * @return <code>true</code> if lock was acquired, <code>false</code> otherwise
	 */
	@Override
	protected boolean tryLockForReadingImpl(String resourceId) {
		try {
			return super.tryLockForReadingImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to try-lock for reading on resource " + resourceId, e);
		}			
	}
	
	/**
	 * Attempts to acquire the underlying read lock, within the given timeout value.
	 * 
	 * @param resourceId The resource ID
	 * @param time The timeout value
	 * @param timeUnit The timeout units
	 * @return <code>true</code> if lock was acquired, <code>false</code> otherwise
	 */
	@Override
	protected boolean tryLockForReadingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		try {
			return super.tryLockForReadingImpl(resourceId, time, timeUnit);
		} catch(RedisException e) {
			// The message carries the timeout and its unit, so a failure shows how long the caller
			// was prepared to wait.
			throw new InternalLockManagementRuntimeException("Failed to try-lock for reading on resource " + resourceId + " with timeout of " + time + " " + timeUnit, e);
		}			
	}
	
	/**
	 * Forces release of the underlying lock.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	public void unlockForReadingImpl(String resourceId) {
		// forceUnlock on the read lock releases it regardless of which thread or client holds it.
		// The cast relies on acquireLock returning the RReadWriteLock built by acquireLockImpl.
		try {
			((RReadWriteLock)acquireLock(resourceId)).readLock().forceUnlock();
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to un-lock for reading on resource " + resourceId, e);			
		}				
	}
	
	
	//-------------------------- Write locks ---------------------------
	/**
	 * Acquires the underlying write lock.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	protected void lockForWritingImpl(String resourceId) {
		try {
			super.lockForWritingImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to lock for writing on resource " + resourceId, e);
		}		
	}
	
	/**
	 * Acquires the underlying write lock in an interruptible manner.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	protected void lockInterruptiblyForWritingImpl(String resourceId) throws InterruptedException {
		try {
			// Only RedisException is wrapped. InterruptedException passes through unchanged, so
			// callers can still react to interruption.
			super.lockInterruptiblyForWritingImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to lock interruptibly for writing on resource " + resourceId, e);
		}		
	}
	
	/**
	 * Attempts to acquire the underlying write lock.
	 * 
	 * @param resourceId The resource ID
	 * @return <code>true</code> if lock was acquired, <code>false</code> otherwise
	 */
	@Override
	protected boolean tryLockForWritingImpl(String resourceId) {
		try {
			return super.tryLockForWritingImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to try-lock for writing on resource " + resourceId, e);
		}			
	}
	
	/**
	 * Attempts to acquire the underlying write lock, within the given timeout value.
	 * 
	 * @param resourceId The resource ID
	 * @param time The timeout value
	 * @param timeUnit The timeout units
	 * @return <code>true</code> if lock was acquired, <code>false</code> otherwise
	 */
	@Override
	protected boolean tryLockForWritingImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		try {
			return super.tryLockForWritingImpl(resourceId, time, timeUnit);
		} catch(RedisException e) {
			// The message carries the timeout and its unit, so a failure shows how long the caller
			// was prepared to wait.
			throw new InternalLockManagementRuntimeException("Failed to try-lock for writing on resource " + resourceId + " with timeout of " + time + " " + timeUnit, e);
		}			
	}
	
	/**
	 * Forces release of the underlying lock.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	public void unlockForWritingImpl(String resourceId) {
		// forceUnlock on the write lock releases it regardless of which thread or client holds it.
		// The cast relies on acquireLock returning the RReadWriteLock built by acquireLockImpl.
		try {
			((RReadWriteLock)acquireLock(resourceId)).writeLock().forceUnlock();
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to un-lock for writing on resource " + resourceId, e);			
		}				
	}
	
	
	/**
	 * Returns the Redis lock corresponding to the given resource ID.
	 * 
	 * @param resourceId The resource ID
	 * @return The lock  object
	 */
	@Override
	protected ReadWriteLock acquireLockImpl(String resourceId) {

		// The read and write locks share the name resourceId. Readers and writers on one resource
		// therefore exclude each other across all clients of the same Redis.
		return redissonClient.getReadWriteLock(resourceId);
	}
	
	/*************************
	 * 		Setters			 *
	 *************************/
	
	/**
	 * Sets the Redisson client.
	 * 
	 * @param redissonClient The Redisson client
	 */
	public void setRedissonClient(RedissonClient redissonClient) {
		this.redissonClient = redissonClient;
	}
}
