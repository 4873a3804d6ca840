/*
 * Runs the tracking services against a local HTTP server started by ManagementServiceStandIn,
 * whose recorded hits the test reads as maps of field names to values. The analytics URL and tid
 * system properties are set before the context is created, so it can use them, and they are
 * cleared after it closes. Both tests share one context and one server.
 */
package com.zalvavel.instrumentedtest.common.analytics.tracking.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.analytics.tracking.ITrackingService;
import com.zalvavel.instrumentedtest.common.analytics.tracking.TrackingEvent;
import com.zalvavel.instrumentedtest.common.shared.configuration.environment.IEnvironmentConfiguration;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.management.ManagementServiceStandIn;

class TrackingServicesTest {

	private static ManagementServiceStandIn standIn;
	private static ClassPathXmlApplicationContext context;

	@BeforeAll
	static void startStandInAndLoadContext() throws Exception {
		// The URL below is built from getPort after start, not from the constructor argument.
		standIn = new ManagementServiceStandIn(0);
		standIn.start();
		System.setProperty("tracking.google.analytics.url", "http://localhost:" + standIn.getPort() + "/collect");
		System.setProperty("tracking.google.analytics.tid", "UA-1-1");
		context = new ClassPathXmlApplicationContext("common-context.xml", "managementservice-context.xml");
	}

	@AfterAll
	static void closeContextAndStopStandIn() {
		// Teardown runs in the reverse order of setup: context first, then server, then
		// properties.
		context.close();
		standIn.stop();
		System.clearProperty("tracking.google.analytics.url");
		System.clearProperty("tracking.google.analytics.tid");
	}

	@Test
	void googleAnalyticsPostsTheEventFields() throws Exception {
		ITrackingService trackingService = context.getBean("googleAnalyticsTrackingService", ITrackingService.class);
		// Read once, before any event: the checks below expect this same list to grow as hits
		// arrive, with the synchronous event at index 0.
		List<Map<String, String>> hits = standIn.getHits();

		// syncTrackEvent returns the HTTP status. Each event field is sent under a short name: ec
		// category, ea action, el label, cid user, dh domain, plus fixed v and t.
		assertEquals(200, trackingService.syncTrackEvent(new TrackingEvent("Login", "Submit", "Form", "user-1", "cloud.test")));
		assertEquals(Map.of("v", "1", "t", "event", "tid", "UA-1-1", "dh", "cloud.test", "ec", "Login", "ea", "Submit", "el", "Form", "cid", "user-1"),
				hits.get(0));

		// A missing action is refused before any request
		assertThrows(IllegalArgumentException.class, () -> trackingService.syncTrackEvent(new TrackingEvent("Login", null, "Form", "user-1", "cloud.test")));
		// The refused event posted nothing, so the count stays at one.
		assertEquals(1, hits.size());

		// The asynchronous form tracks the category of the deployment; no label is sent empty, no user not at all
		trackingService.asyncTrackEvent(new TrackingEvent("Login", "Submit", null, null, "cloud.test"));
		// The asynchronous call returns before posting, so this polls every 50 ms, at most 100
		// times (about five seconds); if no hit arrives, hits.get(1) below fails.
		for (int i = 0; i < 100 && hits.size() < 2; i++) {
			Thread.sleep(50);
		}
		// Asynchronous tracking appends the deployment type to the category, so Login becomes
		// Login- followed by that type.
		assertEquals("Login-" + context.getBean(IEnvironmentConfiguration.class).getDeploymentType(), hits.get(1).get("ec"));
		// A null label goes out as an empty string, while a null user leaves cid out entirely.
		assertEquals("", hits.get(1).get("el"));
		assertFalse(hits.get(1).containsKey("cid"));
	}

	@Test
	void loggerTrackingServiceTracksTheEvent() throws Exception {
		// The trackingService bean accepts null label, user and domain and still returns 200.
		assertEquals(200, context.getBean("trackingService", ITrackingService.class).syncTrackEvent(new TrackingEvent("Login", "Submit", null, null, null)));
	}
}
