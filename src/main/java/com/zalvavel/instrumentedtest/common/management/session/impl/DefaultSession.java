/*
 * Session whose only fields are its id and the managers; each read fetches the SessionState or
 * ExecutionState from a state manager. A change fetches the whole state, modifies it and writes it
 * back inside updateStates. init is meant to come first. Before init, or after cleanup, reads fall
 * back to empty states, so every status check is false and every time is null.
 */
package com.zalvavel.instrumentedtest.common.management.session.impl;

import com.zalvavel.instrumentedtest.common.management.lock.IReadWriteLockManager;
import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.SessionManagementException;
import com.zalvavel.instrumentedtest.common.management.session.SessionState;
import com.zalvavel.instrumentedtest.common.management.state.IStateManager;
import com.zalvavel.instrumentedtest.common.management.state.StateManagementRuntimeException;
import com.zalvavel.instrumentedtest.common.model.state.ExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A session that keeps its SessionState and ExecutionState in the two state managers under its
 * id. Reads hold the session's read lock and changes its write lock, both named by the id, so any
 * object built for the same id sees the same state.
 */
public class DefaultSession implements ISession {

	private static final Logger logger = LoggerFactory.getLogger(DefaultSession.class);

	private String sessionId;

	/**
	 * Null for a session rebuilt from its id only.
	 */
	private DefaultSessionInfo sessionInfo;

	/**
	 * Holds the SessionState under sessionId; this object caches none of it.
	 */
	private IStateManager<String, SessionState> sessionStateManager;

	private IStateManager<String, ExecutionState> executionStateManager;

	/**
	 * Gives the read and write locks, keyed by sessionId, so locking is per session.
	 */
	private IReadWriteLockManager sessionReadWriteLockManager;

	public DefaultSession(String sessionId, DefaultSessionInfo sessionInfo,
			IStateManager<String, SessionState> sessionStateManager,
			IStateManager<String, ExecutionState> executionStateManager,
			IReadWriteLockManager sessionReadWriteLockManager) {
		// The info is then recorded, and within this class only toString uses it.
		this(sessionId, sessionStateManager, executionStateManager, sessionReadWriteLockManager);
		this.sessionInfo = sessionInfo;
	}

	public DefaultSession(String sessionId, IStateManager<String, SessionState> sessionStateManager,
			IStateManager<String, ExecutionState> executionStateManager,
			IReadWriteLockManager sessionReadWriteLockManager) {
		this.sessionId = sessionId;
		this.sessionStateManager = sessionStateManager;
		this.executionStateManager = executionStateManager;
		this.sessionReadWriteLockManager = sessionReadWriteLockManager;
	}

	@Override
	public String getId() {
		return sessionId;
	}

	/**
	 * Replaces any state left under the id with fresh ones.
	 */
	@Override
	public void init() throws SessionManagementException {
		// The time is taken before the lock, so it marks when the call was made, not when the lock
		// was obtained.
		long currentTime = System.currentTimeMillis();
		updateStates("initialize", () -> {
			SessionState sessionState = new SessionState();
			sessionState.setCreationTime(currentTime);
			sessionStateManager.updateState(sessionId, sessionState);

			ExecutionState executionState = new ExecutionState();
			executionState.setProgressStatus(ProgressStatus.CREATED);
			executionStateManager.updateState(sessionId, executionState);
		});
	}

	/**
	 * The end time of the execution state and the flow ended time of the session state get the
	 * same instant.
	 */
	@Override
	public void markProgressStatusAsFailed(String userFailureMessage, String detailedFailureMessage)
			throws SessionManagementException {
		long currentTime = System.currentTimeMillis();
		updateStates("mark as failed", () -> {
			// Fetching and writing back keeps the start time and any other execution fields; only
			// status, messages and end time change.
			ExecutionState executionState = fetchExecutionState();
			executionState.setProgressStatus(ProgressStatus.FAILED);
			executionState.setUserFailureMessage(userFailureMessage);
			executionState.setDetailedFailureMessage(detailedFailureMessage);
			executionState.setEndTime(currentTime);
			// The execution state is written first. If the session state write then throws, the
			// caller gets SessionManagementException while the execution state already says FAILED
			// without a flow ended time.
			executionStateManager.updateState(sessionId, executionState);

			SessionState sessionState = fetchSessionState();
			sessionState.setFlowEndedTime(currentTime);
			sessionStateManager.updateState(sessionId, sessionState);
		});
	}

	@Override
	public void terminate() throws SessionManagementException {
		long currentTime = System.currentTimeMillis();
		updateStates("terminate", () -> {
			// With no session state stored, a new one is used, so the state written then holds
			// only the termination time.
			SessionState sessionState = fetchSessionState();
			sessionState.setTerminationTime(currentTime);
			sessionStateManager.updateState(sessionId, sessionState);
		});
	}

	@Override
	public void cleanup() throws SessionManagementException {
		updateStates("clean up", () -> {
			// Afterwards reads fall back to empty states, as before init.
			sessionStateManager.clearState(sessionId);
			executionStateManager.clearState(sessionId);
		});
	}

	@Override
	public boolean isProgressStatusMarkedAsCreated() {
		return isProgressStatusMarkedAs(ProgressStatus.CREATED);
	}

	@Override
	public boolean isProgressStatusMarkedAsRunning() {
		return isProgressStatusMarkedAs(ProgressStatus.RUNNING);
	}

	@Override
	public boolean isProgressStatusMarkedAsEnded() {
		return isProgressStatusMarkedAs(ProgressStatus.ENDED);
	}

	@Override
	public boolean isProgressStatusMarkedAsFailed() {
		return isProgressStatusMarkedAs(ProgressStatus.FAILED);
	}

	@Override
	public Long getCreationTime() {
		return readState(() -> fetchSessionState().getCreationTime());
	}

	@Override
	public Long getFlowStatusPushTime() {
		return readState(() -> fetchSessionState().getFlowStatusPushTime());
	}

	@Override
	public Long getFlowStatusPullTime() {
		return readState(() -> fetchSessionState().getFlowStatusPullTime());
	}

	@Override
	public Long getFlowEndedTime() {
		return readState(() -> fetchSessionState().getFlowEndedTime());
	}

	@Override
	public Long getTerminationTime() {
		return readState(() -> fetchSessionState().getTerminationTime());
	}

	private boolean isProgressStatusMarkedAs(ProgressStatus progressStatus) {
		// With no execution state stored, the empty state's status is null, so every such check
		// returns false.
		return readState(() -> fetchExecutionState().getProgressStatus() == progressStatus);
	}

	/**
	 * A missing state reads as an empty one, with no times and no progress status.
	 */
	private SessionState fetchSessionState() {
		SessionState sessionState = sessionStateManager.fetchState(sessionId, SessionState.class);
		return sessionState == null ? new SessionState() : sessionState;
	}

	private ExecutionState fetchExecutionState() {
		ExecutionState executionState = executionStateManager.fetchState(sessionId, ExecutionState.class);
		return executionState == null ? new ExecutionState() : executionState;
	}

	private <T> T readState(Callable<T> reader) {
		// Getters declare no checked exception, so reads go through the lock manager's
		// runtime-exception variant under the id's read lock.
		return sessionReadWriteLockManager.callableCriticalSectionForReadingWithRuntimeException(sessionId, reader);
	}

	/**
	 * Runs the update under the session's write lock. A state management failure becomes a
	 * SessionManagementException.
	 */
	private void updateStates(String action, Runnable update) throws SessionManagementException {
		if (logger.isTraceEnabled()) {
			logger.trace("Session " + sessionId + " is about to " + action);
		}

		// The lock is taken outside the try so that finally only releases a lock that was
		// obtained; if lockForWriting throws, unlockForWriting is not called.
		sessionReadWriteLockManager.lockForWriting(sessionId);
		try {
			update.run();
		} catch (StateManagementRuntimeException e) {
			throw new SessionManagementException("Failed to " + action + " session " + sessionId, e);
		} finally {
			sessionReadWriteLockManager.unlockForWriting(sessionId);
		}
	}

	@Override
	public String toString() {
		return "DefaultSession{" +
				"sessionId='" + sessionId + '\'' +
				", sessionInfo=" + sessionInfo +
				'}';
	}
}
