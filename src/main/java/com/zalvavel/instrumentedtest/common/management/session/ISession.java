package com.zalvavel.instrumentedtest.common.management.session;

/**
 * Session, whose state lives outside the object under the session id. Times are in milliseconds
 * since the epoch, and are null while not marked.
 * 
 */
public interface ISession {

	/**
	 * Get the session id.
	 * 
	 * @return Session id
	 */
	public String getId();

	/**
	 * Initialize a new session: mark its creation time and the CREATED progress status.
	 * 
	 * @throws SessionManagementException
	 *             (If failed to initialize the session)
	 */
	public void init() throws SessionManagementException;

	/**
	 * Mark the session progress status as failed, with its end and flow ended times.
	 * 
	 * @param userFailureMessage
	 *            (Failure message for the user)
	 * @param detailedFailureMessage
	 *            (Detailed failure message)
	 * @throws SessionManagementException
	 *             (If failed to mark the session)
	 */
	public void markProgressStatusAsFailed(String userFailureMessage, String detailedFailureMessage)
			throws SessionManagementException;

	/**
	 * Mark the session termination time.
	 * 
	 * @throws SessionManagementException
	 *             (If failed to terminate the session)
	 */
	public void terminate() throws SessionManagementException;

	/**
	 * Clear all the session state.
	 * 
	 * @throws SessionManagementException
	 *             (If failed to clean up the session)
	 */
	public void cleanup() throws SessionManagementException;

	public boolean isProgressStatusMarkedAsCreated();

	public boolean isProgressStatusMarkedAsRunning();

	public boolean isProgressStatusMarkedAsEnded();

	public boolean isProgressStatusMarkedAsFailed();

	public Long getCreationTime();

	public Long getFlowStatusPushTime();

	public Long getFlowStatusPullTime();

	public Long getFlowEndedTime();

	public Long getTerminationTime();
}
