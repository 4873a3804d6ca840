/*
 * Backs a queue with a Redisson blocking queue looked up by this queue's name on every call, so
 * the elements live in Redis and this object holds only the client and the name. push puts, pop
 * takes and blocks until an element exists, and delete clears and then deletes the Redisson
 * object. RedisException maps to the retried InternalMessageQueueManagementException,
 * InterruptedException passes through unchanged, and other failures become a plain
 * MessageQueueManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.zalvavel.instrumentedtest.common.management.queue.AbstractMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueInfo;
import com.zalvavel.instrumentedtest.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;

import org.redisson.api.RBlockingQueue;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RedisMessageQueue<M> extends AbstractMessageQueue<M>
{
    private static final Logger logger = LoggerFactory.getLogger(RedisMessageQueue.class);
    
    //=================
    // Fields
    //=================
    
    private RedissonClient redissonClient;

    //=================
    // Constructors
    //=================
    
    private RedisMessageQueue() 
    {
        super(null);
    }
    
    public RedisMessageQueue(IMessageQueueInfo messageQueueInfo)
    {
        super(messageQueueInfo.getQueueName());
    
        // Any info type other than RedisMessageQueueInfo fails here with ClassCastException.
        RedisMessageQueueInfo redisMessageQueueInfo = (RedisMessageQueueInfo)messageQueueInfo;       
        
        this.redissonClient = redisMessageQueueInfo.getRedissonClient();
    }
    
    //======================
    // Over Riding Methods
    //======================
    
    @Override
    protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException
    {
        try
        {
            // The handle is fetched by name on each call; any queue object using the same Redis
            // server and name sees the same elements.
            RBlockingQueue<M> redisQueue = redissonClient.getBlockingQueue(this.queueName);
            redisQueue.put(message);
        }
        catch (InterruptedException e)
        {
            throw e;
        }
        catch (RedisException e)
        {
            throw new InternalMessageQueueManagementException("Failed to push message " + message + " to message queue " + this.queueName, e);
        }
        catch (Exception e)
        {
            throw new MessageQueueManagementException("Failed to push message " + message + " to message queue " + this.queueName, e);
        }
    }
    
    @Override
    protected <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException
    {
        try
        {
            RBlockingQueue<M> redisQueue = redissonClient.getBlockingQueue(this.queueName);
            // take blocks until an element is available; since pop is synchronized, push, delete
            // and isDeleted on this same object wait until it returns. The element comes back as
            // Redisson's codec decoded it, not through clazz.
            return redisQueue.take();
        }
        catch (InterruptedException e)
        {
            throw e;
        }
        catch (RedisException e)
        {
            throw new InternalMessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + this.queueName, e);
        }
        catch (Exception e)
        {
            throw new MessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + this.queueName, e);
        }
    }

    @Override
    protected void deleteQueue() throws MessageQueueManagementException
    {
        try
        {
            RBlockingQueue<M> redisQueue = redissonClient.getBlockingQueue(this.queueName);
            // Clear runs before delete; a failure between the two leaves an empty queue, and this
            // object is still not flagged deleted.
            redisQueue.clear();
            redisQueue.delete();
        }
        catch (RedisException e)
        {
            throw new InternalMessageQueueManagementException("Failed to delete message queue " + this.queueName, e);
        }
        catch (Exception e)
        {
            throw new MessageQueueManagementException("Failed to delete message queue " + this.queueName, e);
        }
    }
}
