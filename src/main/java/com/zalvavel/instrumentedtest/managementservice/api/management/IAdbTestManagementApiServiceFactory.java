package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

/**
 * Creates ADB test management API clients that authenticate every request with the given token.
 */
public interface IAdbTestManagementApiServiceFactory {

	/**
	 * Creates a client for the factory's own base URL.
	 */
	IAdbTestManagementApiService createAdbTestManagementApiService(IAuthenticationToken authenticationToken);

	/**
	 * Creates a client for the factory's base URL followed by the given one.
	 */
	IAdbTestManagementApiService createAdbTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken);
}
