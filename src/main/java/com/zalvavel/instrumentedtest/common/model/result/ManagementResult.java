/*
 * Plain pair of management id and progress status. The no-argument constructor and setters let it
 * be built field by field, and the two-argument constructor builds it in one step.
 */
package com.zalvavel.instrumentedtest.common.model.result;

import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import java.io.Serializable;
import java.util.UUID;

/**
 * What the management service answers when a management ends: the management id and its final
 * progress status.
 */
public class ManagementResult implements Serializable {

    private UUID managementId;
    private ProgressStatus progressStatus;

    public ManagementResult() {
    }

    /**
     * Neither argument is checked; null values are stored as given and print as null in toString.
     */
    public ManagementResult(UUID managementId, ProgressStatus progressStatus) {
        this.managementId = managementId;
        this.progressStatus = progressStatus;
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(UUID managementId) {
        this.managementId = managementId;
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    @Override
    public String toString() {
        return "ManagementResult{" +
                "managementId=" + managementId +
                ", progressStatus=" + progressStatus +
                '}';
    }

}
