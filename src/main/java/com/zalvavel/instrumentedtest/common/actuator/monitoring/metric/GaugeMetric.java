package com.zalvavel.instrumentedtest.common.actuator.monitoring.metric;

/**
 * A gauge metric: each submission to the monitoring service sets the gauge of its name to its
 * value.
 *
 */
public class GaugeMetric {

	/**
	 * The metric name
	 */
	private final String name;

	/**
	 * The metric value
	 */
	private final Long value;

	public GaugeMetric(String name, Long value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Long getValue() {
		return value;
	}
}
