package com.zalvavel.instrumentedtest.common.model.state;

/**
 * Progress of an execution. ENDED, FAILED and CANCELED are final (see ProgressStatusUtils).
 */
public enum ProgressStatus {
    CREATED,
    RUNNING,
    ENDED,
    FAILED,
    CANCELED
}
