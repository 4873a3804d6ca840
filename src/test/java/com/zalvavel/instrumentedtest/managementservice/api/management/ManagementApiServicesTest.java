/*
 * Runs the adb, selenium and xc management API clients against a ManagementServiceStandIn server
 * on a local port. Each client is a service that its factory creates from a Spring context with a
 * fixed token. Each kind takes request classes from its own package, so the client helper wraps
 * the five operations in a Client record of uniform calls, and both parameterized tests run one
 * body over all three kinds. A Sleeper singleton is registered before the context is refreshed,
 * and the tests read the list it fills to see how many retry waits happened and how long each one
 * was.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.retry.backoff.Sleeper;
import org.springframework.web.client.RestClientResponseException;

import stubs.management.ManagementServiceStandIn;

class ManagementApiServicesTest {

	/**
	 * The same fixed token is given to every factory.
	 */
	private static final IAuthenticationToken TOKEN = () -> "test-token";

	private static ManagementServiceStandIn standIn;
	private static ClassPathXmlApplicationContext context;

	// The retries' backoff periods, recorded instead of slept
	private static final List<Long> backOffPeriods = new CopyOnWriteArrayList<>();

	@TempDir
	static Path tempDir;

	@BeforeAll
	static void startStandInAndLoadContext() throws Exception {
		// The server's port is read back after start and published as managementservice.url before
		// the context is created.
		standIn = new ManagementServiceStandIn(0);
		standIn.start();
		System.setProperty("managementservice.url", "http://localhost:" + standIn.getPort());
		// Passing false defers the refresh, so the sleeper singleton can be registered before any
		// bean that uses it is created.
		context = new ClassPathXmlApplicationContext(new String[] { "common-context.xml", "managementservice-context.xml" }, false);
		context.addBeanFactoryPostProcessor(beanFactory -> beanFactory.registerSingleton("sleeper", (Sleeper) backOffPeriods::add));
		context.refresh();
	}

	@AfterAll
	static void closeContextAndStopStandIn() {
		context.close();
		standIn.stop();
		// Clearing the property keeps later tests in the same JVM from seeing this port.
		System.clearProperty("managementservice.url");
	}

	/**
	 * A call of one kind's client, given the session and, for the start, the zip.
	 */
	interface Call<R> {
		/**
		 * Only the start call uses zipFile; the other calls are given null for it.
		 */
		R call(ManagementSessionDetails sessionDetails, File zipFile) throws Exception;
	}

	/**
	 * One call per operation, in the order a management is used: acquire an id, start with the
	 * zip, query the status, then end, or abort instead.
	 */
	record Client(Call<UUID> acquire, Call<Void> start, Call<TestSuiteExecutionState> status, Call<ManagementResult> end, Call<Void> abort) {
	}

	/**
	 * The kind's client, created through its factory from the context with the token.
	 */
	private static Client client(String kind) {
		// Any kind other than adb or selenium, including xc, falls to the default branch.
		switch (kind) {
			case "adb": {
				IAdbTestManagementApiService service = context.getBean(IAdbTestManagementApiServiceFactory.class).createAdbTestManagementApiService(TOKEN);
				return new Client((details, zip) -> service.acquireManagementId(), (details, zip) -> {
					// The request classes are fully qualified because each kind has its own
					// StartManagementRequest, ManagementStatusRequest, EndManagementRequest and
					// AbortManagementRequest in a separate package.
					com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest request = new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest();
					request.setSessionDetails(details);
					// The zip goes into this kind's own setter; the other branches use
					// setJarZipFile and setIpaZipFile.
					request.setApkZipFile(zip);
					service.startManagement(request);
					return null;
				}, (details, zip) -> service.managementStatus(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.ManagementStatusRequest(details)),
						(details, zip) -> service.endManagement(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.EndManagementRequest(details)), (details, zip) -> {
							service.abortManagement(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.AbortManagementRequest(details));
							return null;
						});
			}
			case "selenium": {
				IRwdTestManagementApiService service = context.getBean(IRwdTestManagementApiServiceFactory.class).createRwdTestManagementApiService(TOKEN);
				return new Client((details, zip) -> service.acquireManagementId(), (details, zip) -> {
					com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest request = new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest();
					request.setSessionDetails(details);
					request.setJarZipFile(zip);
					service.startManagement(request);
					return null;
				}, (details, zip) -> service.managementStatus(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest(details)),
						(details, zip) -> service.endManagement(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest(details)), (details, zip) -> {
							service.abortManagement(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.AbortManagementRequest(details));
							return null;
						});
			}
			default: {
				IXcTestManagementApiService service = context.getBean(IXcTestManagementApiServiceFactory.class).createXcTestManagementApiService(TOKEN);
				return new Client((details, zip) -> service.acquireManagementId(), (details, zip) -> {
					com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.StartManagementRequest request = new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.StartManagementRequest();
					request.setSessionDetails(details);
					request.setIpaZipFile(zip);
					service.startManagement(request);
					return null;
				}, (details, zip) -> service.managementStatus(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.ManagementStatusRequest(details)),
						(details, zip) -> service.endManagement(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.EndManagementRequest(details)), (details, zip) -> {
							service.abortManagement(new com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.AbortManagementRequest(details));
							return null;
						});
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "adb", "selenium", "xc" })
	void managementLifeCycle(String kind) throws Exception {
		Client client = client(kind);
		// The temporary folder is static and shared across cases, so the file is named after the
		// kind; its 100,000 bytes are what the server must report as received for this id.
		File zipFile = Files.write(tempDir.resolve(kind + ".zip"), new byte[100_000]).toFile();

		// acquire needs neither session details nor a zip, so both are null.
		UUID managementId = client.acquire().call(null, null);
		ManagementSessionDetails details = new ManagementSessionDetails(managementId);
		client.start().call(details, zipFile);
		assertEquals(zipFile.length(), standIn.getZipSize(managementId));

		TestSuiteExecutionState state = client.status().call(details, null);
		assertEquals(managementId, state.getManagementId());
		assertEquals(ProgressStatus.RUNNING, state.getProgressStatus());

		ManagementResult result = client.end().call(details, null);
		assertEquals(managementId, result.getManagementId());
		assertEquals(ProgressStatus.ENDED, result.getProgressStatus());
		// After the end, the status query also reports ENDED, matching the end result.
		assertEquals(ProgressStatus.ENDED, client.status().call(details, null).getProgressStatus());

		// A second id, aborted without ever being started, reports CANCELED.
		ManagementSessionDetails abortedDetails = new ManagementSessionDetails(client.acquire().call(null, null));
		client.abort().call(abortedDetails, null);
		assertEquals(ProgressStatus.CANCELED, client.status().call(abortedDetails, null).getProgressStatus());
	}

	@ParameterizedTest
	@ValueSource(strings = { "adb", "selenium", "xc" })
	void unknownManagementIdGivesTheHttpStatus(String kind) {
		Client client = client(kind);
		ManagementSessionDetails unknownDetails = new ManagementSessionDetails(UUID.randomUUID());

		// The status is retried (3 attempts, 3 s apart) before the error reaches the caller
		backOffPeriods.clear();
		// The list was cleared just before, so only the waits from this status call are compared.
		ManagementApiServiceException exception = assertThrows(ManagementApiServiceException.class, () -> client.status().call(unknownDetails, null));
		// getRestClientException holds the underlying client error, and casting it to
		// RestClientResponseException gives the raw HTTP status.
		assertEquals(404, ((RestClientResponseException) exception.getRestClientException()).getRawStatusCode());
		assertEquals(List.of(3000L, 3000L), backOffPeriods);

		// The end is not retried
		backOffPeriods.clear();
		exception = assertThrows(ManagementApiServiceException.class, () -> client.end().call(unknownDetails, null));
		assertEquals(404, ((RestClientResponseException) exception.getRestClientException()).getRawStatusCode());
		// An empty list shows that the end call failed on its first attempt without any wait.
		assertEquals(List.of(), backOffPeriods);
	}
}
