/*
 * Builds authenticated ADB management clients, one per call. Each call obtains a RestTemplate,
 * attaches an authentication interceptor carrying the given token, joins the factory's base URL
 * with an optional relative part and asks the provider to build the service. The collaborators
 * arrive through @Autowired fields or the setters below, and one eagerly created instance is
 * handed out by getInstance.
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

public class AdbTestManagementApiServiceFactory extends BaseRestClientFactory implements IAdbTestManagementApiServiceFactory {

    private static final Logger logger = LoggerFactory.getLogger(AdbTestManagementApiServiceFactory.class);

    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static final AdbTestManagementApiServiceFactory instance = new AdbTestManagementApiServiceFactory();

    @Autowired
    private RestTemplateProvider apiRestTemplateProvider;

    @Autowired
    private AuthenticationInterceptorProvider authenticationInterceptorProvider;

    @Autowired
    private AdbTestManagementApiServiceProvider adbTestManagementApiServiceProvider;

    private AdbTestManagementApiServiceFactory() {

    }

    public static AdbTestManagementApiServiceFactory getInstance() {
        return instance;
    }

    @Override
    public IAdbTestManagementApiService createAdbTestManagementApiService(IAuthenticationToken authenticationToken) {
        // Passes an empty relative part, so the service URL is just the factory's base URL.
        return createAdbTestManagementApiService("", authenticationToken);
    }

    @Override
    public IAdbTestManagementApiService createAdbTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken) {

        // Creates a new template for each service, so the token interceptor added below is
        // attached to that service only. It is kept in a local, so concurrent calls never share it.
        RestTemplate restTemplate = apiRestTemplateProvider.createRestTemplate();

        return createAdbTestManagementApiService(baseUrl, restTemplate, authenticationToken);
    }

    /**
     * Package-private so a ready RestTemplate can be supplied directly; the template passed in is
     * modified, since one new interceptor is appended per call.
     */
    IAdbTestManagementApiService createAdbTestManagementApiService(String baseUrl, RestTemplate restTemplate, IAuthenticationToken authenticationToken) {

        AuthenticationInterceptor authenticationInterceptor = authenticationInterceptorProvider.createAuthenticationInterceptor();
        // Each interceptor is newly created and holds only this token, so services made for
        // different tokens do not share credentials.
        authenticationInterceptor.setAuthenticationToken(authenticationToken);

        restTemplate.getInterceptors().add(authenticationInterceptor);

        // For a factory base "F" and relative part "/x", this gives "F/x", and the service then
        // appends its own mapping path.
        String url = this.baseUrl + baseUrl;

        if (logger.isTraceEnabled()) {
            logger.trace("Creating AdbTestManagementApiService (Url: " + url + ")");
        }

        // The provider decides which concrete service is built from the URL and the prepared
        // template.
        return adbTestManagementApiServiceProvider.generateAdbTestManagementApiService(url, restTemplate);
    }

    public void setApiRestTemplateProvider(RestTemplateProvider apiRestTemplateProvider) {
        this.apiRestTemplateProvider = apiRestTemplateProvider;
    }

    public void setAuthenticationInterceptorProvider(AuthenticationInterceptorProvider authenticationInterceptorProvider) {
        this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    }

    public void setAdbTestManagementApiServiceProvider(AdbTestManagementApiServiceProvider adbTestManagementApiServiceProvider) {
        this.adbTestManagementApiServiceProvider = adbTestManagementApiServiceProvider;
    }
}
