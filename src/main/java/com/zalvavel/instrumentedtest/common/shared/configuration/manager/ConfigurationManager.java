/*
 * Base for typed property readers. A constructor loads one resource into a properties
 * configuration that reloads when its file changes, and the protected getters read keys from it.
 * Given a list, resources are tried from last to first and the first that loads wins; if none
 * loads, construction fails.
 */
package com.zalvavel.instrumentedtest.common.shared.configuration.manager;

import com.zalvavel.instrumentedtest.common.utils.LoggerUtils;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public abstract class ConfigurationManager {
    
    private static final Logger logger = LoggerFactory.getLogger(ConfigurationManager.class);
    
    private FileConfiguration configuration;

    public ConfigurationManager(List<Resource> resources) {
        // Reverses the caller's list in place, so the last resource is tried first and the caller
        // sees the list reversed afterwards.
        Collections.reverse(resources);

        for (Resource resource : resources) {
            try {
                loadConfigurationResource(resource);
                // Stops at the first resource that loads; e.g. for [defaults, overrides] the
                // overrides file is used and defaults is never read.
                return;
            } catch (Exception ex) {
                // A failed resource is only logged, with its stack trace when debug is on, and the
                // loop moves on.
                LoggerUtils.debugWarn(logger, "Error loading configuration for resource " + resource, ex);
            }
        }

        throw new ConfigurationManagementException("Unable to load any of the configuration files");
    }

    public ConfigurationManager(Resource resource) {
        loadConfigurationResource(resource);
    }

    private void loadConfigurationResource(Resource resource) {
        try {
            URL resourceURL = resource.getURL();

            if (logger.isTraceEnabled()) logger.trace("Loading configuration resource " + resourceURL);

            configuration = new PropertiesConfiguration(resourceURL);
            // Lets later property reads pick up edits made to the file without building a new
            // manager.
            configuration.setReloadingStrategy(new FileChangedReloadingStrategy());
        } catch (Exception ex) {
            // Any failure, such as a bad URL or an unreadable file, is wrapped so callers get a
            // single exception type.
            throw new ConfigurationManagementException("Error loading configuration resource " + resource, ex);
        }
    }

    protected final String getString(String propertyName) {
        return configuration.getString(propertyName);
    }

    /**
     * In Commons Configuration the primitive getters throw when the key is absent, while getString
     * returns null.
     */
    protected final int getInt(String propertyName) {
        return configuration.getInt(propertyName);
    }

    protected final long getLong(String propertyName) {
        return configuration.getLong(propertyName);
    }

    protected final boolean getBoolean(String propertyName) {
        return configuration.getBoolean(propertyName);
    }

    protected final List getList(String propertyName) {
        return configuration.getList(propertyName);
    }

    protected final float getFloat(String propertyName) {
        return configuration.getFloat(propertyName);
    }

    protected final double getDouble(String propertyName) {
        return configuration.getDouble(propertyName);
    }
}
