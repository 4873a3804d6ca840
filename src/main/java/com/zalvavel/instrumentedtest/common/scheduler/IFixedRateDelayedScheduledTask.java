package com.zalvavel.instrumentedtest.common.scheduler;

/**
 * Repeats, with getPeriod() measured from start to start, regardless of how long each run takes.
 */
public interface IFixedRateDelayedScheduledTask extends IScheduledTask {

    /**
     * The initial delay to wait before the first run of the task.
     *
     * @return the initial delay
     */
    Long getInitialDelay();

    /**
     * The period between successive runs of the task.
     *
     * @return the period
     */
    Long getPeriod();

}
