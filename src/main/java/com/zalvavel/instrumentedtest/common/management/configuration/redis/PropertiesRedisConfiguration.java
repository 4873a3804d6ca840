package com.zalvavel.instrumentedtest.common.management.configuration.redis;

import com.zalvavel.instrumentedtest.common.shared.configuration.manager.ConfigurationManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;

/**
 * Redis configuration read from the properties redis.mode, redis.hosts (comma separated),
 * redis.port and redis.password. The last loadable resource of the list is read, and a system
 * property of the same name overrides its value.
 */
public class PropertiesRedisConfiguration extends AbstractRedisConfiguration {

    private final RedisConfigurationManager configurationManager;

    public PropertiesRedisConfiguration(List<Resource> resources) {
        this.configurationManager = new RedisConfigurationManager(resources);
    }

    @Override
    public String getMode() {
        return System.getProperty("redis.mode", configurationManager.getMode());
    }

    @Override
    public String getHosts() {
        return System.getProperty("redis.hosts", configurationManager.getHosts());
    }

    @Override
    public Integer getPort() {
        return Integer.valueOf(System.getProperty("redis.port", configurationManager.getPort()));
    }

    @Override
    public String getPassword() {
        // An empty password means none
        return StringUtils.defaultIfEmpty(System.getProperty("redis.password", configurationManager.getPassword()), null);
    }

    /**
     * Reads the Redis properties from the configuration resources.
     */
    private static class RedisConfigurationManager extends ConfigurationManager {

        RedisConfigurationManager(List<Resource> resources) {
            super(resources);
        }

        String getMode() {
            return getString("redis.mode");
        }

        String getHosts() {
            // The properties file splits a value at its commas, so the hosts are joined again
            return StringUtils.join(getList("redis.hosts"), ',');
        }

        String getPort() {
            return getString("redis.port");
        }

        String getPassword() {
            return getString("redis.password");
        }
    }
}
