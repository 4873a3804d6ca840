package com.zalvavel.instrumentedtest.common.management.session;

import java.util.List;

/**
 * Session manager.
 * 
 */
public interface ISessionManager {

	/**
	 * Start the session manager, with its expiration and cleanup managers.
	 */
	public void init();

	/**
	 * Get the active session of the session information, creating it when there is none.
	 * 
	 * @param sessionInfo
	 *            (Session information)
	 * @param failOnTerminatedSession
	 *            (Whether to fail, or return the session, when it is terminated)
	 * @return Session
	 * @throws SessionManagementException
	 *             (If failed to acquire the session, or it is terminated and failOnTerminatedSession is set)
	 */
	public ISession acquireSession(ISessionInfo sessionInfo, boolean failOnTerminatedSession)
			throws SessionManagementException;

	/**
	 * Acquire a session, failing when it is terminated.
	 * 
	 * @param sessionInfo
	 *            (Session information)
	 * @return Session
	 * @throws SessionManagementException
	 *             (If failed to acquire the session)
	 */
	public ISession acquireSession(ISessionInfo sessionInfo) throws SessionManagementException;

	/**
	 * Get the active session of the session information.
	 * 
	 * @param sessionInfo
	 *            (Session information)
	 * @return Session, or null when not active
	 */
	public ISession getSession(ISessionInfo sessionInfo);

	/**
	 * Get the active session of the session id.
	 * 
	 * @param sessionId
	 *            (Session id)
	 * @return Session, or null when not active
	 */
	public ISession getSession(String sessionId);

	public List<ISession> getAllActiveSessions();

	public List<ISession> getAllTerminatedSessions();

	/**
	 * Terminate a session, moving it from the active to the terminated sessions.
	 * 
	 * @param session
	 *            (Session)
	 * @throws SessionManagementException
	 *             (If failed to terminate the session)
	 */
	public void terminateSession(ISession session) throws SessionManagementException;

	/**
	 * Clean up a terminated session.
	 * 
	 * @param session
	 *            (Session)
	 * @throws SessionManagementException
	 *             (If failed to clean up the session)
	 */
	public void cleanupSession(ISession session) throws SessionManagementException;

	/**
	 * Stop the expiration and cleanup managers, then terminate and clean up all sessions.
	 */
	public void terminate();
}
