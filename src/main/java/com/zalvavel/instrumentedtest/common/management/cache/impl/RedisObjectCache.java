/*
 * Keeps a named object cache in a Redis map cache reached through the Redisson client that the
 * constructor takes from a RedisObjectCacheInfo. Each operation looks the map up by the cache name
 * on every call and then runs a single get, fastPut, remove, clear, or clear followed by delete. A
 * RedisException is wrapped in the Internal exception types and any other exception in the general
 * ones. The four entry operations throw runtime exceptions, while deleteCache throws checked ones.
 */
package com.zalvavel.instrumentedtest.common.management.cache.impl;

import com.zalvavel.instrumentedtest.common.management.cache.AbstractObjectCache;
import com.zalvavel.instrumentedtest.common.management.cache.IObjectCacheInfo;
import com.zalvavel.instrumentedtest.common.management.cache.InternalObjectCacheManagementException;
import com.zalvavel.instrumentedtest.common.management.cache.InternalObjectCacheManagementRuntimeException;
import com.zalvavel.instrumentedtest.common.management.cache.ObjectCacheManagementException;
import com.zalvavel.instrumentedtest.common.management.cache.ObjectCacheManagementRuntimeException;

import org.redisson.api.RMapCache;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RedisObjectCache<K, O> extends AbstractObjectCache<K, O> {
    private static final Logger logger = LoggerFactory.getLogger(RedisObjectCache.class);

    private RedissonClient redissonClient;

    private RedisObjectCache() {
        super(null);
    }

    public RedisObjectCache(IObjectCacheInfo objectCacheInfo) {
        super(objectCacheInfo.getCacheName());
        // The cast requires the info to be a RedisObjectCacheInfo; any other IObjectCacheInfo
        // implementation fails here with a ClassCastException.
        RedisObjectCacheInfo redisObjectCacheInfo = (RedisObjectCacheInfo)objectCacheInfo;
        this.redissonClient = redisObjectCacheInfo.getRedissonClient();
    }

    protected O getObject(K key) {
        try {
            // The map is fetched by name each time, so no map handle is held between calls. The
            // entries themselves live in Redis, not in this object.
            RMapCache<K, O> cache = redissonClient.getMapCache(cacheName);
            // Returns null when the key is absent, so a miss and a stored null look the same to
            // callers.
            return cache.get(key);
        } catch (RedisException e) {
            // RedisException is caught before the general Exception, so Redis client failures map
            // to the internal exception type. With a null client, the NullPointerException falls
            // to the second handler.
            throw new InternalObjectCacheManagementRuntimeException("Failed go get object for key " + key + " from object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed go get object for key " + key + " from object cache " + cacheName, e);
        }
    }

    protected void putObject(K key, O object) {
        try {
            RMapCache<K, O> cache = redissonClient.getMapCache(cacheName);
            // fastPut writes without fetching the previous value, and its boolean result is
            // ignored. No time-to-live is passed, so entries written here get no per-entry expiry.
            cache.fastPut(key, object);
        } catch (RedisException e) {
            throw new InternalObjectCacheManagementRuntimeException("Failed go put object " + object + " for key " + key + " in object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed go put object " + object + " for key " + key + " in object cache " + cacheName, e);
        }
    }

    protected void removeObject(K key) {
        try {
            RMapCache<K, O> cache = redissonClient.getMapCache(cacheName);
            cache.remove(key);
        } catch (RedisException e) {
            throw new InternalObjectCacheManagementRuntimeException("Failed go remove object for key " + key + " from object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed go remove object for key " + key + " from object cache " + cacheName, e);
        }
    }

    protected void clearObjects() {
        try {
            RMapCache<K, O> cache = redissonClient.getMapCache(cacheName);
            cache.clear();
        } catch (RedisException e) {
            throw new InternalObjectCacheManagementRuntimeException("Failed go clear objects from object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementRuntimeException("Failed go clear objects from object cache " + cacheName, e);
        }
    }

    protected void deleteCache() throws ObjectCacheManagementException {
        try {
            RMapCache<K, O> cache = redissonClient.getMapCache(cacheName);
            cache.clear();
            // The entries are cleared and then the Redis key for the map is deleted. Unlike the
            // other operations, failures here surface as checked exceptions.
            cache.delete();
        } catch (RedisException e) {
            throw new InternalObjectCacheManagementException("Failed to delete object cache " + cacheName, e);
        } catch (Exception e) {
            throw new ObjectCacheManagementException("Failed to delete object cache " + cacheName, e);
        }
    }
}
