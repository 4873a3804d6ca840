package com.zalvavel.instrumentedtest.common.scheduler;

import java.util.concurrent.TimeUnit;

/**
 * A single time unit from getTimeUnit applies to every delay and period of the task.
 */
public interface IScheduledTask extends Runnable {

    /**
     * Gets the time unit which is used for the delay / period / initial delay
     *
     * @return time unit
     */
    TimeUnit getTimeUnit();

}
