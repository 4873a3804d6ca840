package com.zalvavel.instrumentedtest.common.scheduler;

/**
 * Repeats, with getDelay() measured from the end of one run to the start of the next.
 */
public interface IFixedDelayDelayedScheduledTask extends IScheduledTask {

    /**
     * The initial delay to wait before the first run of the task.
     *
     * @return the initial delay
     */
    Long getInitialDelay();

    /**
     * The delay to wait after every run of the task before running it once again
     * and so on.
     *
     * @return the delay
     */
    Long getDelay();

}
