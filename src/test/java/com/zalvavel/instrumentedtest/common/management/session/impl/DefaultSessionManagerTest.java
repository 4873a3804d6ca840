/*
 * Tests the sessionManager bean with Redis-backed state and with the background
 * SessionExpirationManager and SessionCleanupManager. A fresh Spring context is built for every
 * test, so changed intervals, thresholds and listeners never carry over between tests. A session
 * is acquired from a DefaultSessionInfo with a random id, moves from the active list to the
 * terminated list, and is later cleaned up, which removes its session and execution state. Tests
 * that retune the background managers stop them first, wait until they report not running, set
 * millisecond intervals and then restart them through sessionManager.init or
 * expirationManager.start. Asynchronous outcomes are polled with await, which fails after 10
 * seconds.
 */
package com.zalvavel.instrumentedtest.common.management.session.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.ISessionManager;
import com.zalvavel.instrumentedtest.common.management.session.SessionManagementException;
import com.zalvavel.instrumentedtest.common.management.session.SessionState;
import com.zalvavel.instrumentedtest.common.management.session.SessionTerminatedSessionManagementException;
import com.zalvavel.instrumentedtest.common.management.session.cleanup.SessionCleanupManager;
import com.zalvavel.instrumentedtest.common.management.session.expiration.ISessionExpirationListener;
import com.zalvavel.instrumentedtest.common.management.session.expiration.SessionExpirationManager;
import com.zalvavel.instrumentedtest.common.management.state.IStateManager;
import com.zalvavel.instrumentedtest.common.model.state.ExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class DefaultSessionManagerTest {

	private ClassPathXmlApplicationContext context;
	private ISessionManager sessionManager;
	private SessionExpirationManager expirationManager;
	private SessionCleanupManager cleanupManager;
	private String sessionId;
	private DefaultSessionInfo sessionInfo;

	@BeforeEach
	void loadContext() {
		context = new ClassPathXmlApplicationContext("common-context.xml", "common-redis-context.xml", "common-session-context.xml");
		sessionManager = context.getBean("sessionManager", ISessionManager.class);
		expirationManager = context.getBean(SessionExpirationManager.class);
		cleanupManager = context.getBean(SessionCleanupManager.class);
		// The random id keeps sessions left in the shared Redis store by other runs from matching
		// this test's session.
		sessionId = "session-test-" + UUID.randomUUID();
		sessionInfo = new DefaultSessionInfo(sessionId);
	}

	@AfterEach
	void closeContext() {
		// Closing terminates the manager, which terminates and cleans up the remaining sessions
		context.close();
	}

	@Test
	void acquireGetTerminateAndReacquire() throws Exception {
		assertTrue(expirationManager.isRunning() && cleanupManager.isRunning());
		ISession session = sessionManager.acquireSession(sessionInfo);
		assertEquals(sessionId, session.getId());
		// A new session is expected to start as CREATED with a creation time.
		assertTrue(session.isProgressStatusMarkedAsCreated());
		assertNotNull(session.getCreationTime());

		// A second acquire returns the session as it is, not a new one in CREATED
		session.markProgressStatusAsFailed("user", "detailed");
		ISession again = sessionManager.acquireSession(sessionInfo);
		assertEquals(sessionId, again.getId());
		assertTrue(again.isProgressStatusMarkedAsFailed());

		// Lookups by info and by id reach the same session. An unknown id returns null rather than
		// throwing.
		assertEquals(sessionId, sessionManager.getSession(sessionInfo).getId());
		assertEquals(sessionId, sessionManager.getSession(sessionId).getId());
		assertNull(sessionManager.getSession(sessionId + "-unknown"));
		assertTrue(ids(sessionManager.getAllActiveSessions()).contains(sessionId));
		assertFalse(ids(sessionManager.getAllTerminatedSessions()).contains(sessionId));

		sessionManager.terminateSession(session);
		// Once terminated, the session is no longer returned by getSession and moves from the
		// active list to the terminated list.
		assertNull(sessionManager.getSession(sessionId));
		assertNotNull(session.getTerminationTime());
		assertFalse(ids(sessionManager.getAllActiveSessions()).contains(sessionId));
		assertTrue(ids(sessionManager.getAllTerminatedSessions()).contains(sessionId));

		// The single-argument acquire refuses a terminated session. The call with false returns
		// that session as it is, still with its termination time and still outside the active
		// list.
		assertThrows(SessionTerminatedSessionManagementException.class, () -> sessionManager.acquireSession(sessionInfo));
		ISession terminated = sessionManager.acquireSession(sessionInfo, false);
		assertEquals(sessionId, terminated.getId());
		assertNotNull(terminated.getTerminationTime());
		assertFalse(ids(sessionManager.getAllActiveSessions()).contains(sessionId));
	}

	@Test
	void createdSessionIsExpiredThenCleanedUp() throws Exception {
		// Both managers are stopped and awaited first, so that their settings are changed while
		// they are idle and then taken up when sessionManager.init restarts them.
		expirationManager.stop();
		cleanupManager.stop();
		await(() -> !expirationManager.isRunning() && !cleanupManager.isRunning());
		// With these values a session still in CREATED is expected to expire once it is 300 ms
		// old, as seen by a check that runs every 200 ms. Cleanup is expected once a session has
		// been terminated for 300 ms, again checked every 200 ms.
		expirationManager.setExpirationTimeUnit(TimeUnit.MILLISECONDS);
		expirationManager.setExpirationCheckInterval(200);
		expirationManager.setFlowNotStartedExpirationThreshold(300);
		cleanupManager.setCleanupTimeUnit(TimeUnit.MILLISECONDS);
		cleanupManager.setCleanupCheckInterval(200);
		cleanupManager.setFlowTerminatedCleanupThreshold(300);

		IStateManager<String, ExecutionState> executionStateManager = context.getBean("executionStateManager", IStateManager.class);
		IStateManager<String, SessionState> sessionStateManager = context.getBean("sessionStateManager", IStateManager.class);
		// CopyOnWriteArrayList is used because listener calls arrive on a background thread while
		// the test thread polls the size.
		List<String> calls = new CopyOnWriteArrayList<>();
		expirationManager.addSessionExpirationListener(new ISessionExpirationListener() {
			@Override
			public void notifyBeforeTermination(ISession session) throws SessionManagementException {
				if (sessionId.equals(session.getId())) {
					// Records the termination time as text, so before null shows that the session
					// was not yet terminated when it was notified.
					calls.add("before " + session.getTerminationTime());
				}
			}

			@Override
			public void notifyAfterTermination(ISession session) throws SessionManagementException {
				if (sessionId.equals(session.getId())) {
					// Reads the execution state as it stands after termination, so one string
					// captures the status, both failure messages and the end time for a single
					// assertion.
					ExecutionState state = executionStateManager.fetchState(sessionId, ExecutionState.class);
					String expired = "Session " + session + " was expired";
					// Each comparison becomes true or false. A fully expired session therefore
					// gives after true FAILED true true true.
					calls.add("after " + (session.getTerminationTime() != null) + " " + state.getProgressStatus() + " "
							+ expired.equals(state.getUserFailureMessage()) + " " + expired.equals(state.getDetailedFailureMessage()) + " "
							+ session.getFlowEndedTime().equals(state.getEndTime()));
				}
			}
		});
		// init restarts both background managers, which then run with the new settings and the
		// listener registered above.
		sessionManager.init();
		assertTrue(expirationManager.isRunning() && cleanupManager.isRunning());

		sessionManager.acquireSession(sessionInfo);
		// Waits for both notifications before comparing, so the list is complete.
		await(() -> calls.size() == 2);
		// Before: not yet terminated; after: terminated, FAILED with both messages and its end time
		assertEquals(List.of("before null", "after true " + ProgressStatus.FAILED + " true true true"), calls);

		// Cleanup is detected when the session leaves the terminated list. By then both its
		// session state and its execution state are expected to be gone.
		await(() -> !ids(sessionManager.getAllTerminatedSessions()).contains(sessionId));
		assertFalse(ids(sessionManager.getAllActiveSessions()).contains(sessionId));
		assertNull(sessionStateManager.fetchState(sessionId, SessionState.class));
		assertNull(executionStateManager.fetchState(sessionId, ExecutionState.class));
	}

	@Test
	void overdueRunningSessionsAreExpiredInOneRound() throws Exception {
		// Only the expiration manager is stopped and retuned here; the cleanup manager keeps its
		// context settings.
		expirationManager.stop();
		await(() -> !expirationManager.isRunning());
		expirationManager.setExpirationTimeUnit(TimeUnit.MILLISECONDS);
		// Rounds are 1000 ms apart but the pull threshold is only 100 ms, so both sessions are
		// already overdue when the first round runs.
		expirationManager.setExpirationCheckInterval(1000);
		expirationManager.setFlowStatusPullExpirationThreshold(100);

		IStateManager<String, ExecutionState> executionStateManager = context.getBean("executionStateManager", IStateManager.class);
		IStateManager<String, SessionState> sessionStateManager = context.getBean("sessionStateManager", IStateManager.class);
		List<String> sessionIds = List.of(sessionId, sessionId + "-second");
		for (String id : sessionIds) {
			sessionManager.acquireSession(new DefaultSessionInfo(id));
			// Each session is marked RUNNING and given a flow status pull time of now, which puts
			// it under the pull threshold set above.
			ExecutionState running = new ExecutionState();
			running.setProgressStatus(ProgressStatus.RUNNING);
			executionStateManager.updateState(id, running);
			SessionState sessionState = sessionStateManager.fetchState(id, SessionState.class);
			sessionState.setFlowStatusPullTime(System.currentTimeMillis());
			sessionStateManager.updateState(id, sessionState);
		}
		// ConcurrentHashMap is used because the listener writes from a background thread while the
		// test thread reads the size.
		Map<String, Long> expirationTimes = new ConcurrentHashMap<>();
		expirationManager.addSessionExpirationListener(new ISessionExpirationListener() {
			@Override
			public void notifyBeforeTermination(ISession session) {
				if (sessionIds.contains(session.getId())) {
					expirationTimes.put(session.getId(), System.currentTimeMillis());
				}
			}

			@Override
			public void notifyAfterTermination(ISession session) {
			}
		});
		// The listener is registered before the start, so it is notified from the first round on.
		expirationManager.start(sessionManager);

		await(() -> expirationTimes.size() == 2);
		// A later round would come a whole interval after the first
		assertTrue(Math.abs(expirationTimes.get(sessionIds.get(0)) - expirationTimes.get(sessionIds.get(1))) < 500, expirationTimes.toString());
	}

	@Test
	void stopBeforeTheTasksBeginLetsTheManagersStartAgain() throws Exception {
		// This test stops and restarts the managers while their tasks cannot run yet.
		expirationManager.stop();
		cleanupManager.stop();
		await(() -> !expirationManager.isRunning() && !cleanupManager.isRunning());
		// A busy executor, so the tasks wait in its queue
		ExecutorService busyExecutor = Executors.newSingleThreadExecutor();
		CountDownLatch release = new CountDownLatch(1);
		// The first task blocks the executor's only thread until release opens, so any task
		// submitted afterwards stays queued.
		busyExecutor.submit(() -> {
			release.await();
			return null;
		});
		try {
			expirationManager.setSessionTasksManager(busyExecutor);
			cleanupManager.setSessionTasksManager(busyExecutor);
			// init submits the managers' tasks, which queue behind the blocker. Stopping straight
			// away must leave both managers reporting not running, although their tasks never
			// began.
			sessionManager.init();
			expirationManager.stop();
			cleanupManager.stop();
			assertFalse(expirationManager.isRunning() || cleanupManager.isRunning());

			release.countDown();
			// After the blocker ends, a second init must start both managers again, showing that
			// the earlier stop does not prevent a restart.
			sessionManager.init();
			assertTrue(expirationManager.isRunning() && cleanupManager.isRunning());
			// Closing the context early must stop both managers. The later close in closeContext
			// then acts on an already closed context.
			context.close();
			await(() -> !expirationManager.isRunning() && !cleanupManager.isRunning());
		} finally {
			// shutdownNow frees the executor thread even when an assertion fails before release is
			// counted down.
			busyExecutor.shutdownNow();
		}
	}

	@Test
	void terminateStopsBackgroundManagersAndEndsSessions() throws Exception {
		sessionManager.acquireSession(sessionInfo);
		// Called directly here, terminate is expected to end the remaining session and also clean
		// it up. The session must then be absent from the terminated list and its session state
		// cleared.
		sessionManager.terminate();
		await(() -> !expirationManager.isRunning() && !cleanupManager.isRunning());
		assertNull(sessionManager.getSession(sessionId));
		assertFalse(ids(sessionManager.getAllTerminatedSessions()).contains(sessionId));
		assertNull(context.getBean("sessionStateManager", IStateManager.class).fetchState(sessionId, SessionState.class));
	}

	private static List<String> ids(List<ISession> sessions) {
		return sessions.stream().map(ISession::getId).collect(Collectors.toList());
	}

	/**
	 * Polls every 50 ms and fails with Timed out after 10 seconds. The condition is tested before
	 * each deadline check, so a condition that holds right at the deadline still passes.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline, "Timed out");
			Thread.sleep(50);
		}
	}
}
