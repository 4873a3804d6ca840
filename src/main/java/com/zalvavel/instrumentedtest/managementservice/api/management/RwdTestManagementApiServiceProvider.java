/*
 * Creates a management client from a root URL and a RestTemplate for the factory.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import org.springframework.web.client.RestTemplate;

interface RwdTestManagementApiServiceProvider {

    IRwdTestManagementApiService generateRwdTestManagementApiService(String url, RestTemplate restTemplate);

}
