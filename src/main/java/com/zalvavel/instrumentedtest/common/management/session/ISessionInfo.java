package com.zalvavel.instrumentedtest.common.management.session;

/**
 * Session information, from which a session manager constructs the session id.
 * 
 */
public interface ISessionInfo {
}
