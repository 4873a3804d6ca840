package com.zalvavel.instrumentedtest.common.management.session.cleanup;

import com.zalvavel.instrumentedtest.common.management.session.ISessionManager;

/**
 * Background cleanup of the terminated sessions of a session manager.
 * 
 */
public interface ISessionCleanupManager {

	public void start(ISessionManager sessionManager);

	public void stop();

	public boolean isRunning();
}
