package com.zalvavel.instrumentedtest.common.actuator.monitoring.metric;

/**
 * A counter metric, incremented or decremented by one on each submission to the monitoring
 * service.
 *
 */
public class CounterMetric {

	/**
	 * The metric name; submissions with the same name update the same counter
	 */
	private final String name;

	public CounterMetric(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
