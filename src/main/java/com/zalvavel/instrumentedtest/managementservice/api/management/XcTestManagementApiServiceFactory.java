/*
 * Singleton factory that builds authenticated XC test management clients. For each request it
 * obtains a RestTemplate from the template provider and adds an interceptor carrying the caller's
 * token. It then joins its own base URL with the caller's relative path and lets the service
 * provider construct the client. The three providers must be set, by autowiring or the setters,
 * before any create method runs. The static instance is made with new, so it is injected only if
 * that very object is handed to Spring.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.webcomm.client.rest.BaseRestClientFactory;
import com.zalvavel.instrumentedtest.common.webcomm.provider.RestTemplateProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptor;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptorProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class XcTestManagementApiServiceFactory extends BaseRestClientFactory implements IXcTestManagementApiServiceFactory {

	private static final Logger logger = LoggerFactory.getLogger(XcTestManagementApiServiceFactory.class);
	/**
	 * Created eagerly at class load; getInstance always returns this same object.
	 */
	private static final XcTestManagementApiServiceFactory instance = new XcTestManagementApiServiceFactory();
	
	@Autowired
	private RestTemplateProvider apiRestTemplateProvider;
	@Autowired
	private AuthenticationInterceptorProvider authenticationInterceptorProvider;
	@Autowired
	private XcTestManagementApiServiceProvider xcTestManagementApiServiceProvider;
	
	private XcTestManagementApiServiceFactory() {
		super();
	}
	
	public static XcTestManagementApiServiceFactory getInstance() {
		return instance;
	}
	
	@Override
	public IXcTestManagementApiService createXcTestManagementApiService(IAuthenticationToken authenticationToken) {
		// An empty relative path leaves the service URL equal to the factory's own base URL.
		return createXcTestManagementApiService("", authenticationToken);
	}
	
	@Override
	public IXcTestManagementApiService createXcTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken) {
		// A fresh template per call keeps interceptors from piling up across services. It is kept
		// in a local, so concurrent calls never share it.
		RestTemplate restTemplate = apiRestTemplateProvider.createRestTemplate();
		return createXcTestManagementApiService(baseUrl, restTemplate, authenticationToken);
	}
	
	/**
	 * Package-private overload that accepts a caller-supplied template. It mutates that template's
	 * interceptor list, so passing the same template twice stacks two interceptors.
	 */
	IXcTestManagementApiService createXcTestManagementApiService(String baseUrl, RestTemplate restTemplate, IAuthenticationToken authenticationToken) {
		// A new interceptor per service keeps each token bound to its own template.
		AuthenticationInterceptor authenticationInterceptor = authenticationInterceptorProvider.createAuthenticationInterceptor();
		authenticationInterceptor.setAuthenticationToken(authenticationToken);
		restTemplate.getInterceptors().add(authenticationInterceptor);
		// Plain concatenation with no slash handling: factory base "R" plus relative "/a" gives
		// "R/a", and the service then appends its mapping path.
		String url = this.baseUrl + baseUrl;
		if(logger.isTraceEnabled()) { logger.trace("Creating XcTestManagementApiService (Url: " + url + ")"); }
		return xcTestManagementApiServiceProvider.generateXcTestManagementApiService(url, restTemplate);
	}

	public void setApiRestTemplateProvider(RestTemplateProvider apiRestTemplateProvider) {
		this.apiRestTemplateProvider = apiRestTemplateProvider;
	}

	public void setAuthenticationInterceptorProvider(AuthenticationInterceptorProvider authenticationInterceptorProvider) {
		this.authenticationInterceptorProvider = authenticationInterceptorProvider;
	}

	public void setXcTestManagementApiServiceProvider(XcTestManagementApiServiceProvider xcTestManagementApiServiceProvider) {
		this.xcTestManagementApiServiceProvider = xcTestManagementApiServiceProvider;
	}

}
