package com.zalvavel.instrumentedtest.common.management.queue;

/**
 * Hands out message queues by name and removes them.
 */
public interface IMessageQueueManager<M>
{
    /**
     * Acquire a queue without initializing its configuration.
     */
    public IMessageQueue<M> acquireQueue(String queueName) throws MessageQueueManagementException;

    /**
     * Acquire a queue, initializing its configuration when it is created and initConfiguration is
     * set.
     */
    public IMessageQueue<M> acquireQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException;

    /**
     * Delete a queue and forget it.
     */
    public void removeQueue(IMessageQueue<M> messageQueue) throws MessageQueueManagementException;
}
