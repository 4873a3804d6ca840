package com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.type;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.CounterMetric;

/**
 * Counter metric for exceptions that were caught, logged and handled, counted per exception
 * class.
 * 
 */
public class HandledExceptionCounterMetric extends CounterMetric {

	/**
	 * The name is the exception's simple class name followed by a fixed suffix, e.g. an
	 * IllegalStateException gives "IllegalStateExceptionHandledExceptionCount".
	 */
	public HandledExceptionCounterMetric(Exception exception) {
		super(exception.getClass().getSimpleName() + "HandledExceptionCount");
	}
}
