/*
 * Declares scheduling for three kinds of task, each either alone or as a list. scheduleListedTasks
 * handles tasks registered ahead of time. AbstractTasksScheduler implements these methods and
 * leaves the actual execution to subclass hooks.
 */
package com.zalvavel.instrumentedtest.common.scheduler;

import java.util.List;

public interface ITasksScheduler {

    /**
     * Takes no arguments and schedules the tasks the implementation was given beforehand.
     */
    void scheduleListedTasks();

    void scheduleDelayedScheduledTasks(List<IDelayedScheduledTask> delayedScheduledTasks);

    void scheduleFixedRateDelayedScheduledTasks(List<IFixedRateDelayedScheduledTask> fixedRateDelayedScheduledTasks);

    void scheduleFixedDelayDelayedScheduledTasks(List<IFixedDelayDelayedScheduledTask> fixedDelayDelayedScheduledTasks);

    void scheduleDelayedScheduledTask(IDelayedScheduledTask delayedScheduledTask);

    void scheduleFixedRateDelayedScheduledTask(IFixedRateDelayedScheduledTask fixedRateDelayedScheduledTask);

    void scheduleFixedDelayDelayedScheduledTask(IFixedDelayDelayedScheduledTask fixedDelayDelayedScheduledTask);

}
