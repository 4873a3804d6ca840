/*
 * Creates Redis-backed queues by passing the adjusted name and this manager's Redisson client to
 * messageQueueProvider; the client comes from autowiring or setRedissonClient.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.zalvavel.instrumentedtest.common.management.queue.AbstractMessageQueueManager;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;

import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedisMessageQueueManager<M> extends AbstractMessageQueueManager<M>
{
    private static final Logger logger = LoggerFactory.getLogger(RedisMessageQueueManager.class);
    
    //=============
    // Fields
    //=============
    
    @Autowired
    private RedissonClient redissonClient;

    //==========================
    // Over Riding Methods
    //==========================
    
    @Override
    protected IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException
    {        
        // No Redis call is made here and initConfiguration has no effect, so this createQueue
        // throws only what the provider throws.
        return messageQueueProvider.createMessageQueue(new RedisMessageQueueInfo(queueName, this.redissonClient));
    }

    public void setRedissonClient(RedissonClient redissonClient)
    {
        this.redissonClient = redissonClient;
    }
}
