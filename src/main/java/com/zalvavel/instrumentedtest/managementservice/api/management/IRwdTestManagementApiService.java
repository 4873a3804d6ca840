/*
 * Contract for the RWD test management client, using the same lifecycle as the ADB client with
 * request types from the rwd package. A caller obtains a management id, starts a run, reads its
 * TestSuiteExecutionState, and then either ends it to receive a ManagementResult or aborts it.
 * Every operation reports failures as ApiServiceException.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.AbortManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.rwd.StartManagementRequest;

import java.util.UUID;

public interface IRwdTestManagementApiService {

    UUID acquireManagementId() throws ApiServiceException;

    void startManagement(StartManagementRequest startManagementRequest) throws ApiServiceException;

    /**
     * Returns the run's current state, so it can be called repeatedly while a run is in progress.
     */
    TestSuiteExecutionState managementStatus(ManagementStatusRequest managementStatusRequest) throws ApiServiceException;

    ManagementResult endManagement(EndManagementRequest endManagementRequest) throws ApiServiceException;

    void abortManagement(AbortManagementRequest abortManagementRequest) throws ApiServiceException;
}
