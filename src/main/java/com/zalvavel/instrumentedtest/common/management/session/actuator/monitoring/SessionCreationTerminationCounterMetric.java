package com.zalvavel.instrumentedtest.common.management.session.actuator.monitoring;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.CounterMetric;

/**
 * This class represents the counter metric of sessions that were created and not yet terminated:
 * incremented on session creation and decremented on session termination. It is submitted by
 * class, so it has a no-argument constructor and a fixed name.
 * 
 *
 */
public class SessionCreationTerminationCounterMetric extends CounterMetric {

	/**
	 * Creates a new instance named "SessionCreationTerminationCount"
	 */
	public SessionCreationTerminationCounterMetric() {
		super("SessionCreationTerminationCount");
	}
}
