/*
 * Base for tasks handed to a scheduler: it keeps the time unit in which subclasses' delays and
 * periods are counted, and its run method writes a trace line, then calls the subclass's execute.
 */
package com.zalvavel.instrumentedtest.common.scheduler.task;

import com.zalvavel.instrumentedtest.common.scheduler.IScheduledTask;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractScheduledTask implements IScheduledTask {
    
    private static final Logger logger = LoggerFactory.getLogger(AbstractScheduledTask.class);
    
    private TimeUnit timeUnit;

    public AbstractScheduledTask(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    @Override
    public void run() {
        // The guard stops the message, and the toString call inside it, from being built when
        // trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Executing scheduled task " + this);
        }
        execute();
    }

    @Override
    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    protected abstract void execute();

    @Override
    public String toString() {
        return "AbstractScheduledTask{" +
                "timeUnit=" + timeUnit +
                '}';
    }
}
