/*
 * Builds a management service from a full URL and a prepared RestTemplate.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import org.springframework.web.client.RestTemplate;

interface AdbTestManagementApiServiceProvider {

    IAdbTestManagementApiService generateAdbTestManagementApiService(String url, RestTemplate restTemplate);
}
