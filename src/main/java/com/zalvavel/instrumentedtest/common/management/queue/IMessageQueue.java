package com.zalvavel.instrumentedtest.common.management.queue;

/**
 * Named message queue: push adds a message, pop waits for the next one.
 */
public interface IMessageQueue<M>
{
    /**
     * Push a message to the queue.
     */
    public void push(M message) throws MessageQueueManagementException, InterruptedException;

    /**
     * Pop the next message, waiting until one is there.
     */
    public <E extends M> E pop(Class<E> clazz) throws MessageQueueManagementException, InterruptedException;

    /**
     * Delete the queue; it cannot be used afterwards.
     */
    public void delete() throws MessageQueueManagementException;

    public boolean isDeleted();

    public String getQueueName();
}
