/*
 * Scheduled task holding an initial delay and a period, both counted in the time unit stored by
 * the base class; subclasses supply execute, which the inherited run calls after its trace line.
 */
package com.zalvavel.instrumentedtest.common.scheduler.task;

import com.zalvavel.instrumentedtest.common.scheduler.IFixedRateDelayedScheduledTask;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FixedRateDelayedScheduledTask extends AbstractScheduledTask implements IFixedRateDelayedScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(FixedRateDelayedScheduledTask.class);

    private Long initialDelay;
    private Long period;

    public FixedRateDelayedScheduledTask(TimeUnit timeUnit, Long initialDelay, Long period) {
        super(timeUnit);
        this.initialDelay = initialDelay;
        this.period = period;
    }

    @Override
    public Long getInitialDelay() {
        return initialDelay;
    }

    @Override
    public Long getPeriod() {
        return period;
    }

    /**
     * Builds on the base text, e.g. FixedRateDelayedScheduledTask{initialDelay=0, period=10}
     * AbstractScheduledTask{timeUnit=MINUTES}, which the base run method logs at trace level.
     */
    @Override
    public String toString() {
        return "FixedRateDelayedScheduledTask{" +
                "initialDelay=" + initialDelay +
                ", period=" + period +
                "} " + super.toString();
    }
}
