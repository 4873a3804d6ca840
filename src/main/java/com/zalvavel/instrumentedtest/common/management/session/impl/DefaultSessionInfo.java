/*
 * Session information whose id DefaultSessionManager uses unchanged as the session id;
 * DefaultSession keeps it only for toString.
 */
package com.zalvavel.instrumentedtest.common.management.session.impl;

import com.zalvavel.instrumentedtest.common.management.session.ISessionInfo;

/**
 * Carries the id that identifies a session.
 */
public class DefaultSessionInfo implements ISessionInfo {

	private String sessionId;

	public DefaultSessionInfo(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public String toString() {
		return "DefaultSessionInfo{" +
				"sessionId='" + sessionId + '\'' +
				'}';
	}
}
