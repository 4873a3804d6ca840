/*
 * Keeps one queue object per adjusted queue name in a map, creating it through the subclass's
 * createQueue on first acquire and returning the cached object afterwards. acquireQueue and
 * removeQueue are synchronized on the manager and are the methods shown that touch the map.
 * Subclasses supply createQueue and may rewrite names through adjustQueueName.
 * messageQueueProvider must be injected or set before the first acquire, because both shown
 * subclasses build their queues through it.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractMessageQueueManager<M> implements IMessageQueueManager<M>
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractMessageQueueManager.class);
    
    //=============
    // Fields
    //=============
    
    @Autowired
    protected MessageQueueProvider<M> messageQueueProvider;
    /**
     * Keyed by the name after adjustQueueName, which both shown subclasses also hand to the queue
     * they create, so removeQueue finds the entry through getQueueName; a plain HashMap, guarded
     * by the synchronized methods.
     */
    protected Map<String, IMessageQueue<M>> messageQueues = new HashMap<String, IMessageQueue<M>>();

    //==========================
    // Queue Management
    //==========================
    
    @Override
    public IMessageQueue<M> acquireQueue(String queueName) throws MessageQueueManagementException
    {
        // Delegates with initConfiguration false, so a queue created through this overload gets no
        // backend configuration.
        return acquireQueue(queueName, false);
    }
    
    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized IMessageQueue<M> acquireQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException
    {
        if (logger.isTraceEnabled()) logger.trace("Acquiring message queue " + queueName);
        
        // Names that adjust to the same value share one entry; with the SQS manager, "a.b" and
        // "a_b" both become "a_b" and get the same queue object.
        queueName = adjustQueueName(queueName);
        
        IMessageQueue<M> messageQueue = messageQueues.get(queueName);
        
        // initConfiguration reaches createQueue only on this cache miss; a later
        // acquireQueue(name, true) for a cached name returns the existing queue without
        // configuring it.
        if (messageQueue == null)
        {
            // If createQueue throws, nothing is stored, so the next acquire for this name tries
            // creation again.
            messageQueue = createQueue(queueName, initConfiguration);
            
            if (logger.isTraceEnabled()) logger.trace("Created message queue " + messageQueue + " for queue name " + queueName);
            
            messageQueues.put(queueName, messageQueue);
        }
        
        if (logger.isTraceEnabled()) logger.trace("Acquired message queue " + messageQueue + " for queue name " + queueName);
        
        return messageQueue;
    }
    protected abstract IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException;
    
    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized void removeQueue(IMessageQueue<M> messageQueue) throws MessageQueueManagementException
    {
        String queueName = messageQueue.getQueueName();
        
        if (logger.isTraceEnabled()) logger.trace("Removing message queue " + queueName);
        
        // An already-deleted queue is not deleted again, because calling delete() on it again
        // would throw. Its map entry is still dropped, so its name gets a new queue.
        if (messageQueue.isDeleted())
        {
            if (logger.isInfoEnabled()) logger.info("Message queue " + queueName + " was already deleted - Ignoring the remove queue call");
            messageQueues.remove(queueName, messageQueue);
            return;
        }
        
        // If the delete throws, the map entry stays, so acquireQueue keeps returning this queue
        // for its name.
        deleteQueue(messageQueue);
        
        // Removal here is by name alone, dropping whatever queue is mapped to it.
        messageQueues.remove(queueName);
    }
    /**
     * Overridable hook; the default calls the queue's own delete, which also sets its deleted
     * flag.
     */
    protected void deleteQueue(IMessageQueue<M> messageQueue) throws MessageQueueManagementException
    {
        messageQueue.delete();
    }
    
    //==================================
    // Other Public Accessible Methods
    //==================================
    
    protected String adjustQueueName(String queueName)
    {
        return queueName;
    }

    public void setMessageQueueProvider(MessageQueueProvider<M> messageQueueProvider) {
        this.messageQueueProvider = messageQueueProvider;
    }
}
