/*
 * Carries a cache name plus the expiry duration and time unit that SimpleObjectCacheManager
 * creates and SimpleObjectCache reads to configure write expiry. The values are not checked here;
 * Guava rejects a negative duration when the cache is built.
 */
package com.zalvavel.instrumentedtest.common.management.cache.impl;

import com.zalvavel.instrumentedtest.common.management.cache.IObjectCacheInfo;

import java.util.concurrent.TimeUnit;

public class SimpleObjectCacheInfo implements IObjectCacheInfo {
    private String cacheName;
    private long duration;
    private TimeUnit timeUnit;

    public SimpleObjectCacheInfo(String cacheName, long duration, TimeUnit timeUnit) {
        this.cacheName = cacheName;
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    @Override
    public String getCacheName() {
        return cacheName;
    }

    public long getDuration() {
        return duration;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    @Override
    public String toString() {
        return "SimpleObjectCacheInfo{" +
                "cacheName='" + cacheName + '\'' +
                ", duration=" + duration +
                ", timeUnit=" + timeUnit +
                '}';
    }
}
