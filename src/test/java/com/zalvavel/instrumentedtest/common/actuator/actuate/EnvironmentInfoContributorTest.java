/*
 * Checks that an info endpoint built over the EnvironmentInfoContributor bean reports, under an
 * Environment entry, the configured version, deployment type and build number, along with a build
 * time of a fixed shape.
 */
package com.zalvavel.instrumentedtest.common.actuator.actuate;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.shared.configuration.environment.IEnvironmentConfiguration;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.actuate.info.InfoEndpoint;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class EnvironmentInfoContributorTest {

	@Test
	@SuppressWarnings("unchecked")
	void infoEndpointShowsTheEnvironment() {
		// Try-with-resources closes the context even when an assertion fails.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml")) {
			IEnvironmentConfiguration environmentConfiguration = context.getBean(IEnvironmentConfiguration.class);
			// Built by hand with this one contributor, so no other source adds info entries.
			Map<String, Object> info = new InfoEndpoint(List.of(context.getBean(EnvironmentInfoContributor.class))).info();

			Map<String, Object> environment = (Map<String, Object>) info.get("Environment");
			assertEquals(environmentConfiguration.getVersion(), environment.get("Version"));
			assertEquals(environmentConfiguration.getDeploymentType(), environment.get("DeploymentType"));
			assertEquals(environmentConfiguration.getBuildNumber(), environment.get("BuildNumber"));
			// Only the shape is checked: two digits, two digits and four digits split by slashes,
			// then hours, minutes, seconds and three-digit milliseconds; the actual value serves
			// as the failure message.
			assertTrue(((String) environment.get("BuildTime")).matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}"), (String) environment.get("BuildTime"));
		}
	}
}
