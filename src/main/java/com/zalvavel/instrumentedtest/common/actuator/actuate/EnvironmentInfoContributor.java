/*
 * Adds an "Environment" detail to the Spring Boot actuator info output: a map of version,
 * deployment type, build number and build time, all read from the injected environment
 * configuration. contribute builds a new HashMap on each call and gets the build time from
 * getBuildTime. getBuildTime formats it with the one static date format shared by all callers, and
 * holds a lock on it because SimpleDateFormat keeps mutable state between calls.
 */
package com.zalvavel.instrumentedtest.common.actuator.actuate;

import com.zalvavel.instrumentedtest.common.shared.configuration.environment.IEnvironmentConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.info.Info;
import org.springframework.boot.actuate.info.InfoContributor;
import org.springframework.stereotype.Component;

/**
 * Contributes information about the environment.
 * 
 */
@Component
public class EnvironmentInfoContributor implements InfoContributor {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(EnvironmentInfoContributor.class);

	/**
	 * Date format
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm:ss.SSS");

	/**
	 * Environment configuration
	 */
	@Autowired
	private IEnvironmentConfiguration environmentConfiguration;

	// Public methods

	@Override
	public void contribute(Info.Builder builder) {

		// Create values map
		Map<String, Object> environmentValuesMap = new HashMap<String, Object>();

		// Add values
		environmentValuesMap.put("Version",
				this.environmentConfiguration.getVersion());
		environmentValuesMap.put("DeploymentType",
				this.environmentConfiguration.getDeploymentType());
		environmentValuesMap.put("BuildNumber",
				this.environmentConfiguration.getBuildNumber());
		// BuildTime holds the display string, not the raw Long, so a missing build time shows as
		// text instead of null.
		environmentValuesMap.put("BuildTime", this.getBuildTime());

		// Add environment details
		builder.withDetail("Environment", environmentValuesMap);
	}

	public String getBuildTime() {

		// Get build time
		Long buildTime = this.environmentConfiguration.getBuildTime();

		// Get build time display
		String buildTimeDisplay;
		if (buildTime != null) {
			// The shared format is not thread-safe
			synchronized (dateFormat) {
				// The Long is read as milliseconds since the epoch and printed in the JVM default
				// time zone, day first, with milliseconds.
				buildTimeDisplay = dateFormat.format(new Date(buildTime));
			}
		} else {
			// Used when the configuration has no build time.
			buildTimeDisplay = "No build time";
		}

		return buildTimeDisplay;
	}
}
