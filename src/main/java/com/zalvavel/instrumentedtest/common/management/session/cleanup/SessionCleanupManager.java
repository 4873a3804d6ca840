/*
 * Runs a background task on an injected executor that, once per check interval, takes a named
 * lock, fetches all terminated sessions from the session manager and cleans up each one that
 * terminated more than the threshold ago. start builds the task from the current settings and
 * submits it. stop only interrupts the task, and the task clears the running flag itself when its
 * loop ends. The running flag and the task's started flag are guarded by this object's monitor,
 * which start, stop, isRunning and the task all take. Failures while checking are logged and
 * counted through the monitoring service, and the loop keeps going.
 */
package com.zalvavel.instrumentedtest.common.management.session.cleanup;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.type.HandledExceptionCounterMetric;
import com.zalvavel.instrumentedtest.common.management.lock.ILockManager;
import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.ISessionManager;
import com.zalvavel.instrumentedtest.common.management.session.SessionManagementException;
import com.zalvavel.instrumentedtest.common.utils.DateTimeManipulationUtils;
import com.zalvavel.instrumentedtest.common.utils.ThreadUtils;
import com.zalvavel.instrumentedtest.common.utils.TimeUtils;
import com.zalvavel.instrumentedtest.common.utils.ValuesAssertionUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SessionCleanupManager implements ISessionCleanupManager {

	private static final Logger logger = LoggerFactory.getLogger(SessionCleanupManager.class);
	
	@Autowired
	private ExecutorService sessionTasksManager;
	
	@Autowired
	private ILockManager lockManager;
	
	@Autowired
	private IMonitoringService monitoringService;
	
	/**
	 * When false, start only logs and submits no task.
	 */
	private boolean cleanupCheckEnabled;
	
	private long cleanupCheckInterval;
	
	/**
	 * One unit is shared by the check interval and the threshold, and both are converted to
	 * milliseconds when start builds the task.
	 */
	private TimeUnit cleanupTimeUnit;
	
	private long flowTerminatedCleanupThreshold;
	
	/**
	 * Guarded by this object's monitor. start sets it, and it is cleared by the task when its loop
	 * exits, or by stop if the task never began.
	 */
	private boolean isRunning;
	
	/**
	 * Handle of the submitted task, which stop passes on to be interrupted.
	 */
	private Future sessionCleanupRunnableFuture;
	
	private SessionCleanupRunnable sessionCleanupRunnable;
	
	/**
	 * Defaults: checks enabled, a check every 1 hour, and cleanup of sessions terminated more than
	 * 1 hour earlier.
	 */
	public SessionCleanupManager() {
		this.cleanupCheckEnabled = true;
		this.cleanupCheckInterval = 1;
		this.cleanupTimeUnit = TimeUnit.HOURS;
		this.flowTerminatedCleanupThreshold = 1;
		this.isRunning = false;
	}
	
	public SessionCleanupManager(boolean cleanupCheckEnabled, long cleanupCheckInterval, TimeUnit cleanupTimeUnit, 
							     long flowTerminatedCleanupThreshold) {
		// Both values must be positive. The unit and the enabled flag are taken as given.
		ValuesAssertionUtils.assertValueIsPositive(cleanupCheckInterval, "Cleanup check interval value should be positive");
		ValuesAssertionUtils.assertValueIsPositive(flowTerminatedCleanupThreshold, 
												   "Flow terminated cleanup threshold value should be positive");
		this.cleanupCheckEnabled = cleanupCheckEnabled;
		this.cleanupCheckInterval = cleanupCheckInterval;
		this.cleanupTimeUnit = cleanupTimeUnit;
		this.flowTerminatedCleanupThreshold = flowTerminatedCleanupThreshold;
	}
	
	@Override
	public synchronized void start(ISessionManager sessionManager) {
		if (cleanupCheckEnabled) {
			if (!isRunning) {
				if (logger.isInfoEnabled()) {
					logger.info("Starting the session cleanup management (Cleanup check interval: " + 
								cleanupCheckInterval + " " + cleanupTimeUnit + ", Flow terminated cleanup threshold: " + 
								flowTerminatedCleanupThreshold + " " + cleanupTimeUnit + ")");
				}
				// The runnable keeps its own millisecond copies of the settings, so setter calls
				// made after this affect only a task built by a later start.
				sessionCleanupRunnable = new SessionCleanupRunnable(sessionManager, cleanupCheckInterval, 
																   flowTerminatedCleanupThreshold, cleanupTimeUnit);
				sessionCleanupRunnableFuture = sessionTasksManager.submit(sessionCleanupRunnable);
				isRunning = true;
			} else if (logger.isInfoEnabled()) {
				logger.info("Session cleanup manager is already running - Ignoring the start call");
			}
		} else if (logger.isInfoEnabled()) {
			logger.info("Session cleanup manager cleanup check is disabled - Ignoring the start call");
		}
	}
	
	@Override
	public synchronized void stop() {
		if (isRunning) {
			if (logger.isInfoEnabled()) {
				logger.info("Stopping the session cleanup management");
			}
			// Only interrupts the task. The running flag stays true until the task's loop exits,
			// so a start call before then is ignored. A task canceled before it began never runs,
			// so its flag is cleared here.
			interruptSessionCleanupRunnable();
			if (!sessionCleanupRunnable.started) {
				sessionCleanupRunnable.started = true;
				isRunning = false;
			}
		} else if (logger.isInfoEnabled()) {
			logger.info("Session cleanup manager is not running - Ignoring the stop call");
		}
	}
	
	@Override
	public synchronized boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * The setters are not synchronized, and they change only the values that the next start call
	 * reads.
	 */
	public void setCleanupCheckEnabled(boolean cleanupCheckEnabled) {
		this.cleanupCheckEnabled = cleanupCheckEnabled;
	}
	
	public void setCleanupCheckInterval(long cleanupCheckInterval) {
		ValuesAssertionUtils.assertValueIsPositive(cleanupCheckInterval, "Cleanup check interval value should be positive");
		this.cleanupCheckInterval = cleanupCheckInterval;
	}
	
	public void setFlowTerminatedCleanupThreshold(long flowTerminatedCleanupThreshold) {
		ValuesAssertionUtils.assertValueIsPositive(flowTerminatedCleanupThreshold, 
												   "Flow terminated cleanup threshold value should be positive");
		this.flowTerminatedCleanupThreshold = flowTerminatedCleanupThreshold;
	}
	
	public void setCleanupTimeUnit(TimeUnit cleanupTimeUnit) {
		this.cleanupTimeUnit = cleanupTimeUnit;
	}
	
	public void setSessionTasksManager(ExecutorService sessionTasksManager) {
		this.sessionTasksManager = sessionTasksManager;
	}
	
	public void setLockManager(ILockManager lockManager) {
		this.lockManager = lockManager;
	}
	
	public void setMonitoringService(IMonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}
	
	/**
	 * Passes the stored future and its log messages to the thread utility. stop relies on this to
	 * interrupt a running task or cancel one that has not begun.
	 */
	private void interruptSessionCleanupRunnable() {
		ThreadUtils.interruptThreadExecution(sessionCleanupRunnableFuture, 
						    				 "Canceling the session cleanup runnable thread execution", 
						    				 "Failed to cancel the session cleanup runnable thread execution");
	}
	
	private class SessionCleanupRunnable implements Runnable {

		private ISessionManager sessionManager;
		
		private long adjustedCleanupCheckInterval;
		
		private long adjustedFlowTerminatedCleanupThreshold;
		
		/**
		 * Set under the outer monitor, by the task when it begins or by stop when it cancels the
		 * task before that. Whichever comes first clears the running flag.
		 */
		private boolean started;

		public SessionCleanupRunnable(ISessionManager sessionManager, long cleanupCheckInterval, 
									  long flowTerminatedCleanupThreshold, TimeUnit timeUnit) {
			this.sessionManager = sessionManager;
			// For example, an interval of 1 with HOURS becomes 3,600,000 ms, which is the sleep
			// length between passes.
			this.adjustedCleanupCheckInterval = TimeUtils.convertToMilliseconds(cleanupCheckInterval, timeUnit);
			this.adjustedFlowTerminatedCleanupThreshold = TimeUtils.convertToMilliseconds(flowTerminatedCleanupThreshold, timeUnit);
		}
		
		@Override
		public void run() {
			// If stop has already set started, the task returns at once and leaves isRunning
			// alone, since stop has already cleared it.
			synchronized (SessionCleanupManager.this) {
				if (started) {
					return;
				}
				started = true;
			}
			// Thread.interrupted clears the flag as it reads it. An interrupt that arrives during
			// a pass ends the loop at this check.
			while (!Thread.interrupted()) {
				try {
					// The task sleeps before its first pass, so the first check happens one full
					// interval after start.
					ThreadUtils.sleepWithInterruptionException(adjustedCleanupCheckInterval);
					// Read once per pass, before waiting for the lock, so every session in the
					// pass is judged against the same instant.
					long currentTime = System.currentTimeMillis();
					if (logger.isInfoEnabled()) {
						logger.info("Checking for sessions cleanup - Current time: " + 
							 		DateTimeManipulationUtils.formatFullDateTime(new Date(currentTime)));
					}
					// The whole pass over the sessions runs inside a critical section that the
					// lock manager keys by this class's name.
					lockManager.runnableInterruptiblyCriticalSection(SessionCleanupManager.class.getName(), () -> {
						List<ISession> sessions = sessionManager.getAllTerminatedSessions();
						for (ISession session : sessions) {
							// isInterrupted leaves the flag set, so after this return the outer
							// loop condition sees it and exits.
							if (Thread.currentThread().isInterrupted()) {
								if (logger.isDebugEnabled()) {
									logger.debug("Execution was interrupted");
								}
								return;
							}
							// This per-session catch stops one failing session from skipping the
							// rest. That includes a null termination time, which fails when it is
							// unboxed.
							try {
								Long sessionTerminationTime = session.getTerminationTime();
								if (logger.isInfoEnabled()) {
									logger.info("Checking for session " + session + " flow terminated cleanup (Session flow terminated time: " + 
										 		DateTimeManipulationUtils.formatFullDateTime(new Date(sessionTerminationTime)) + 
										 		") - Session scheduled to cleanup on " + 
										 		DateTimeManipulationUtils.formatFullDateTime(new Date(sessionTerminationTime + 
			        												 				 				  adjustedFlowTerminatedCleanupThreshold)));
								}
								// With a threshold of 3,600,000 ms, a session that terminated at
								// time T is not cleaned up at T+3,600,000 but is cleaned up at
								// T+3,600,001.
								if (isThresholdReached(currentTime, sessionTerminationTime, adjustedFlowTerminatedCleanupThreshold)) {
									cleanupSession(session, "flow terminated cleanup threshold");
								}
							} catch (Exception e) {
								logger.warn("Un-expected exception during session " + session + 
											" cleanup management - Continuing to the next session", e);
								monitoringService.submitCounterIncrementMetric(new HandledExceptionCounterMetric(e));
							}
						}
					});
					if (logger.isInfoEnabled()) {
						logger.info("Finished checking for sessions cleanup - Next check time: " + 
									DateTimeManipulationUtils.formatFullDateTime(new Date(currentTime + 
																						  adjustedCleanupCheckInterval)));
					}
				} catch (InterruptedException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("Execution was interrupted");
					}
					// The break is needed because throwing InterruptedException normally clears
					// the interrupt flag, so the loop condition alone would not stop the task.
					break;
				} catch (Exception e) {
					// Any other failure, including one from the lock call, is logged and counted.
					// The loop then sleeps and tries again.
					logger.warn("Un-expected exception during session cleanup management loop - Continuing to the next loop", e);
					monitoringService.submitCounterIncrementMetric(new HandledExceptionCounterMetric(e));
				}
			}
			// Except for a task stopped before it began, this is where the running flag is cleared.
			// It holds the outer monitor so that it stays consistent with the synchronized start,
			// stop and isRunning methods.
			synchronized (SessionCleanupManager.this) {
				isRunning = false;
			}
		}

		/**
		 * The comparison is strictly greater, so a session exactly at the threshold waits for the
		 * next pass.
		 */
		private boolean isThresholdReached(long currentTime, long lastMarkedTime, long threshold) {
			return (currentTime - lastMarkedTime > threshold);
		}
		
		private void cleanupSession(ISession session, String reason) {
			if (logger.isInfoEnabled()) {
				logger.info("Session " + session + " has cleaned up on " + reason + " - Cleaning up the session");
			}
			// Only SessionManagementException is handled here. Any other exception reaches the
			// per-session catch in run, which also logs and counts it.
			try {
				sessionManager.cleanupSession(session);
			} catch (SessionManagementException e) {
				logger.warn("Error while cleaning up session " + session + " as part of session cleanup management", e);
				monitoringService.submitCounterIncrementMetric(new HandledExceptionCounterMetric(e));
			}
		}
	}
}
