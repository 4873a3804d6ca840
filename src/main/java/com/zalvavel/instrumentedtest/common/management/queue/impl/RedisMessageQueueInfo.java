/*
 * Carries the queue name and the shared Redisson client from RedisMessageQueueManager to the
 * RedisMessageQueue constructor, which casts its info to this type.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueInfo;

import org.redisson.api.RedissonClient;

class RedisMessageQueueInfo implements IMessageQueueInfo
{
    private String queueName;
    private RedissonClient redissonClient;

    public RedisMessageQueueInfo(String queueName, RedissonClient redissonClient) 
    {
        super();

        this.queueName = queueName;
        this.redissonClient = redissonClient;
    }

    @Override
    public String getQueueName() 
    {
        return queueName;
    }

    public RedissonClient getRedissonClient() 
    {
        return redissonClient;
    }

    @Override
    public String toString() 
    {
        // Used in log output; the client is printed through its own toString.
        final StringBuilder sb = new StringBuilder("RedisMessageQueueInfo{");
        sb.append("queueName='").append(queueName).append('\'');
        sb.append(", redissonClient=").append(redissonClient);
        sb.append('}');
        return sb.toString();
    }
}
