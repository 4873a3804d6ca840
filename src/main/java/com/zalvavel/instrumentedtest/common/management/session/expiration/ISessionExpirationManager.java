/*
 * Lifecycle of background expiration. start binds it to a session manager and stop ends it.
 * Listeners added here are notified around each expired session's termination.
 */
package com.zalvavel.instrumentedtest.common.management.session.expiration;

import com.zalvavel.instrumentedtest.common.management.session.ISessionManager;

/**
 * Background expiration of the active sessions of a session manager.
 * 
 */
public interface ISessionExpirationManager {

	public void start(ISessionManager sessionManager);

	public void stop();

	public boolean isRunning();

	public void addSessionExpirationListener(ISessionExpirationListener sessionExpirationListener);

	public void removeSessionExpirationListener(ISessionExpirationListener sessionExpirationListener);
}
