/*
 * REST client for the XC test management endpoints. Each call builds a versioned URL under the
 * base URL, sends the request through the inherited RestTemplate and returns the converted
 * response body. Every failure is turned into a ManagementApiServiceException. Start, status, end
 * and abort send their request object as a multipart form part, and start also uploads the IPA zip
 * as a file part. The only state the methods share is the base URL and template held by
 * BaseRestClient, so calls do not depend on each other's order within this class.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.common.webcomm.client.rest.BaseRestClient;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.InternalStartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.StartManagementRequest;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * Package-private, so outside code reaches it through IXcTestManagementApiService, for example
 * from XcTestManagementApiServiceProvider.
 */
class XcTestManagementApiService extends BaseRestClient implements IXcTestManagementApiService{

	private static final Logger logger = LoggerFactory.getLogger(XcTestManagementApiService.class);
	/**
	 * Path appended to every base URL handed to this client; the endpoint methods then add
	 * "/v1/<operation>" after it.
	 */
	private static final String MAPPING_URL = "/itms/api/management/test/xc";
	
	@SuppressWarnings("unused")
	private XcTestManagementApiService() {
		// Passes null as the base URL, so an instance built this way has no usable URL until
		// setBaseUrl is called.
		super(null);
	}
	
	public XcTestManagementApiService(String baseUrl, RestTemplate restTemplate) {
		// Example: base URL "B" becomes "B/itms/api/management/test/xc", and acquireManagementId
		// then calls "B/itms/api/management/test/xc/v1/acquireManagementId".
		super((baseUrl + MAPPING_URL), restTemplate);
	}
	
	@Override
	public void setBaseUrl(String baseUrl) {
		// Appends the mapping path again, so callers must pass the root URL; passing an already
		// suffixed URL would repeat the path.
		super.setBaseUrl(baseUrl + MAPPING_URL);
	}
		
	/**
	 * Under Spring Retry's proxy an ApiServiceException triggers up to 3 attempts in total, 3
	 * seconds apart; both catch blocks below throw ManagementApiServiceException, which the
	 * include list is meant to match as a subtype.
	 */
	@Override
	@Retryable(include = { ApiServiceException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public UUID acquireManagementId() throws ApiServiceException {
		// The trace guard avoids building log strings when trace is off; the same pattern is used
		// in every method.
		if(logger.isTraceEnabled()) { logger.trace("Running acquire management id"); }
		Integer version = 1;
		try {
			String url = baseUrl + "/v" + version + "/acquireManagementId";
			// GET request whose response body is converted straight to a UUID.
			UUID managementId = restTemplate.getForObject(url, UUID.class);
			if(logger.isTraceEnabled()) { logger.trace("Completed acquire management id " + managementId); }
			return managementId;
		} catch (RestClientResponseException e) {
			throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error acquiring the management id");
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error acquiring the management id", e, e);
		}
	}
	
	@Override
	public void startManagement(StartManagementRequest startManagementRequest)
			throws ApiServiceException {
		// Read before the try, so a null request fails with NullPointerException and is not
		// translated into a ManagementApiServiceException.
		ManagementSessionDetails sessionDetails = startManagementRequest.getSessionDetails();
		if(logger.isTraceEnabled()) { logger.trace("Running start management with " + startManagementRequest + " for " + sessionDetails); }
		Integer version = 1;
		try {
			// Copies every field of the public request except the zip file, which travels as its
			// own multipart part below.
			InternalStartManagementRequest internalStartManagementRequest = 
					new InternalStartManagementRequest(sessionDetails, startManagementRequest.getManagementSettings(), startManagementRequest.getUserSettings(), startManagementRequest.getIpaFilesNameDetails(),
					startManagementRequest.getDevicesDetails(), startManagementRequest.getTestExecutionDetails(), startManagementRequest.getInstallationDetails(),
					startManagementRequest.getPreExecutionDetails(), startManagementRequest.getPostExecutionDetails(), startManagementRequest.getTestExecutionParameters(),
					startManagementRequest.getNetworkEmulationDetails(), startManagementRequest.getVitalsMonitoringDetails());		
			// FileSystemResource points at the file and does not read it here; its content is
			// streamed when the request body is written.
			Resource resource = new FileSystemResource(startManagementRequest.getIpaZipFile());
			MultiValueMap<String, Object> multiValueMap =  new LinkedMultiValueMap<String, Object>();
			// The part names "startManagementRequest" and "ipaZipFile" are the keys the server
			// side reads, so renaming them breaks the contract.
			multiValueMap.add("startManagementRequest", internalStartManagementRequest);
			multiValueMap.add("ipaZipFile", resource);
			HttpHeaders headers = new HttpHeaders();
			// Multipart form data lets the object part and the binary file part go in one body.
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);
			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
			String url = baseUrl + "/v" + version + "/startManagement";
			// PUT returns no body; success is signalled only by the absence of an exception.
			restTemplate.put(url, requestEntity);
			if(logger.isTraceEnabled()) { logger.trace("Completed start management with " + startManagementRequest + " for " + sessionDetails); }
			return;
		} catch (RestClientResponseException e) {
			throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error starting the management with " + startManagementRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error starting the management with " + startManagementRequest + " for " + sessionDetails, e, e);
		}
	}

	/**
	 * Retried like acquireManagementId, because a status query only reads state and can be
	 * repeated.
	 */
	@Override
	@Retryable(include = { ApiServiceException.class }, maxAttempts = 3, backoff = @Backoff(delay = 3000))
	public TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest) throws ApiServiceException {
		ManagementSessionDetails sessionDetails = managementStatusRequest.getSessionDetails();
		if(logger.isTraceEnabled()) { logger.trace("Running management status with " + managementStatusRequest + " for " + sessionDetails); }
		Integer version = 1;
		try {
			MultiValueMap<String, Object> multiValueMap =  new LinkedMultiValueMap<String, Object>();
			// Sent as a single multipart part, in the same form as the other operations, not as a
			// JSON body.
			multiValueMap.add("managementStatusRequest", managementStatusRequest);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);
			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
			String url = baseUrl + "/v" + version + "/managementStatus";
			// POST whose response body is converted into the current TestSuiteExecutionState.
			TestSuiteExecutionState testSuiteExecutionState = restTemplate.postForObject(url, requestEntity, TestSuiteExecutionState.class);
			if(logger.isTraceEnabled()) { logger.trace("Completed management status with " + managementStatusRequest + " for " + sessionDetails); }
			return testSuiteExecutionState;
		} catch (RestClientResponseException e) {
			throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error managing the status with " + managementStatusRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error managing the status with " + managementStatusRequest + " for " + sessionDetails, e, e);
		}
	}
	
	/**
	 * Not retried; it returns the ManagementResult produced by the server for the session.
	 */
	@Override
	public ManagementResult endManagement(EndManagementRequest endManagementRequest)
			throws ApiServiceException {
		ManagementSessionDetails sessionDetails = endManagementRequest.getSessionDetails();
		if(logger.isTraceEnabled()) { logger.trace("Running end management with " + endManagementRequest + " for " + sessionDetails); }
		Integer version = 1;
		try {
			MultiValueMap<String, Object> multiValueMap =  new LinkedMultiValueMap<String, Object>();
			multiValueMap.add("endManagementRequest", endManagementRequest);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);
			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
			String url = baseUrl + "/v" + version + "/endManagement";
			// POST, like managementStatus, because a result body is expected back.
			ManagementResult managementResult = restTemplate.postForObject(url, requestEntity, ManagementResult.class);
			if(logger.isTraceEnabled()) { logger.trace("Completed end management with " + endManagementRequest + " for " + sessionDetails); }
			return managementResult;
		} catch (RestClientResponseException e) {
			throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error ending the management with " + endManagementRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error ending the management with " + endManagementRequest + " for " + sessionDetails, e, e);
		}
	}

	/**
	 * Not retried; like startManagement it uses PUT and expects no body.
	 */
	@Override
	public void abortManagement(
			AbortManagementRequest abortManagementRequest)
			throws ApiServiceException {
		ManagementSessionDetails sessionDetails = abortManagementRequest.getSessionDetails();
		if(logger.isTraceEnabled()) { logger.trace("Running abort management with " + abortManagementRequest + " for " + sessionDetails); }
		Integer version = 1;
		try {
			MultiValueMap<String, Object> multiValueMap =  new LinkedMultiValueMap<String, Object>();
			multiValueMap.add("abortManagementRequest", abortManagementRequest);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);
			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
			String url = baseUrl + "/v" + version + "/abortManagement";
			restTemplate.put(url, requestEntity);
			if(logger.isTraceEnabled()) { logger.trace("Completed abort management with " + abortManagementRequest + " for " + sessionDetails); }
			return;
		} catch (RestClientResponseException e) {
			throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error aborting the management with " + abortManagementRequest + " for " + sessionDetails);
		} catch (RestClientException e) {
			throw new ManagementApiServiceException("Error aborting the management with " + abortManagementRequest + " for " + sessionDetails, e, e);
		}
	}
	
}
