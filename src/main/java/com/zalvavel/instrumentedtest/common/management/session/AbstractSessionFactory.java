package com.zalvavel.instrumentedtest.common.management.session;

import com.zalvavel.instrumentedtest.common.management.lock.IReadWriteLockManager;
import com.zalvavel.instrumentedtest.common.management.state.IStateManager;
import com.zalvavel.instrumentedtest.common.model.state.ExecutionState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base session factory holding the session state, execution state and session lock managers.
 * Subclasses generate the actual session objects.
 *
 * @see com.zalvavel.instrumentedtest.common.management.session.ISessionFactory
 */
public abstract class AbstractSessionFactory implements ISessionFactory {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSessionFactory.class);

    @Autowired
    protected IStateManager<String, SessionState> sessionStateManager;

    @Autowired
    protected IStateManager<String, ExecutionState> executionStateManager;

    @Autowired
    protected IReadWriteLockManager sessionReadWriteLockManager;

    /**
     * The returned session has always had init called on it. If generation or init throws, the
     * exception propagates and nothing is logged.
     */
    @Override
    public ISession createSession(String sessionId, ISessionInfo sessionInfo) throws SessionManagementException {
        //Create the session object
        ISession session = generateSession(sessionId, sessionInfo);

        //Init the new session
        session.init();

        // The guard avoids building the message, and calling the session's toString, when trace is
        // off.
        if (logger.isTraceEnabled()) {
            //Log creation of new session
            logger.trace("Created session " + session);
        }

        //Return the newly created session
        return session;
    }

    /**
     * Builds a new session object. createSession initialises the result afterwards.
     */
    protected abstract ISession generateSession(String sessionId, ISessionInfo sessionInfo);

    /**
     * Does no existence check and calls no init. Callers decide whether the id is known.
     */
    @Override
    public ISession fetchSession(String sessionId) {
        //Generate the session object for an existing session id
        ISession session = generateSession(sessionId);

        if (logger.isTraceEnabled()) {
            //Log fetching of session
            logger.trace("Fetched session " + session);
        }

        return session;
    }

    /**
     * Rebuilds the object for an id that already exists, without initialising it.
     */
    protected abstract ISession generateSession(String sessionId);

    /**
     * A setter used to override the default session state manager.
     *
     * @param sessionStateManager the new state manager.
     */
    public void setSessionStateManager(IStateManager<String, SessionState> sessionStateManager) {
        this.sessionStateManager = sessionStateManager;
    }

    /**
     * A setter used to override the default execution state manager.
     *
     * @param executionStateManager the new state manager.
     */
    public void setExecutionStateManager(IStateManager<String, ExecutionState> executionStateManager) {
        this.executionStateManager = executionStateManager;
    }

    /**
     * A setter used to override the default session read/write lock manager
     *
     * @param sessionReadWriteLockManager the new read/write lock manager
     */
    public void setSessionReadWriteLockManager(IReadWriteLockManager sessionReadWriteLockManager) {
        this.sessionReadWriteLockManager = sessionReadWriteLockManager;
    }
}
