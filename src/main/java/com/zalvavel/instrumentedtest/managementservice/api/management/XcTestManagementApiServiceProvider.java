/*
 * Builds an XC test management service from a full URL and a configured RestTemplate.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import org.springframework.web.client.RestTemplate;

interface XcTestManagementApiServiceProvider {

	IXcTestManagementApiService generateXcTestManagementApiService(String url, RestTemplate restTemplate);
	
}
