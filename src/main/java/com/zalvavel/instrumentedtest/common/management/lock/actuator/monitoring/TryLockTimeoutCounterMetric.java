package com.zalvavel.instrumentedtest.common.management.lock.actuator.monitoring;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.CounterMetric;

/**
 * This class represents the counter metric of try lock calls that timed out before the lock was
 * acquired. It is submitted by class, so it has a no-argument constructor and a fixed name.
 * 
 *
 */
public class TryLockTimeoutCounterMetric extends CounterMetric {

	/**
	 * Creates a new instance named "TryLockTimeoutCount"
	 */
	public TryLockTimeoutCounterMetric() {
		super("TryLockTimeoutCount");
	}
}
