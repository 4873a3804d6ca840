/*
 * Wraps a disk free-space value in a gauge metric under the fixed name "DiskFreeSpaceValue", so
 * every instance reports to the same metric key.
 */
package com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.type;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.GaugeMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gauge metric for reporting disk free space.
 * 
 */
public class DiskFreeSpaceGaugeMetric extends GaugeMetric {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(DiskFreeSpaceGaugeMetric.class);

	public DiskFreeSpaceGaugeMetric(Long value) {
		super("DiskFreeSpaceValue", value);
	}
}
