/*
 * Implements the scheduling flow shared by concrete schedulers. Three task lists, one per kind
 * (one-shot delayed, fixed rate, fixed delay), are registered through setters and handed over
 * together by scheduleListedTasks. Each list method walks its list and calls the matching
 * single-task method. That method logs at trace level and delegates to an abstract Impl hook. A
 * subclass supplies only the three hooks, which decide how a task is actually run.
 */
package com.zalvavel.instrumentedtest.common.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractTasksScheduler implements ITasksScheduler {

    private static final Logger logger = LoggerFactory.getLogger(AbstractTasksScheduler.class);

    /**
     * Default to empty lists, so scheduleListedTasks schedules nothing of a kind whose setter is
     * never called. If a setter is given null, scheduleListedTasks throws NullPointerException on
     * that kind.
     */
    private List<IDelayedScheduledTask> delayedScheduledTasks = new ArrayList<>();
    private List<IFixedRateDelayedScheduledTask> fixedRateDelayedScheduledTasks = new ArrayList<>();
    private List<IFixedDelayDelayedScheduledTask> fixedDelayDelayedScheduledTasks = new ArrayList<>();

    public AbstractTasksScheduler() {
        if (logger.isTraceEnabled()) {
            logger.trace("Initializing task scheduler " + this);
        }
    }

    /**
     * Schedule all tasks that are listed in this scheduler.
     */
    @Override
    public void scheduleListedTasks() {
        // Fixed-delay tasks are submitted first, then fixed-rate, then one-shot delayed. This is
        // only the order of submission; when each task runs depends on its own delays.
        scheduleFixedDelayDelayedScheduledTasks(fixedDelayDelayedScheduledTasks);
        scheduleFixedRateDelayedScheduledTasks(fixedRateDelayedScheduledTasks);
        scheduleDelayedScheduledTasks(delayedScheduledTasks);
    }

    @Override
    public void scheduleDelayedScheduledTasks(List<IDelayedScheduledTask> delayedScheduledTasks) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling delayed scheduled tasks " + delayedScheduledTasks);
        }

        // The parameter shadows the field of the same name, so this schedules whichever list is
        // passed in, not necessarily the registered one.
        delayedScheduledTasks.forEach(this::scheduleDelayedScheduledTask);
    }

    @Override
    public void scheduleFixedRateDelayedScheduledTasks(List<IFixedRateDelayedScheduledTask> fixedRateDelayedScheduledTasks) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling fixed rate delayed scheduled tasks " + fixedRateDelayedScheduledTasks);
        }

        fixedRateDelayedScheduledTasks.forEach(this::scheduleFixedRateDelayedScheduledTask);
    }

    @Override
    public void scheduleFixedDelayDelayedScheduledTasks(List<IFixedDelayDelayedScheduledTask> fixedDelayDelayedScheduledTasks) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling fixed delay delayed scheduled tasks " + fixedDelayDelayedScheduledTasks);
        }

        fixedDelayDelayedScheduledTasks.forEach(this::scheduleFixedDelayDelayedScheduledTask);
    }

    @Override
    public void scheduleDelayedScheduledTask(IDelayedScheduledTask delayedScheduledTask) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling delayed scheduled task " + delayedScheduledTask);
        }

        // Every task of this kind, whether passed alone or from a list, reaches the hook through
        // this method, so the trace line is written once per task.
        scheduleDelayedScheduledTaskImpl(delayedScheduledTask);
    }

    protected abstract void scheduleDelayedScheduledTaskImpl(IDelayedScheduledTask delayedScheduledTask);

    @Override
    public void scheduleFixedRateDelayedScheduledTask(IFixedRateDelayedScheduledTask fixedRateDelayedScheduledTask) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling fixed rate delayed scheduled task " + fixedRateDelayedScheduledTask);
        }

        scheduleFixedRateDelayedScheduledTaskImpl(fixedRateDelayedScheduledTask);
    }

    protected abstract void scheduleFixedRateDelayedScheduledTaskImpl(IFixedRateDelayedScheduledTask fixedRateDelayedScheduledTask);

    @Override
    public void scheduleFixedDelayDelayedScheduledTask(IFixedDelayDelayedScheduledTask fixedDelayDelayedScheduledTask) {
        if (logger.isTraceEnabled()) {
            logger.trace("Scheduling fixed delay delayed scheduled task " + fixedDelayDelayedScheduledTask);
        }

        scheduleFixedDelayDelayedScheduledTaskImpl(fixedDelayDelayedScheduledTask);
    }

    protected abstract void scheduleFixedDelayDelayedScheduledTaskImpl(IFixedDelayDelayedScheduledTask fixedDelayDelayedScheduledTask);

    /**
     * Stores the list itself, not a copy, so changes the caller makes before scheduleListedTasks
     * are seen.
     */
    public void setDelayedScheduledTasks(List<IDelayedScheduledTask> delayedScheduledTasks) {
        this.delayedScheduledTasks = delayedScheduledTasks;
    }

    public void setFixedRateDelayedScheduledTasks(List<IFixedRateDelayedScheduledTask> fixedRateDelayedScheduledTasks) {
        this.fixedRateDelayedScheduledTasks = fixedRateDelayedScheduledTasks;
    }

    public void setFixedDelayDelayedScheduledTasks(List<IFixedDelayDelayedScheduledTask> fixedDelayDelayedScheduledTasks) {
        this.fixedDelayDelayedScheduledTasks = fixedDelayDelayedScheduledTasks;
    }

}
