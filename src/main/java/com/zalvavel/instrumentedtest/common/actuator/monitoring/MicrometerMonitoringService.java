package com.zalvavel.instrumentedtest.common.actuator.monitoring;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.CounterMetric;
import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.GaugeMetric;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitoring service on a Micrometer meter registry. Every metric name is registered once as a
 * gauge over its own AtomicLong: counters add one or subtract one, so they can go down as well as
 * up, and gauges are set to the submitted value.
 *
 */
public class MicrometerMonitoringService implements IMonitoringService {

	private static final Logger logger = LoggerFactory.getLogger(MicrometerMonitoringService.class);

	private final MeterRegistry meterRegistry;

	/**
	 * The values by metric name. The registry holds its gauges weakly, so this map keeps them.
	 */
	private final Map<String, AtomicLong> values = new ConcurrentHashMap<>();

	/**
	 * Creates a service on the given registry
	 * 
	 * @param meterRegistry the registry the metrics are registered in
	 */
	public MicrometerMonitoringService(MeterRegistry meterRegistry) {
		this.meterRegistry = meterRegistry;
	}

	@Override
	public void submitCounterIncrementMetric(CounterMetric counterMetric) {
		long value = acquireValue(counterMetric.getName()).incrementAndGet();

		if (logger.isTraceEnabled()) {
			logger.trace("Incremented counter metric " + counterMetric.getName() + " to " + value);
		}
	}

	@Override
	public void submitCounterIncrementMetric(Class<? extends CounterMetric> counterMetricClass) {
		submitCounterIncrementMetric(createCounterMetric(counterMetricClass));
	}

	@Override
	public void submitCounterDecrementMetric(CounterMetric counterMetric) {
		long value = acquireValue(counterMetric.getName()).decrementAndGet();

		if (logger.isTraceEnabled()) {
			logger.trace("Decremented counter metric " + counterMetric.getName() + " to " + value);
		}
	}

	@Override
	public void submitCounterDecrementMetric(Class<? extends CounterMetric> counterMetricClass) {
		submitCounterDecrementMetric(createCounterMetric(counterMetricClass));
	}

	@Override
	public void submitGaugeMetric(GaugeMetric gaugeMetric) {
		acquireValue(gaugeMetric.getName()).set(gaugeMetric.getValue());

		if (logger.isTraceEnabled()) {
			logger.trace("Set gauge metric " + gaugeMetric.getName() + " to " + gaugeMetric.getValue());
		}
	}

	/**
	 * Returns the value of the given name, registering it in the registry on first use
	 */
	private AtomicLong acquireValue(String name) {
		return values.computeIfAbsent(name, key -> meterRegistry.gauge(key, new AtomicLong()));
	}

	/**
	 * Metrics submitted by class have a no-argument constructor that fixes their name
	 */
	private CounterMetric createCounterMetric(Class<? extends CounterMetric> counterMetricClass) {
		try {
			return counterMetricClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Failed to create counter metric of " + counterMetricClass, e);
		}
	}
}
