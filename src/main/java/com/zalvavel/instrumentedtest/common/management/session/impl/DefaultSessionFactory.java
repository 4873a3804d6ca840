/*
 * Builds DefaultSession objects for the session machinery inherited from AbstractSessionFactory,
 * and wires each one to the state, execution-state and lock managers that the base class holds.
 */
package com.zalvavel.instrumentedtest.common.management.session.impl;

import com.zalvavel.instrumentedtest.common.management.session.AbstractSessionFactory;
import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.ISessionInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSessionFactory extends AbstractSessionFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultSessionFactory.class);
	
	/**
	 * Created eagerly when the class loads, so every getInstance call returns this one factory.
	 */
	private static final DefaultSessionFactory instance = new DefaultSessionFactory();
	
	public static DefaultSessionFactory getInstance() {
		return instance;
	}

	@Override
	protected ISession generateSession(String sessionId, ISessionInfo sessionInfo) {
		// The cast throws ClassCastException for any ISessionInfo that is not a
		// DefaultSessionInfo.
		return new DefaultSession(sessionId, (DefaultSessionInfo)sessionInfo, 
				sessionStateManager, executionStateManager, 
				sessionReadWriteLockManager);
	}

	@Override
	protected ISession generateSession(String sessionId) {
		return new DefaultSession(sessionId, sessionStateManager, executionStateManager, 
				sessionReadWriteLockManager);
	}

}
