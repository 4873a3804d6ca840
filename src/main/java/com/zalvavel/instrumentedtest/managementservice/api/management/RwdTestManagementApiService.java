/*
 * Calls a remote test-management endpoint over REST, with one method for each operation. Each
 * method builds a versioned URL under the stored base URL and sends its request through the shared
 * RestTemplate. Acquiring an id is a GET. Start, status, end and abort send multipart forms, and
 * start also uploads a jar zip file. Status and end return decoded bodies, while start and abort
 * use PUT and return nothing. Error responses are turned into exceptions by ApiExceptionHandler,
 * and other client failures are wrapped directly, so callers only see
 * ManagementApiServiceException.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.common.webcomm.client.rest.BaseRestClient;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.InternalStartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest;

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
 * Package-private, so clients are obtained through the provider interface. The inherited baseUrl
 * and restTemplate fields are used by every method, and baseUrl always carries the MAPPING_URL
 * suffix.
 */
class RwdTestManagementApiService extends BaseRestClient implements IRwdTestManagementApiService {

    private static final Logger logger = LoggerFactory.getLogger(RwdTestManagementApiService.class);

    /**
     * Appended by both the constructor and setBaseUrl, so every endpoint path below is relative to
     * this prefix.
     */
    private static final String MAPPING_URL = "/itms/api/management/test/selenium";

    @SuppressWarnings("unused")
	private RwdTestManagementApiService() {
        super(null);
    }

    /**
     * The caller passes only the root: for a root "R", the stored base becomes
     * "R/itms/api/management/test/selenium".
     */
    public RwdTestManagementApiService(String baseUrl, RestTemplate restTemplate) {
        super(baseUrl + MAPPING_URL, restTemplate);
    }

    /**
     * Re-appends the suffix, so callers pass the same root form as to the constructor. Passing an
     * already-suffixed URL would store the suffix twice.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl + MAPPING_URL);
    }

    /**
     * Spring Retry applies this only when the call goes through a retry-enabled proxy. It makes
     * three attempts in total, 3000 ms apart, on ApiServiceException, and the exception from the
     * third failure propagates to the caller.
     */
    @Override
    @Retryable(include = ApiServiceException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public UUID acquireManagementId() throws ApiServiceException {
        if (logger.isTraceEnabled())
            logger.trace("Running acquire management id");

        // Produces the "/v1" path segment. Every method pins its own version, so one operation can
        // change version without affecting the others.
        Integer version = 1;

        try {
            // For a stored base "B", the request goes to "B/v1/acquireManagementId".
            String url = this.baseUrl + "/v" + version + "/acquireManagementId";
            // The response body is converted to UUID by the template's message converters.
            UUID managementId = restTemplate.getForObject(url, UUID.class);

            if (logger.isTraceEnabled())
                logger.trace("Completed acquire management id " + managementId);

            return managementId;
        }
        catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                    "Error acquiring the management id");
        }
        catch (RestClientException e) {
            // Reached for failures with no error response, such as connection or conversion
            // errors.
            throw new ManagementApiServiceException("Error acquiring the management id", e, e);
        }
    }

    @Override
    public void startManagement(StartManagementRequest startManagementRequest) throws ApiServiceException {
        // Read before the try block so the error messages in both catch blocks can name the
        // session.
        ManagementSessionDetails sessionDetails = startManagementRequest.getSessionDetails();

        if (logger.isTraceEnabled())
            logger.trace("Running start management with " + startManagementRequest + " for " + sessionDetails);

        Integer version = 1;

        try {

            // Carries every field of the incoming request except the jar zip file, which travels
            // as its own multipart part.
            InternalStartManagementRequest internalStartManagementRequest = new InternalStartManagementRequest(sessionDetails, startManagementRequest.getManagementSettings(),
                    startManagementRequest.getUserSettings(),
                    startManagementRequest.getJarFilesNameDetails(),
                    startManagementRequest.getDevicesDetails(),
                    startManagementRequest.getTestExecutionDetails(),
                    startManagementRequest.getInstallationDetails(),
                    startManagementRequest.getPreExecutionDetails(),
                    startManagementRequest.getPostExecutionDetails(),
                    startManagementRequest.getNetworkEmulationDetails(),
                    startManagementRequest.getVitalsMonitoringDetails());

            // Wraps the file so the form writer streams its content as a file part.
            Resource resource = new FileSystemResource(startManagementRequest.getJarZipFile());

            // LinkedMultiValueMap keeps insertion order, so the request part is written before the
            // file part. Each key becomes one form part name that the server side must expect.
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
            multiValueMap.add("startManagementRequest", internalStartManagementRequest);
            multiValueMap.add("jarZipFile", resource);

            HttpHeaders headers = new HttpHeaders();
            // The multipart content type makes the form converter write each map entry as a
            // separate part. Non-resource values are serialized by the template's converters.
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

            String url = this.baseUrl + "/v" + version + "/startManagement";
            // PUT returns no body, so success means only that no exception was thrown.
            restTemplate.put(url, requestEntity);

            if (logger.isTraceEnabled())
                logger.trace("Completed start management with " + startManagementRequest + " for " + sessionDetails);

        }
        catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                    "Error starting the management with " + startManagementRequest + " for " + sessionDetails);
        }
        catch (RestClientException e) {
            throw new ManagementApiServiceException("Error starting the management with " + startManagementRequest + " for " + sessionDetails, e, e);
        }
    }

    /**
     * Retried like acquireManagementId: three attempts, 3000 ms apart, when invoked through a
     * retry proxy.
     */
    @Override
    @Retryable(include = ApiServiceException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest) throws ApiServiceException {
        ManagementSessionDetails sessionDetails = managementStatusRequest.getSessionDetails();

        if (logger.isTraceEnabled())
            logger.trace("Running management status with " + managementStatusRequest + " for " + sessionDetails);

        Integer version = 1;

        try {
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
            // Same multipart form as the other calls, but with a single request part and no file.
            multiValueMap.add("managementStatusRequest", managementStatusRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

            String url = this.baseUrl + "/v" + version + "/managementStatus";
            // Posts the form and decodes the response body into the execution state.
            TestSuiteExecutionState testSuiteExecutionState = restTemplate.postForObject(url, requestEntity, TestSuiteExecutionState.class);

            if (logger.isTraceEnabled())
                logger.trace("Completed management status with " + managementStatusRequest + " for " + sessionDetails);

            return testSuiteExecutionState;
        }
        catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                    "Error managing the status with " + managementStatusRequest + " for " + sessionDetails);
        }
        catch (RestClientException e) {
            throw new ManagementApiServiceException("Error managing the status with " + managementStatusRequest + " for " + sessionDetails, e, e);
        }
    }

    /**
     * Not annotated for retry, so a failed end call surfaces to the caller on the first error.
     */
    @Override
    public ManagementResult endManagement(EndManagementRequest endManagementRequest) throws ApiServiceException {
        ManagementSessionDetails sessionDetails = endManagementRequest.getSessionDetails();

        if (logger.isTraceEnabled())
            logger.trace("Running end management with " + endManagementRequest + " for " + sessionDetails);

        Integer version = 1;

        try {
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
            multiValueMap.add("endManagementRequest", endManagementRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

            String url = this.baseUrl + "/v" + version + "/endManagement";
            // Posts the end request and decodes the response body as the management result.
            ManagementResult managementResult = restTemplate.postForObject(url, requestEntity, ManagementResult.class);

            if (logger.isTraceEnabled())
                logger.trace("Completed end management with " + endManagementRequest + " for " + sessionDetails);

            return managementResult;
        }
        catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                    "Error ending the management with " + endManagementRequest + " for " + sessionDetails);
        }
        catch (RestClientException e) {
            throw new ManagementApiServiceException("Error ending the management with " + endManagementRequest +  " for " + sessionDetails, e, e);
        }
    }

    /**
     * Like startManagement, uses PUT with no response body and has no retry.
     */
    @Override
    public void abortManagement(AbortManagementRequest abortManagementRequest) throws ApiServiceException {
        ManagementSessionDetails sessionDetails = abortManagementRequest.getSessionDetails();

        if (logger.isTraceEnabled())
            logger.trace("Running abort management with " + abortManagementRequest + " for " + sessionDetails);

        Integer version = 1;

        try {
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
            multiValueMap.add("abortManagementRequest", abortManagementRequest);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMap, headers);

            String url = this.baseUrl + "/v" + version + "/abortManagement";
            restTemplate.put(url, requestEntity);

            if (logger.isTraceEnabled())
                logger.trace("Completed abort management with " + abortManagementRequest + " for " + sessionDetails);

        }
        catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class,
                    "Error aborting the management with " + abortManagementRequest + " for " + sessionDetails);
        }
        catch (RestClientException e) {
            throw new ManagementApiServiceException("Error aborting the management with " + abortManagementRequest + " for " + sessionDetails, e, e);
        }
    }

}
