/*
 * Carries the cache name and the Redisson client as an IObjectCacheInfo. RedisObjectCacheManager
 * builds it, and RedisObjectCache casts it back in its constructor. It has no setters, so both
 * values are fixed at construction.
 */
package com.zalvavel.instrumentedtest.common.management.cache.impl;

import com.zalvavel.instrumentedtest.common.management.cache.IObjectCacheInfo;

import org.redisson.api.RedissonClient;

public class RedisObjectCacheInfo implements IObjectCacheInfo {
    private String cacheName;
    private RedissonClient redissonClient;

    public RedisObjectCacheInfo(String cacheName, RedissonClient redissonClient) {
        this.cacheName = cacheName;
        this.redissonClient = redissonClient;
    }

    @Override
    public String getCacheName() {
        return cacheName;
    }

    public RedissonClient getRedissonClient() {
        return redissonClient;
    }

    @Override
    public String toString() {
        // The client appears through its own toString.
        return "RedisObjectCacheInfo{" +
                "cacheName='" + cacheName + '\'' +
                ", redissonClient=" + redissonClient +
                '}';
    }
}
