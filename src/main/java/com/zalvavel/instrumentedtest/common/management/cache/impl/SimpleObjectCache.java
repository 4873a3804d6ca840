/*
 * Holds objects in a Guava in-memory cache whose entries expire a fixed time after they are
 * written. The duration and unit come from a SimpleObjectCacheInfo given to the constructor. Each
 * protected operation maps to one Guava call. deleteCache empties and cleans the cache and then
 * drops the reference, so no operation may follow it.
 */
package com.zalvavel.instrumentedtest.common.management.cache.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.zalvavel.instrumentedtest.common.management.cache.AbstractObjectCache;
import com.zalvavel.instrumentedtest.common.management.cache.IObjectCacheInfo;
import com.zalvavel.instrumentedtest.common.management.cache.ObjectCacheManagementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>SimpleObjectCache</code> class is an in-memory object cache
 * that does not support persistence.
 */
class SimpleObjectCache<K, O> extends AbstractObjectCache<K, O> {
    private static final Logger logger = LoggerFactory.getLogger(SimpleObjectCache.class);

    private Cache<K, O> cache;

    private SimpleObjectCache() {
        super(null);
    }

    public SimpleObjectCache(IObjectCacheInfo objectCacheInfo) {
        super(objectCacheInfo.getCacheName());
        // Any info type other than SimpleObjectCacheInfo throws a ClassCastException here.
        SimpleObjectCacheInfo simpleObjectCacheInfo = (SimpleObjectCacheInfo)objectCacheInfo;
        // Expiry counts from the last write, not the last read. For example, with duration 10 and
        // MINUTES, an entry put at time zero is gone after ten minutes, however often it was read.
        this.cache = CacheBuilder.newBuilder()
                .expireAfterWrite(simpleObjectCacheInfo.getDuration(), simpleObjectCacheInfo.getTimeUnit()).build();
    }

    protected O getObject(K key) {
        // Returns null for a missing or expired key and never loads a value.
        return this.cache.getIfPresent(key);
    }

    protected void putObject(K key, O object) {
        this.cache.put(key, object);
    }

    protected void removeObject(K key) {
        this.cache.invalidate(key);
    }

    protected void clearObjects() {
        this.cache.invalidateAll();
    }

    protected void deleteCache() throws ObjectCacheManagementException {
        this.cache.invalidateAll();
        this.cache.cleanUp();
        // After this, every other operation throws a NullPointerException on the null cache.
        this.cache = null;
    }
}
