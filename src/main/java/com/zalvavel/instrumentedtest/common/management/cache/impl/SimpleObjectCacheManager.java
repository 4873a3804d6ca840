/*
 * Creates in-memory caches by packing the name, duration and time unit into a
 * SimpleObjectCacheInfo for the inherited provider. Unlike the Redis manager, it passes the expiry
 * settings through, so they take effect.
 */
package com.zalvavel.instrumentedtest.common.management.cache.impl;

import com.zalvavel.instrumentedtest.common.management.cache.AbstractObjectCacheManager;
import com.zalvavel.instrumentedtest.common.management.cache.IObjectCache;
import com.zalvavel.instrumentedtest.common.management.cache.ObjectCacheManagementException;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleObjectCacheManager<K, O> extends AbstractObjectCacheManager<K, O> {
    private static final Logger logger = LoggerFactory.getLogger(SimpleObjectCacheManager.class);

    protected IObjectCache<K, O> createCache(String cacheName, long duration, TimeUnit timeUnit) throws ObjectCacheManagementException {
        return objectCacheProvider.createObjectCache(new SimpleObjectCacheInfo(cacheName, duration, timeUnit));
    }
}
