package com.zalvavel.instrumentedtest.common.management.session;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.management.lock.IReadWriteLockManager;
import com.zalvavel.instrumentedtest.common.management.lock.actuator.monitoring.TryLockTimeoutCounterMetric;
import com.zalvavel.instrumentedtest.common.management.session.actuator.monitoring.SessionCreationTerminationCounterMetric;
import com.zalvavel.instrumentedtest.common.management.session.cleanup.ISessionCleanupManager;
import com.zalvavel.instrumentedtest.common.management.session.expiration.ISessionExpirationManager;
import com.zalvavel.instrumentedtest.common.management.state.IStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Tracks sessions in two caches, active and terminated. acquireSession adds an id to active,
 * terminateSession moves it to terminated, and cleanupSession removes it. Changes hold the write
 * lock and reads hold the read lock, both under one lock name.
 */
public abstract class AbstractSessionManager implements ISessionManager {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSessionManager.class);

    /**
     * Every lock call in this class uses this one name, so all session operations here share a
     * single read/write lock.
     */
    private static final String SESSION_MANAGER_CLASS_NAME = AbstractSessionManager.class.getName();

    @Autowired
    private IStateManager<String, Boolean> activeSessionStateManager;

    @Autowired
    private IStateManager<String, Boolean> terminatedSessionStateManager;

    @Autowired
    private ISessionFactory sessionFactory;

    @Autowired
    private ISessionExpirationManager sessionExpirationManager;

    @Autowired
    private ISessionCleanupManager sessionCleanupManager;

    @Autowired
    private IReadWriteLockManager readWriteLockManager;

    @Autowired
    private IMonitoringService monitoringService;

    /**
     * The default wait for the write lock in acquireSession is 20 seconds. terminateSession and
     * cleanupSession call lockForWriting without it.
     */
    private Long acquireSessionLockTimeout = 20L;
    private TimeUnit acquireSessionLockTimeUnit = TimeUnit.SECONDS;

    @Override
    public void init() {
        // Both managers get this instance; terminate stops them.
        sessionExpirationManager.start(this);
        sessionCleanupManager.start(this);
    }

    @Override
    public ISession acquireSession(ISessionInfo sessionInfo, boolean failOnTerminatedSession)
            throws SessionManagementException {
        String sessionId = constructSessionId(sessionInfo);

        if (logger.isTraceEnabled()) {
            //First thing, log the acquire session request
            logger.trace("Acquiring session for session id " + sessionId);
        }

        try {
            //Try to fetch an already active session
            ISession session = getSession(sessionId);

            if (session != null) {
                return session;
            }

            //The session is not active yet. Take the write lock to create it
            if (!readWriteLockManager
                    .tryLockForWriting(SESSION_MANAGER_CLASS_NAME, acquireSessionLockTimeout, acquireSessionLockTimeUnit)) {
                //Failed to get the lock in time, increment the try lock timeout monitoring metric. Throw an exception
                monitoringService.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);

                throw new SessionManagementException(
                        "Failed to acquire session on acquire lock for session id " + sessionId);
            }

            // getSession and getTerminatedSession take the read lock while this thread holds the
            // write lock, so the lock manager must let the write holder also read.
            try {
                //Retry fetching the active session under the lock
                session = getSession(sessionId);

                // The check is repeated under the write lock because another thread may have
                // created the session since the first check. Without it, one id could get two
                // sessions and the creation metric would count twice.
                if (session == null) {

                    //Check if the session is terminated
                    ISession terminatedSession = getTerminatedSession(sessionId);

                    // An id that is terminated but not yet cleaned up is never recreated. It is
                    // either rejected or returned as-is until cleanupSession clears it.
                    if (terminatedSession != null) {
                        if (failOnTerminatedSession) {
                            throw new SessionTerminatedSessionManagementException(
                                    "Session " + terminatedSession + " is already terminated");
                        } else {
                            // The terminated session is handed back but not marked active again.
                            session = terminatedSession;
                        }
                    } else {

                        //Create the session
                        session = sessionFactory.createSession(sessionId, sessionInfo);

                        //After the session is created, update the active session cache, the session is active
                        activeSessionStateManager.updateState(sessionId, true);

                        //Increment the session creation monitoring metric
                        monitoringService.submitCounterIncrementMetric(SessionCreationTerminationCounterMetric.class);
                    }
                }
                // If createSession throws, the active flag and the metric are skipped, so a later
                // acquire tries to create the session again.
                return session;
            } finally {
                readWriteLockManager.unlockForWriting(SESSION_MANAGER_CLASS_NAME);
            }
        } catch (InterruptedException e) {
            // Only the timed write-lock attempt throws InterruptedException here. The exception is
            // rethrown carrying just a message.
            throw new SessionManagementException(
                    "Acquire session for session id " + sessionId + " was interrupted");
        }
    }

    protected abstract String constructSessionId(ISessionInfo sessionInfo);

    @Override
    public ISession acquireSession(ISessionInfo sessionInfo) throws SessionManagementException {
        // By default, a terminated session is rejected with
        // SessionTerminatedSessionManagementException.
        return acquireSession(sessionInfo, true);
    }

    @Override
    public ISession getSession(ISessionInfo sessionInfo) {
        //Construct the session id
        String sessionId = constructSessionId(sessionInfo);

        //Try getting the session by its id and return it
        return getSession(sessionId);
    }

    @Override
    public ISession getSession(String sessionId) {
        return readWriteLockManager
                .callableCriticalSectionForReadingWithRuntimeException(SESSION_MANAGER_CLASS_NAME, () -> {
                    Boolean exist = activeSessionStateManager.fetchState(sessionId, Boolean.class);
                    // Only presence in the active cache counts; the stored value is not checked.
                    // null means never created or already terminated.
                    return exist == null ? null : sessionFactory.fetchSession(sessionId);
                });
    }

    @Override
    public List<ISession> getAllActiveSessions() {
        // The snapshot is taken under the read lock. An empty cache gives an empty list, and each
        // session object is rebuilt through the factory.
        return readWriteLockManager
                .callableCriticalSectionForReadingWithRuntimeException(SESSION_MANAGER_CLASS_NAME, () -> {
                    //Create all sessions container
                    List<ISession> allSessions = new ArrayList<>();

                    //Get all active session ids
                    Set<String> stateKeys = activeSessionStateManager.fetchAllStateKeys();

                    //Populate all sessions container
                    allSessions.addAll(stateKeys.stream()
                            .map(stateKey -> sessionFactory.fetchSession(stateKey))
                            .collect(Collectors.toList()));

                    return allSessions;
                });

    }

    @Override
    public List<ISession> getAllTerminatedSessions() {
        // The same as getAllActiveSessions, but for ids terminated and not yet cleaned up.
        return readWriteLockManager
                .callableCriticalSectionForReadingWithRuntimeException(SESSION_MANAGER_CLASS_NAME, () -> {
                    //Create all sessions container
                    List<ISession> allSessions = new ArrayList<>();

                    //Get all terminated session ids
                    Set<String> stateKeys = terminatedSessionStateManager.fetchAllStateKeys();

                    //Populate all sessions container
                    allSessions.addAll(stateKeys.stream()
                            .map(stateKey -> sessionFactory.fetchSession(stateKey))
                            .collect(Collectors.toList()));

                    return allSessions;
                });
    }

    @Override
    public void terminateSession(ISession session) throws SessionManagementException {
        // The lock is taken before the try, so a failed lock attempt never reaches the unlock in
        // finally.
        readWriteLockManager.lockForWriting(SESSION_MANAGER_CLASS_NAME);

        if (logger.isInfoEnabled()) {
            //Log session termination
            logger.info("Terminating session " + session);
        }

        try {
            String sessionId = session.getId();
            // terminate runs even when the id is not active. If it throws, the caches are
            // untouched and the session stays active.
            session.terminate();

            //Check whether the session is active
            Boolean exist = activeSessionStateManager.fetchState(sessionId, Boolean.class);

            // The move and the metric decrement happen only for an active id, so terminating twice
            // decrements once.
            if (exist != null) {
                //The session was active but we terminate it for good, clear the active flag
                activeSessionStateManager.clearState(sessionId);

                //Update the termination cache
                terminatedSessionStateManager.updateState(sessionId, exist);

                //Decrement the session creation/termination monitoring metric
                monitoringService.submitCounterDecrementMetric(SessionCreationTerminationCounterMetric.class);
            }
        } finally {
            readWriteLockManager.unlockForWriting(SESSION_MANAGER_CLASS_NAME);
        }
    }

    @Override
    public void cleanupSession(ISession session) throws SessionManagementException {
        readWriteLockManager.lockForWriting(SESSION_MANAGER_CLASS_NAME);

        if (logger.isInfoEnabled()) {
            //Log session cleanup
            logger.info("Cleaning up session " + session);
        }

        try {
            String sessionId = session.getId();
            // If cleanup throws, the id stays in the terminated cache.
            session.cleanup();

            //Clear the terminate session cache
            terminatedSessionStateManager.clearState(sessionId);
        } finally {
            readWriteLockManager.unlockForWriting(SESSION_MANAGER_CLASS_NAME);
        }
    }

    @Override
    public void terminate() {
        // The whole shutdown runs under the write lock, while the calls inside take the same lock
        // again. The lock manager must allow reentry by the holder.
        readWriteLockManager.runnableCriticalSectionForWriting(SESSION_MANAGER_CLASS_NAME, () -> {
            if (logger.isTraceEnabled()) {
                //First thing, log the session manager termination request
                logger.trace("Session manager is being terminated");
            }

            //First things first, stop the cleanup and expiration managers so they won't interfere
            sessionCleanupManager.stop();
            sessionExpirationManager.stop();

            //Terminate all active sessions
            Set<String> sessionIdSet = activeSessionStateManager.fetchAllStateKeys();
            for (String sessionId : sessionIdSet) {
                ISession session = getSession(sessionId);
                try {
                    terminateSession(session);
                } catch (SessionManagementException e) {
                    // Failures are logged without the exception and the loop continues, so one bad
                    // session does not stop shutdown.
                    logger.warn("Error while terminating session " + session);
                }
            }

            //Clean up all terminated sessions
            sessionIdSet = terminatedSessionStateManager.fetchAllStateKeys();
            // The keys are fetched again after the first loop, so sessions terminated just above
            // are cleaned up too.
            for (String sessionId : sessionIdSet) {
                ISession session = getTerminatedSession(sessionId);
                try {
                    cleanupSession(session);
                } catch (SessionManagementException e) {
                    logger.warn("Error while cleaning up session " + session);
                }
            }
        });
    }

    /**
     * This mirrors getSession for the terminated cache and returns null for an unknown id.
     */
    private ISession getTerminatedSession(String sessionId) {
        return readWriteLockManager
                .callableCriticalSectionForReadingWithRuntimeException(SESSION_MANAGER_CLASS_NAME, () -> {
                    Boolean exist = terminatedSessionStateManager.fetchState(sessionId, Boolean.class);
                    return exist == null ? null : sessionFactory.fetchSession(sessionId);
                });
    }

    /**
     * A setter used to override the default session factory.
     *
     * @param sessionFactory the new session factory.
     */
    public void setSessionFactory(ISessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * A setter used to override the default session expiration manager.
     *
     * @param sessionExpirationManager the new session expiration manager.
     */
    public void setSessionExpirationManager(ISessionExpirationManager sessionExpirationManager) {
        this.sessionExpirationManager = sessionExpirationManager;
    }

    /**
     * A setter used to override the default session cleanup manager.
     *
     * @param sessionCleanupManager the new session cleanup manager.
     */
    public void setSessionCleanupManager(ISessionCleanupManager sessionCleanupManager) {
        this.sessionCleanupManager = sessionCleanupManager;
    }

    /**
     * A setter used to override the default active session state manager.
     *
     * @param activeSessionStateManager the new state manager.
     */
    public void setActiveSessionStateManager(IStateManager<String, Boolean> activeSessionStateManager) {
        this.activeSessionStateManager = activeSessionStateManager;
    }

    /**
     * A setter used to override the default terminated session state manager.
     *
     * @param terminatedSessionStateManager the new state manager.
     */
    public void setTerminatedSessionStateManager(IStateManager<String, Boolean> terminatedSessionStateManager) {
        this.terminatedSessionStateManager = terminatedSessionStateManager;
    }

    /**
     * A setter used to override the default read write lock manager.
     *
     * @param readWriteLockManager the new read write lock manager.
     */
    public void setReadWriteLockManager(IReadWriteLockManager readWriteLockManager) {
        this.readWriteLockManager = readWriteLockManager;
    }

    /**
     * A setter used to override the monitoring service
     *
     * @param monitoringService the monitoring service to set
     */
    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

    /**
     * A setter used to override the default lock session acquire timeout
     *
     * @param acquireSessionLockTimeout the session acquire timeout to set
     */
    public void setAcquireSessionLockTimeout(Long acquireSessionLockTimeout) {
        this.acquireSessionLockTimeout = acquireSessionLockTimeout;
    }

    /**
     * A setter used to override the default lock session acquire time unit
     *
     * @param acquireSessionLockTimeUnit the session acquire time unit to set
     */
    public void setAcquireSessionLockTimeUnit(TimeUnit acquireSessionLockTimeUnit) {
        this.acquireSessionLockTimeUnit = acquireSessionLockTimeUnit;
    }
}
