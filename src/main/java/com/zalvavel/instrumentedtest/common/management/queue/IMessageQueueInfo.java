/*
 * Carries the queue name to queue constructors, which cast it to their backend-specific info type.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

public interface IMessageQueueInfo
{
    public String getQueueName();
}
