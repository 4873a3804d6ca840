/*
 * Wraps a named queue backend with a deleted flag: push, pop and delete each check the flag and
 * throw MessageQueueManagementException once it is set, then hand off to the subclass hooks
 * pushMessage, popMessage and deleteQueue. The three public operations and isDeleted are
 * synchronized on the instance, so they run one at a time per queue object. A pop that blocks
 * inside popMessage holds the monitor until it returns. Spring Retry repeats a public operation
 * only when it throws InternalMessageQueueManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractMessageQueue<M> implements IMessageQueue<M>
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractMessageQueue.class);
    
    //==============
    // Fields
    //==============
    
    protected String queueName;
    /**
     * Set only after deleteQueue returns normally, so a failed delete leaves the queue usable and
     * a retried delete gets past the check again; nothing shown resets it to false.
     */
    private boolean deleted = false;

    //=================
    // Constructors
    //=================
    
    public AbstractMessageQueue(String queueName)
    {
        this.queueName = queueName;
    }

    //======================
    // Message Queue Interface
    //======================
    
    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized void push(M message) throws MessageQueueManagementException, InterruptedException
    {
        if (logger.isTraceEnabled()) logger.trace("Pushing message " + message + " to message queue " + this.queueName);
        
        // The check runs inside the synchronized method, so a delete on another thread either
        // finishes before it or waits until this push returns.
        if (deleted)
        {
            throw new MessageQueueManagementException("Message queue " + this.queueName + " is already marked as deleted");
        }
        
        pushMessage(message);
    }
    protected abstract void pushMessage(M message) throws MessageQueueManagementException, InterruptedException;

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized <E extends M> E pop(Class<E> clazz) throws MessageQueueManagementException, InterruptedException
    {
        if (logger.isTraceEnabled()) logger.trace("Popping message from message queue " + this.queueName);
        
        if (deleted)
        {
            throw new MessageQueueManagementException("Message queue " + this.queueName + " is already marked as deleted");
        }
        
        M message = popMessage(clazz);
        
        if (logger.isTraceEnabled()) logger.trace("Popped message " + message + " from message queue " + this.queueName);
        
        // Under erasure this cast is not checked at runtime; the element's actual type is whatever
        // the backend's popMessage produced.
        return (E) message;
    }
    protected abstract <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException;
    
    /**
     * Spring Retry makes up to 3 attempts, 3000 ms apart, on
     * InternalMessageQueueManagementException. Example: a first deleteQueue failing with it leaves
     * deleted false, so the second attempt reaches deleteQueue again instead of the
     * already-deleted throw.
     */
    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized void delete() throws MessageQueueManagementException
    {
        if (logger.isTraceEnabled()) logger.trace("Deleting message queue " + this.queueName);
        
        if (deleted)
        {
            throw new MessageQueueManagementException("Message queue " + this.queueName + " is already marked as deleted");
        }
        
        deleteQueue();
        
        deleted = true;
    }
    protected abstract void deleteQueue() throws MessageQueueManagementException;
    
    @Override
    public synchronized boolean isDeleted()
    {
        return deleted;
    }

    @Override
    public String getQueueName()
    {
        return queueName;
    }
}
