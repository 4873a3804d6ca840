/*
 * Declares the calls a client makes to the XC test management endpoints: acquiring a management
 * id, starting management, fetching its test suite execution state, ending it for a result and
 * aborting it. Each call but the first takes its own request object from the xc request package.
 * Failures surface as ApiServiceException, whose getRestClientException keeps the underlying REST
 * client error.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.xc.StartManagementRequest;

import java.util.UUID;

/**
 * Client of the XC test management endpoints. Its request classes share their simple names with
 * the other clients' ones, so the imports decide which set applies.
 */
public interface IXcTestManagementApiService {

    /**
     * Takes no request, unlike the other four calls, and returns the id as a UUID.
     */
    UUID acquireManagementId() throws ApiServiceException;

    void startManagement(StartManagementRequest startManagementRequest) throws ApiServiceException;

    TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest) throws ApiServiceException;

    /**
     * Of the two ways to close a management, only this one returns a ManagementResult;
     * abortManagement returns nothing.
     */
    ManagementResult endManagement(EndManagementRequest endManagementRequest) throws ApiServiceException;

    void abortManagement(AbortManagementRequest abortManagementRequest) throws ApiServiceException;
}
