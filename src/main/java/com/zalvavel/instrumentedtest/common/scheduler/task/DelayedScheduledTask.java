/*
 * Scheduled task with a single delay, counted in the time unit held by the base class; subclasses
 * supply only execute, which the inherited run calls.
 */
package com.zalvavel.instrumentedtest.common.scheduler.task;

import com.zalvavel.instrumentedtest.common.scheduler.IDelayedScheduledTask;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DelayedScheduledTask extends AbstractScheduledTask implements IDelayedScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(DelayedScheduledTask.class);

    private Long delay;

    public DelayedScheduledTask(TimeUnit timeUnit, Long delay) {
        super(timeUnit);
        this.delay = delay;
    }

    @Override
    public Long getDelay() {
        return delay;
    }

    /**
     * Puts this class's field before the base text, e.g. DelayedScheduledTask{delay=5}
     * AbstractScheduledTask{timeUnit=SECONDS}.
     */
    @Override
    public String toString() {
        return "DelayedScheduledTask{" +
                "delay=" + delay +
                "} " + super.toString();
    }
}
