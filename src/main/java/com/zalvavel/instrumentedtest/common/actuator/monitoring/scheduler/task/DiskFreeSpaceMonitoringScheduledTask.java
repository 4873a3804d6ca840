/*
 * Measures the free space of the filesystem root each time it runs and submits it to the
 * monitoring service as a DiskFreeSpaceGaugeMetric. The fixed-delay parent class decides when
 * execute runs, using the time unit, initial delay and delay given to the constructor. The
 * monitoring service must be injected or set before the first run.
 */
package com.zalvavel.instrumentedtest.common.actuator.monitoring.scheduler.task;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.type.DiskFreeSpaceGaugeMetric;
import com.zalvavel.instrumentedtest.common.scheduler.task.FixedDelayDelayedScheduledTask;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DiskFreeSpaceMonitoringScheduledTask extends
		FixedDelayDelayedScheduledTask {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(DiskFreeSpaceMonitoringScheduledTask.class);

	/**
	 * Monitoring service
	 */
	@Autowired
	private IMonitoringService monitoringService;

	public DiskFreeSpaceMonitoringScheduledTask(TimeUnit timeUnit,
			Long initialDelay, Long delay) {
		super(timeUnit, initialDelay, delay);
	}

	// Protected methods

	@Override
	protected void execute() {

		// Get free space
		Path rootFolder = Paths.get("/");
		// File.getFreeSpace gives the unallocated byte count of the root partition, or 0 if it
		// cannot tell, so a gauge of 0 may mean the value was unavailable rather than a full disk.
		long freeSpace = rootFolder.toFile().getFreeSpace();

		// Submit gauge metric
		this.monitoringService.submitGaugeMetric(new DiskFreeSpaceGaugeMetric(
				freeSpace));
	}

	// Setters

	public void setMonitoringService(IMonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}
}
