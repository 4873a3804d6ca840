package com.zalvavel.instrumentedtest.common.model.utils;

import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; the private constructor stops instantiation.
 */
public final class ProgressStatusUtils {

    private static final Logger logger = LoggerFactory.getLogger(ProgressStatusUtils.class);

    private ProgressStatusUtils() {
    }

    /**
     * If test execution has finished (one of ENDED / FAILED / CANCELED)
     *
     * @return true if test execution has finished and false otherwise
     */
    public static boolean isProgressFinishedByServer(ProgressStatus progressStatus) {
        // Any status not listed here counts as unfinished, and null yields false.
        return progressStatus == ProgressStatus.ENDED || progressStatus == ProgressStatus.FAILED || progressStatus == ProgressStatus.CANCELED;
    }
}
