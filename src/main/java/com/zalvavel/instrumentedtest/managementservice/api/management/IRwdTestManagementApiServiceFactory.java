package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

/**
 * Creates selenium test management API clients that authenticate every request with the given token.
 */
public interface IRwdTestManagementApiServiceFactory {

	/**
	 * Creates a client for the factory's own base URL.
	 */
	IRwdTestManagementApiService createRwdTestManagementApiService(IAuthenticationToken authenticationToken);

	/**
	 * Creates a client for the factory's base URL followed by the given one.
	 */
	IRwdTestManagementApiService createRwdTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken);
}
