package com.zalvavel.instrumentedtest.common.actuator.monitoring;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.CounterMetric;
import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.GaugeMetric;

/**
 * Monitoring service, receiving the metrics submitted by the managers and tasks. Counters with
 * the same name are one counter, which goes down as well as up.
 *
 */
public interface IMonitoringService {

	/**
	 * Increments by one the counter of the given metric's name.
	 * 
	 * @param counterMetric the counter metric
	 */
	public void submitCounterIncrementMetric(CounterMetric counterMetric);

	/**
	 * Increments by one the counter of the given metric class, created by its no-argument
	 * constructor.
	 * 
	 * @param counterMetricClass the counter metric class
	 */
	public void submitCounterIncrementMetric(Class<? extends CounterMetric> counterMetricClass);

	/**
	 * Decrements by one the counter of the given metric's name.
	 * 
	 * @param counterMetric the counter metric
	 */
	public void submitCounterDecrementMetric(CounterMetric counterMetric);

	/**
	 * Decrements by one the counter of the given metric class, created by its no-argument
	 * constructor.
	 * 
	 * @param counterMetricClass the counter metric class
	 */
	public void submitCounterDecrementMetric(Class<? extends CounterMetric> counterMetricClass);

	/**
	 * Sets the gauge of the given metric's name to the metric's value.
	 * 
	 * @param gaugeMetric the gauge metric
	 */
	public void submitGaugeMetric(GaugeMetric gaugeMetric);
}
