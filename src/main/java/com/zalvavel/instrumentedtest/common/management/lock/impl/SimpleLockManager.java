package com.zalvavel.instrumentedtest.common.management.lock.impl;

import com.zalvavel.instrumentedtest.common.management.lock.AbstractLockApiLockManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A <code>HashMap</code> based implementation of the <code>LockManager</code>.
 * 
 *
 */
public class SimpleLockManager extends AbstractLockApiLockManager {

	private static final Logger logger = LoggerFactory.getLogger(SimpleLockManager.class);
	
	private Map<String, Lock> lockMap = new HashMap<>();
	
	/*************************
	 * 		Constructors  	 *
	 *************************/
	
	/**
	 * Creates a new instance without a metric prefix
	 */	
	public SimpleLockManager() {
		super();
	}
	
	/**
	 * Creates a new instance with a metric prefix
	 * 
	 * @param metricPrefix The metric prefix
	 */
	public SimpleLockManager(String metricPrefix) {
		super(metricPrefix);
	}
	
	/*********************************
	 * 		Client API Methods 		 *
	 *********************************/
	
	/**
	 * Either creates a new Java lock corresponding to the given resource ID and adds it to the lock map, or fetches an existing one from the lock map.
	 * 
	 * @param resourceId The resource ID
	 * @return The lock object
	 */
	@Override
	protected Lock acquireLockImpl(String resourceId) {

		// Locks are created on first request and never removed, so the map keeps one entry for
		// each distinct resourceId ever seen. Later calls return the same instance, which lets
		// lock and unlock act on one object.
		Lock lock = lockMap.get(resourceId);
		if (lock == null)  { 
			// false selects a non-fair lock, so waiting threads are not granted it in arrival
			// order.
			lock = new ReentrantLock(false); 
			lockMap.put(resourceId, lock);
		}
		
		return lock;
	}
}
