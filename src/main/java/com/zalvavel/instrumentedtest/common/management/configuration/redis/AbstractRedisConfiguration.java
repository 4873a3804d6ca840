package com.zalvavel.instrumentedtest.common.management.configuration.redis;

import com.zalvavel.instrumentedtest.common.shared.configuration.manager.ConfigurationManagementException;

import io.netty.util.concurrent.FastThreadLocal;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.internal.InternalThreadLocalMap;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.ClusterServersConfig;
import org.redisson.config.Config;
import org.redisson.config.MasterSlaveServersConfig;
import org.redisson.config.ReadMode;
import org.redisson.config.ReplicatedServersConfig;
import org.redisson.config.SentinelServersConfig;
import org.redisson.config.SingleServerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRedisConfiguration implements IRedisConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(AbstractRedisConfiguration.class);

    // Constants //

    private static final String REDIS_HOST_PREFIX = "redis://";
    private static final String COLON = ":";

    // Enumerated Types //

    private enum RedisMode {
        /**
         * getMode() must return one of these names exactly, including case, because Enum.valueOf
         * is used; "cluster" in lower case is rejected.
         */
        STANDALONE, MASTER_SLAVE, SENTINEL, CLUSTER, ELASTIC_CACHE
    }

    public RedissonClient redissonClient() {
        String mode = getMode();

        RedisMode redisMode;
        try {
            // An unknown name becomes a ConfigurationManagementException. A null mode throws a
            // NullPointerException, which is not caught here.
            redisMode = RedisMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            throw new ConfigurationManagementException("Redis mode " + mode + " is not supported", e);
        }

        if (logger.isTraceEnabled())
            logger.trace("Creating Redisson client in mode " + redisMode);

        Config config = new Config();
        // Splitting drops empty tokens but does not trim, so "a,,b" gives ["a","b"] and "a, b"
        // gives ["a"," b"]. No hosts at all makes servers[0] fail in the first two modes.
        String[] servers = StringUtils.split(getHosts(), ',');
        Integer port = getPort();
        String password = getPassword();

        switch (redisMode) {
            case STANDALONE:
                SingleServerConfig singleServerConfig = config.useSingleServer();
                singleServerConfig.setAddress(REDIS_HOST_PREFIX + servers[0] + COLON + port);
                singleServerConfig.setPassword(password);
                break;
            case MASTER_SLAVE:
                MasterSlaveServersConfig masterSlaveServersConfig = config.useMasterSlaveServers();
                masterSlaveServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                masterSlaveServersConfig.setPassword(password);
                // The first host becomes the master and the rest become replicas. For example,
                // "m,r1,r2" yields master m and replicas r1 and r2.
                masterSlaveServersConfig.setMasterAddress(REDIS_HOST_PREFIX + servers[0] + COLON + port);
                for (int i = 1; i < servers.length; i++) {
                    masterSlaveServersConfig.addSlaveAddress(REDIS_HOST_PREFIX + servers[i] + COLON + port);
                }
                break;
            case SENTINEL:
                SentinelServersConfig sentinelServersConfig = config.useSentinelServers();
                sentinelServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                sentinelServersConfig.setPassword(password);
                // The monitored master name is fixed as "master", and every host is treated as a
                // sentinel.
                sentinelServersConfig.setMasterName("master");
                for (String server : servers) {
                    sentinelServersConfig.addSentinelAddress(REDIS_HOST_PREFIX + server + COLON + port);
                }
                break;
            case CLUSTER:
                ClusterServersConfig clusterServersConfig = config.useClusterServers();
                clusterServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                clusterServersConfig.setPassword(password);
                for (String server : servers) {
                    clusterServersConfig.addNodeAddress(REDIS_HOST_PREFIX + server + COLON + port);
                }
                break;
            case ELASTIC_CACHE:
                ReplicatedServersConfig replicatedServersConfig = config.useReplicatedServers();
                replicatedServersConfig.setReadMode(ReadMode.MASTER_SLAVE);
                replicatedServersConfig.setPassword(password);
                for (String server : servers) {
                    replicatedServersConfig.addNodeAddress(REDIS_HOST_PREFIX + server + COLON + port);
                }
                break;
            // Reached only if a constant is added to RedisMode without a matching case.
            default:
                throw new ConfigurationManagementException("Redis mode " +redisMode + " is not supported");
        }

        // The configuration is serialized only for the trace log. An IOException there is
        // swallowed so that logging never stops client creation.
        if (logger.isTraceEnabled()) {
            try {
                String configJson = config.toJSON();
                // Keep the password out of the log
                if (StringUtils.isNotEmpty(password))
                    configJson = StringUtils.replace(configJson, password, "********");
                logger.trace("Redisson configuration: " + configJson);
            } catch (IOException e) {
                // ignore
            }
        }

        try {
            // Creation failures are logged and rethrown unchanged.
            RedissonClient redissonClient = Redisson.create(config);
            if (logger.isTraceEnabled())
                logger.trace("Created Redisson client " + redissonClient);
            return redissonClient;
        } catch (Exception e) {
            logger.error("Error while creating the Redisson client", e);
            throw e;
        }
    }

    /**
     * The Netty calls clear the calling thread's FastThreadLocal values, then the internal
     * thread-local map, and finally request a graceful shutdown of the global executor. That
     * shutdown completes asynchronously.
     */
    public void preDestroy() {
        if (logger.isTraceEnabled())
            logger.trace("Destroying the Redis configuration");

        // Clean-up the Netty and threads
        FastThreadLocal.removeAll();
        FastThreadLocal.destroy();
        InternalThreadLocalMap.remove();
        InternalThreadLocalMap.destroy();
        GlobalEventExecutor.INSTANCE.shutdownGracefully();
    }
}
