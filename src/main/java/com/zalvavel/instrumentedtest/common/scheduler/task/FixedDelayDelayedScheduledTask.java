/*
 * Scheduled task holding an initial delay and a delay between runs, both in the base class's time
 * unit. It extends the base directly, not the single-delay task, so it declares its own delay
 * field. Subclasses supply execute.
 */
package com.zalvavel.instrumentedtest.common.scheduler.task;

import com.zalvavel.instrumentedtest.common.scheduler.IFixedDelayDelayedScheduledTask;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FixedDelayDelayedScheduledTask extends AbstractScheduledTask implements IFixedDelayDelayedScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(FixedDelayDelayedScheduledTask.class);

    /**
     * Both are boxed Longs stored as given, so a null passed in comes back from the getter as
     * null.
     */
    private Long initialDelay;
    private Long delay;

    public FixedDelayDelayedScheduledTask(TimeUnit timeUnit, Long initialDelay, Long delay) {
        super(timeUnit);
        this.initialDelay = initialDelay;
        this.delay = delay;
    }

    @Override
    public Long getInitialDelay() {
        return initialDelay;
    }

    @Override
    public Long getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return "FixedDelayDelayedScheduledTask{" +
                "initialDelay=" + initialDelay +
                ", delay=" + delay +
                "} " + super.toString();
    }
}
