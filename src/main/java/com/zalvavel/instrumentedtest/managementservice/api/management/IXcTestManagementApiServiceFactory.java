package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

/**
 * Creates XC test management API clients that authenticate every request with the given token.
 */
public interface IXcTestManagementApiServiceFactory {

	/**
	 * Creates a client for the factory's own base URL.
	 */
	IXcTestManagementApiService createXcTestManagementApiService(IAuthenticationToken authenticationToken);

	/**
	 * Creates a client for the factory's base URL followed by the given one.
	 */
	IXcTestManagementApiService createXcTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken);
}
