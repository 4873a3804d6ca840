package com.zalvavel.instrumentedtest.common.management.lock.impl;

import com.zalvavel.instrumentedtest.common.management.lock.AbstractLockApiReadWriteLockManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A <code>HashMap</code> based implementation of the <code>ReadWriteLockManager</code>
 * 
 *
 */
public class SimpleReadWriteLockManager extends AbstractLockApiReadWriteLockManager {

	private static final Logger logger = LoggerFactory.getLogger(SimpleReadWriteLockManager.class);
	
	private Map<String, ReadWriteLock> lockMap = new HashMap<>();
	
	/*************************
	 * 		Constructors  	 *
	 *************************/
	
	/**
	 * Creates a new instance without a metric prefix
	 */	
	public SimpleReadWriteLockManager() {
		super();
	}
	
	/**
	 * Creates a new instance with a metric prefix
	 * 
	 * @param metricPrefix The metric prefix
	 */
	public SimpleReadWriteLockManager(String metricPrefix) {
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
	protected ReadWriteLock acquireLockImpl(String resourceId) {

		// Locks are created on first request and never removed, so the map keeps one entry for
		// each distinct resourceId. Both the read and write locks of a resource come from this one
		// instance, so they exclude each other.
		ReadWriteLock lock = lockMap.get(resourceId);
		if (lock == null)  { 
			// false selects non-fair mode, so waiting threads are not granted the lock in arrival
			// order.
			lock = new ReentrantReadWriteLock(false); 
			lockMap.put(resourceId, lock);
		}
		
		return lock;
	}
}
