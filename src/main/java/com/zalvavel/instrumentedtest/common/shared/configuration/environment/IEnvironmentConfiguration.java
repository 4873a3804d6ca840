/*
 * Describes the running build: version, deployment type, build number and build time.
 */
package com.zalvavel.instrumentedtest.common.shared.configuration.environment;

public interface IEnvironmentConfiguration {

    String getVersion();

    String getDeploymentType();

    Integer getBuildNumber();
    
    Long getBuildTime();
}
