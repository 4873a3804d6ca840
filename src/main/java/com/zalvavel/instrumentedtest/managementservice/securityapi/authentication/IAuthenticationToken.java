package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * A token authenticating the requests sent to the management service.
 *
 */
public interface IAuthenticationToken {

	/**
	 * Returns the token value, sent as a bearer token on every request.
	 */
	String getToken();
}
