package com.zalvavel.instrumentedtest.common.management.lock.actuator.monitoring;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the counter metric for the <code>ReadWriteLockManager</code> implementations, counting all successful lock-unlock cycles for writing.
 * 
 *
 */
public class LockUnlockForWritingCounterMetric extends CounterMetric {

	private static final Logger logger = LoggerFactory.getLogger(LockUnlockForWritingCounterMetric.class);	
	
	/*************************
	 * 		Constructors	 *
	 *************************/
	
	/**
	 * Creates a new instance with a metric prefix
	 * 
	 * @param metricPrefix The metric prefix
	 */
	public LockUnlockForWritingCounterMetric(String metricPrefix) {
		// The name is the prefix followed directly by the fixed suffix, with no separator: prefix
		// "locks." gives "locks.LockUnlockForWritingCount", and a null prefix gives
		// "nullLockUnlockForWritingCount".
		super(metricPrefix + "LockUnlockForWritingCount");
	}
}
