package com.zalvavel.instrumentedtest.common.management.lock.impl;

import com.zalvavel.instrumentedtest.common.management.lock.AbstractLockApiLockManager;
import com.zalvavel.instrumentedtest.common.management.lock.InternalLockManagementRuntimeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Redis based implementation of the <code>LockManager</code>
 * 
 *
 */
public class RedisLockManager extends AbstractLockApiLockManager {

	private static final Logger logger = LoggerFactory.getLogger(RedisLockManager.class);
	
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
	public RedisLockManager() {	
		super();
	}
	
	/**
	 * Creates a new instance with a metric prefix
	 * 
	 * @param metricPrefix The metric prefix
	 */
	public RedisLockManager(String metricPrefix) {
		super(metricPrefix);
	}
	
	/*******************************
	 * 		Client API Methods 	   *
	 *******************************/
	
	/**
	 * Acquires the underlying lock.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	protected void lockImpl(String resourceId) {
		try {
			// Redisson reports failures as RedisException. Wrapping them gives callers one
			// manager-level exception type for every lock operation.
			super.lockImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to lock on resource " + resourceId, e);
		}
	}
	
	/**
	 * Acquires the underlying lock in an interruptible manner.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	protected void lockInterruptiblyImpl(String resourceId) throws InterruptedException {
		try {
			// Only RedisException is wrapped. InterruptedException passes through unchanged, so
			// callers can still react to interruption.
			super.lockInterruptiblyImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to lock interruptibly on resource " + resourceId, e);
		}		
	}
	
	/**
	 * Attempts to acquire the underlying lock.
	 * 
	 * @param resourceId The resource ID
	 * @return <code>true</code> if lock was acquired, <code>false</code> otherwise
	 */
	@Override
	protected boolean tryLockImpl(String resourceId) {
		try {
			return super.tryLockImpl(resourceId);
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to try-lock on resource " + resourceId, e);
		}	
	}
	
	/**
	 * Attempts to acquire the underlying lock, within the given timeout value.
	 * 
	 * @param resourceId The resource ID
	 * @param time The timeout value
	 * @param timeUnit The timeout units
	 * @return <code>true</code> if lock was acquired, <code>false</code> otherwise
	 */
	@Override
	protected boolean tryLockImpl(String resourceId, long time, TimeUnit timeUnit) throws InterruptedException {
		try {
			return super.tryLockImpl(resourceId, time, timeUnit);
		} catch(RedisException e) {
			// The message carries the timeout and its unit, so a failure shows how long the caller
			// was prepared to wait.
			throw new InternalLockManagementRuntimeException("Failed to try-lock on resource " + resourceId + " with timeout of " + time + " " + timeUnit, e);
		}			
	}
	
	/**
	 * Forces release of the underlying lock.
	 * 
	 * @param resourceId The resource ID
	 */
	@Override
	public void unlockImpl(String resourceId) {
		// forceUnlock releases the lock whichever thread or client holds it, not only the caller.
		// The cast relies on acquireLock returning the RLock built by acquireLockImpl.
		try {			
			((RLock)acquireLock(resourceId)).forceUnlock();
		} catch(RedisException e) {
			throw new InternalLockManagementRuntimeException("Failed to un-lock on resource " + resourceId, e);
		}		
	}
	
	/**
	 * Returns the Redis lock corresponding to the given resource ID.
	 * 
	 * @param resourceId The resource ID
	 * @return The lock  object
	 */
	@Override
	protected Lock acquireLockImpl(String resourceId) {

		// Redisson identifies the lock by name, so every client using the same resourceId contends
		// for the same Redis-side lock.
		return redissonClient.getLock(resourceId);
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
