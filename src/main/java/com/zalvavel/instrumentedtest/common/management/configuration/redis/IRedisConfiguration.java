package com.zalvavel.instrumentedtest.common.management.configuration.redis;

import org.redisson.api.RedissonClient;

/**
 * Redis connection settings and the Redisson client built from them.
 */
public interface IRedisConfiguration {

    /**
     * @return the Redis mode: STANDALONE, MASTER_SLAVE, SENTINEL, CLUSTER or ELASTIC_CACHE
     */
    String getMode();

    /**
     * @return the comma separated Redis hosts
     */
    String getHosts();

    /**
     * @return the port shared by all hosts
     */
    Integer getPort();

    /**
     * @return the Redis password, or null for none
     */
    String getPassword();

    /**
     * Creates a Redisson client from the mode, hosts, port and password.
     */
    RedissonClient redissonClient();

    /**
     * Releases the resources the client left behind before the configuration is destroyed.
     */
    void preDestroy();
}
