/*
 * Creates Redis-backed caches by wrapping a name and the shared Redisson client in a
 * RedisObjectCacheInfo and passing it to the inherited provider.
 */
package com.zalvavel.instrumentedtest.common.management.cache.impl;

import com.zalvavel.instrumentedtest.common.management.cache.AbstractObjectCacheManager;
import com.zalvavel.instrumentedtest.common.management.cache.IObjectCache;
import com.zalvavel.instrumentedtest.common.management.cache.ObjectCacheManagementException;

import java.util.concurrent.TimeUnit;

import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedisObjectCacheManager<K, O> extends AbstractObjectCacheManager<K, O> {
    private static final Logger logger = LoggerFactory.getLogger(RedisObjectCacheManager.class);

    /**
     * Must be set, by autowiring or the setter, before createCache runs. Otherwise each cache
     * receives a null client, and its first operation throws an
     * ObjectCacheManagementRuntimeException wrapping a NullPointerException.
     */
    @Autowired
    private RedissonClient redissonClient;

    /**
     * The duration and time unit are ignored, so Redis caches made here do not expire by this
     * setting.
     */
    protected IObjectCache<K, O> createCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException {
        return objectCacheProvider.createObjectCache(new RedisObjectCacheInfo(cacheName, redissonClient));
    }

    public void setRedissonClient(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }
}
