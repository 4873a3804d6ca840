package com.zalvavel.instrumentedtest.common.scheduler;

/**
 * Runs once, getDelay() units of getTimeUnit() after being scheduled.
 */
public interface IDelayedScheduledTask extends IScheduledTask {

    /**
     * The delay to wait before running the task.
     *
     * @return the delayed period
     */
    Long getDelay();

}
