/*
 * Runs tasks on a supplied ScheduledExecutorService, mapping one-shot, fixed-rate and fixed-delay
 * tasks to schedule, scheduleAtFixedRate and scheduleWithFixedDelay.
 */
package com.zalvavel.instrumentedtest.common.scheduler;

import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScheduledExecutorServiceTasksScheduler extends AbstractTasksScheduler {

    private static final Logger logger = LoggerFactory.getLogger(ScheduledExecutorServiceTasksScheduler.class);

    private ScheduledExecutorService scheduledExecutorService;

    public ScheduledExecutorServiceTasksScheduler(ScheduledExecutorService scheduledExecutorService) {
        this.scheduledExecutorService = scheduledExecutorService;
    }

    @Override
    public void scheduleDelayedScheduledTaskImpl(IDelayedScheduledTask delayedScheduledTask) {
        // The Long delay is unboxed, so a null delay throws NullPointerException. The returned
        // ScheduledFuture is discarded, so the task cannot be cancelled through this class.
        scheduledExecutorService.schedule(
                delayedScheduledTask,
                delayedScheduledTask.getDelay(),
                delayedScheduledTask.getTimeUnit());
    }

    @Override
    public void scheduleFixedRateDelayedScheduledTaskImpl(IFixedRateDelayedScheduledTask fixedRateDelayedScheduledTask) {
        // The period counts from the start of each run: with initial delay 0, period 10 and runs
        // lasting 3, runs start at 0, 10 and 20.
        scheduledExecutorService.scheduleAtFixedRate(
                fixedRateDelayedScheduledTask,
                fixedRateDelayedScheduledTask.getInitialDelay(),
                fixedRateDelayedScheduledTask.getPeriod(),
                fixedRateDelayedScheduledTask.getTimeUnit());
    }

    @Override
    public void scheduleFixedDelayDelayedScheduledTaskImpl(IFixedDelayDelayedScheduledTask fixedDelayDelayedScheduledTask) {
        // The delay counts from the end of each run: with initial delay 0, delay 10 and runs
        // lasting 3, runs start at 0, 13 and 26.
        scheduledExecutorService.scheduleWithFixedDelay(
                fixedDelayDelayedScheduledTask,
                fixedDelayDelayedScheduledTask.getInitialDelay(),
                fixedDelayDelayedScheduledTask.getDelay(),
                fixedDelayDelayedScheduledTask.getTimeUnit());
    }
}
