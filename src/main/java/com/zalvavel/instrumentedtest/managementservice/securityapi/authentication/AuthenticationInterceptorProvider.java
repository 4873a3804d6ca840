package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * Hands out authentication interceptors. Each call returns a new interceptor, with no token set.
 *
 */
public interface AuthenticationInterceptorProvider {

	AuthenticationInterceptor createAuthenticationInterceptor();
}
