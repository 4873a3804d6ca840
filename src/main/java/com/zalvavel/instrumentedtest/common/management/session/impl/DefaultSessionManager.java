package com.zalvavel.instrumentedtest.common.management.session.impl;

import com.zalvavel.instrumentedtest.common.management.session.AbstractSessionManager;
import com.zalvavel.instrumentedtest.common.management.session.ISessionInfo;

/**
 * Session manager of DefaultSessionInfo sessions: the session id is the one the info carries.
 */
public class DefaultSessionManager extends AbstractSessionManager {

	/**
	 * The cast throws ClassCastException unless sessionInfo is a DefaultSessionInfo, as in
	 * DefaultSessionFactory.
	 */
	@Override
	protected String constructSessionId(ISessionInfo sessionInfo) {
		return ((DefaultSessionInfo)sessionInfo).getSessionId();
	}
}
