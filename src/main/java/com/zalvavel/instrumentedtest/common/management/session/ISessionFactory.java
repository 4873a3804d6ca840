package com.zalvavel.instrumentedtest.common.management.session;

/**
 * Session factory.
 * 
 */
public interface ISessionFactory {

	/**
	 * Create and initialize a new session.
	 * 
	 * @param sessionId
	 *            (Session id)
	 * @param sessionInfo
	 *            (Session information)
	 * @return The initialized session
	 * @throws SessionManagementException
	 *             (If failed to create the session)
	 */
	public ISession createSession(String sessionId, ISessionInfo sessionInfo) throws SessionManagementException;

	/**
	 * Build the session object of an existing session id.
	 * 
	 * @param sessionId
	 *            (Session id)
	 * @return Session
	 */
	public ISession fetchSession(String sessionId);
}
