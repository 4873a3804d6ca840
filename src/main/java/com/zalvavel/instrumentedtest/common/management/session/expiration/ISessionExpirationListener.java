package com.zalvavel.instrumentedtest.common.management.session.expiration;

import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.SessionManagementException;

/**
 * Notified around the termination of an expired session. A thrown exception stops the expiration
 * of that session.
 * 
 */
public interface ISessionExpirationListener {

	public void notifyBeforeTermination(ISession session) throws SessionManagementException;

	public void notifyAfterTermination(ISession session) throws SessionManagementException;
}
