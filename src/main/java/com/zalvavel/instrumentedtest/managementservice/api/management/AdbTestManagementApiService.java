/*
 * Client side of the ADB test management HTTP API, turning each lifecycle call into one REST
 * request under "/itms/api/management/test/adb/v1". The calls are acquiring a management id,
 * starting a run with an APK zip upload, polling status, ending with a result, and aborting. Every
 * call shares the inherited base URL and RestTemplate, sends multipart form data except the id
 * request, and converts Spring client failures into ManagementApiServiceException. Only the id and
 * status calls are retried, because they carry @Retryable.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.common.webcomm.client.rest.BaseRestClient;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.InternalStartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;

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

class AdbTestManagementApiService extends BaseRestClient implements IAdbTestManagementApiService {

    private static final Logger logger = LoggerFactory.getLogger(AdbTestManagementApiService.class);

    /**
     * Appended to whatever root URL is supplied, both in the public constructor and in setBaseUrl,
     * so callers always pass the bare root.
     */
    private static final String MAPPING_URL = "/itms/api/management/test/adb";

    private AdbTestManagementApiService() {
        super(null);
    }

    /**
     * A root of "B" becomes the stored base "B/itms/api/management/test/adb", to which each method
     * adds "/v1/<operation>".
     */
    public AdbTestManagementApiService(String baseUrl, RestTemplate restTemplate) {
        super(baseUrl + MAPPING_URL, restTemplate);
    }

    /**
     * Adds the mapping suffix again, so passing a URL that already ends in MAPPING_URL would
     * produce the path twice.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl + MAPPING_URL);
    }

    /**
     * With Spring Retry enabled on a proxied bean, an ApiServiceException triggers up to 3
     * attempts in total, waiting 3000 ms between them; the final failure propagates to the caller.
     */
    @Override
    @Retryable(include = ApiServiceException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public UUID acquireManagementId() throws ApiServiceException {

        if (logger.isTraceEnabled()) {
            logger.trace("Running acquire management id");
        }

        // Placed in the path as "/v" + version, so 1 yields the "/v1" segment shared by all five
        // operations.
        Integer version = 1;


        try {
            String url = baseUrl + "/v" + version + "/acquireManagementId";
            // Plain GET with no body; the response body is converted straight into a UUID.
            UUID managementId = restTemplate.getForObject(url, UUID.class);

            if (logger.isTraceEnabled()) {
                logger.trace("Completed acquire management id " + managementId);
            }

            return managementId;

        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                "Error acquiring the management id");

        } catch (RestClientException e) {
            // Reached for failures with no HTTP response, such as connection or conversion errors;
            // the cause is passed as both arguments, as in every method here.
            throw new ManagementApiServiceException("Error acquiring the management id", e, e);
        }
    }

    /**
     * Not annotated for retry, so a failed upload is reported after one attempt.
     */
    @Override
    public void startManagement(StartManagementRequest startManagementRequest) throws ApiServiceException {

        ManagementSessionDetails sessionDetails = startManagementRequest.getSessionDetails();

        if (logger.isTraceEnabled()) {
            logger.trace("Running start management with " + startManagementRequest + " for " + sessionDetails);
        }

        Integer version = 1;


        try {

            // Copies every part of the public request except the APK zip, which travels as its own
            // multipart part below.
            InternalStartManagementRequest internalStartManagementRequest = new InternalStartManagementRequest(
                sessionDetails,
                startManagementRequest.getManagementSettings(),
                startManagementRequest.getUserSettings(),
                startManagementRequest.getApkFilesNameDetails(),
                startManagementRequest.getDevicesDetails(),
                startManagementRequest.getTestExecutionDetails(),
                startManagementRequest.getInstallationDetails(),
                startManagementRequest.getPreExecutionDetails(),
                startManagementRequest.getPostExecutionDetails(),
                startManagementRequest.getTestExecutionParameters(),
                startManagementRequest.getNetworkEmulationDetails(),
                startManagementRequest.getVitalsMonitoringDetails());

            // Prepare multipart request
            Resource resource = new FileSystemResource(startManagementRequest.getApkZipFile());

            // Each key becomes a multipart field name; this request carries two parts, the
            // JSON-encodable request object and the file.
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
            multiValueMap.add("startManagementRequest", internalStartManagementRequest);
            multiValueMap.add("apkZipFile", resource);

            HttpHeaders headers = new HttpHeaders();
            // The multipart content type makes RestTemplate's form converter encode the map as
            // separate parts instead of a single JSON body.
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);

            String url = baseUrl + "/v" + version + "/startManagement";
            // PUT returns nothing, so success is only signalled by the absence of an exception.
            restTemplate.put(url, requestEntity);

            if (logger.isTraceEnabled()) {
                logger.trace("Completed start management with " + startManagementRequest + " for " + sessionDetails);
            }

        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                "Error starting the management with " + startManagementRequest + " for " + sessionDetails);

        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error starting the management with " + startManagementRequest + " for " + sessionDetails, e, e);
        }
    }

    /**
     * Retried like acquireManagementId, since polling status can be repeated without effect on the
     * run.
     */
    @Override
    @Retryable(include = ApiServiceException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest) throws ApiServiceException {

        ManagementSessionDetails sessionDetails = managementStatusRequest.getSessionDetails();

        if (logger.isTraceEnabled()) {
            logger.trace("Running management status with " + managementStatusRequest + " for " + sessionDetails);
        }

        Integer version = 1;

        try {
            // Prepare multipart request
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
            // Only one part here; the multipart form is kept so every management call has the same
            // request shape.
            multiValueMap.add("managementStatusRequest", managementStatusRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
            String url = baseUrl + "/v" + version + "/managementStatus";
            // POST is used so the request can carry a body, and the response is deserialized into
            // the current execution state.
            TestSuiteExecutionState testSuiteExecutionState =
                restTemplate.postForObject(url, requestEntity, TestSuiteExecutionState.class);

            if (logger.isTraceEnabled()) {
                logger.trace("Completed management status with " + managementStatusRequest + " for " + sessionDetails);
            }

            return testSuiteExecutionState;

        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                "Error managing the status with " + managementStatusRequest + " for " + sessionDetails);

        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error managing the status with " + managementStatusRequest + " for " + sessionDetails, e, e);
        }
    }

    /**
     * Not retried; the server's final outcome for the run is returned as a ManagementResult.
     */
    @Override
    public ManagementResult endManagement(EndManagementRequest endManagementRequest) throws ApiServiceException {

        ManagementSessionDetails sessionDetails = endManagementRequest.getSessionDetails();

        if (logger.isTraceEnabled()) {
            logger.trace("Running end management with " + endManagementRequest + " for " + sessionDetails);
        }

        Integer version = 1;

        try {

            // Prepare multipart request
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
            multiValueMap.add("endManagementRequest", endManagementRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
            String url = baseUrl + "/v" + version + "/endManagement";
            // POST with the end request as the only part; the response body becomes the result
            // returned to the caller.
            ManagementResult managementResult = restTemplate.postForObject(url, requestEntity, ManagementResult.class);

            if (logger.isTraceEnabled()) {
                logger.trace("Completed end management with " + endManagementRequest + " for " + sessionDetails);
            }

            return managementResult;

        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                "Error ending the management with " + endManagementRequest + " for " + sessionDetails);
        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error ending the management with " + endManagementRequest + " for " + sessionDetails, e, e);
        }
    }

    /**
     * Not retried, and like startManagement it returns no body.
     */
    @Override
    public void abortManagement(AbortManagementRequest abortManagementRequest) throws ApiServiceException {

        ManagementSessionDetails sessionDetails = abortManagementRequest.getSessionDetails();

        if (logger.isTraceEnabled()) {
            logger.trace("Running abort management with " + abortManagementRequest + " for " + sessionDetails);
        }

        Integer version = 1;

        try {

            // Prepare multipart request
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
            multiValueMap.add("abortManagementRequest", abortManagementRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(multiValueMap, headers);
            String url = baseUrl + "/v" + version + "/abortManagement";
            // PUT with the abort request as the only part; any response body is ignored.
            restTemplate.put(url, requestEntity);

            if (logger.isTraceEnabled()) {
                logger.trace("Completed abort management with " + abortManagementRequest + " for " + sessionDetails);
            }

        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                "Error aborting the management with " + abortManagementRequest + " for " + sessionDetails);

        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error aborting the management with " + abortManagementRequest + " for " + sessionDetails, e, e);
        }
    }
}
