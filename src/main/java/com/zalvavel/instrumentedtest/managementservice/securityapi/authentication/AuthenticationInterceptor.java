package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * A REST template interceptor that puts its authentication token on every request, as an
 * "Authorization: Bearer &lt;token&gt;" header. Requests go out unchanged while no token is set.
 *
 */
public class AuthenticationInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(AuthenticationInterceptor.class);

	private IAuthenticationToken authenticationToken;

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		if (authenticationToken != null) {
			if (logger.isTraceEnabled()) {
				logger.trace("Adding authentication token to " + request.getMethod() + " " + request.getURI());
			}
			request.getHeaders().set(HttpHeaders.AUTHORIZATION, "Bearer " + authenticationToken.getToken());
		}
		return execution.execute(request, body);
	}

	public void setAuthenticationToken(IAuthenticationToken authenticationToken) {
		this.authenticationToken = authenticationToken;
	}
}
