/*
 * Builds authenticated management clients. Each one takes a new RestTemplate from the injected
 * provider, attaches an authentication interceptor holding the caller's token, prefixes the
 * factory base URL, and hands construction to the injected service provider. The three providers
 * come from @Autowired fields or the setters. Until they are set, the create methods fail with a
 * NullPointerException.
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

public class RwdTestManagementApiServiceFactory extends BaseRestClientFactory implements IRwdTestManagementApiServiceFactory {

	private static final Logger logger = LoggerFactory.getLogger(RwdTestManagementApiServiceFactory.class);
	
	/**
	 * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final RwdTestManagementApiServiceFactory instance = new RwdTestManagementApiServiceFactory();
	
	@Autowired
	private RestTemplateProvider apiRestTemplateProvider;
	
	@Autowired
	private AuthenticationInterceptorProvider authenticationInterceptorProvider;
	
	@Autowired
	private RwdTestManagementApiServiceProvider rwdTestManagementApiServiceProvider;
	
	private RwdTestManagementApiServiceFactory() {					
	}
	
	public static RwdTestManagementApiServiceFactory getInstance() {
		return instance;
	}
	
	@Override
	public IRwdTestManagementApiService createRwdTestManagementApiService(IAuthenticationToken authenticationToken) {
		// An empty path means the client uses the factory base URL alone.
		return createRwdTestManagementApiService("", authenticationToken);
	}
	
	@Override
	public IRwdTestManagementApiService createRwdTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken) {
		// Each created service gets a new template from the provider, kept in a local so that
		// concurrent calls never share it.
		RestTemplate restTemplate = apiRestTemplateProvider.createRestTemplate();
		
		return createRwdTestManagementApiService(baseUrl, restTemplate, authenticationToken);
	}
		
	IRwdTestManagementApiService createRwdTestManagementApiService(String baseUrl, RestTemplate restTemplate, IAuthenticationToken authenticationToken) {
		// A new interceptor for each client, so each client sends only the token given for it.
		AuthenticationInterceptor authenticationInterceptor = authenticationInterceptorProvider.createAuthenticationInterceptor();
		authenticationInterceptor.setAuthenticationToken(authenticationToken);								
		
		// Modifies the passed template in place, and each call adds one more interceptor to its
		// list.
		restTemplate.getInterceptors().add(authenticationInterceptor);					
								
		// The factory base URL plus the path, for example base "B" with "" gives "B". The created
		// service then appends its own mapping suffix.
		String url = this.baseUrl + baseUrl;
				
		if (logger.isTraceEnabled())
			logger.trace("Creating RwdTestManagementApiService (Url: " + url + ")");
		
		// The provider receives the combined URL and the authenticated template.
		return rwdTestManagementApiServiceProvider.generateRwdTestManagementApiService(url, restTemplate);
	}

	/**
	 * The setters allow wiring without Spring autowiring.
	 */
	public void setApiRestTemplateProvider(RestTemplateProvider apiRestTemplateProvider) {
		this.apiRestTemplateProvider = apiRestTemplateProvider;
	}
	
	public void setAuthenticationInterceptorProvider(AuthenticationInterceptorProvider authenticationInterceptorProvider) {
		this.authenticationInterceptorProvider = authenticationInterceptorProvider;
	}
	
	public void setRwdTestManagementApiServiceProvider(RwdTestManagementApiServiceProvider rwdTestManagementApiServiceProvider) {
		this.rwdTestManagementApiServiceProvider = rwdTestManagementApiServiceProvider;
	}

}
