/*
 * Fixed environment description: version, deployment type and build number are constants, while
 * the build time is read from the clock.
 */
package com.zalvavel.instrumentedtest.common.shared.configuration.environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonEnvironmentConfiguration implements IEnvironmentConfiguration {
    
    private static final Logger logger = LoggerFactory.getLogger(CommonEnvironmentConfiguration.class);

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String getDeploymentType() {
        return "Dev";
    }

    @Override
    public Integer getBuildNumber() {
        return 1;
    }

    /**
     * Each call reads the clock anew, so two calls can return different values.
     */
    @Override
    public Long getBuildTime() {
        return System.currentTimeMillis();
    }
}
