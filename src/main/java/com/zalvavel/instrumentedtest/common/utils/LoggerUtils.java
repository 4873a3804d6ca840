/*
 * Logs a warning on the given logger, adding the cause's stack trace only when debug is enabled on
 * that logger.
 */
package com.zalvavel.instrumentedtest.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggerUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(LoggerUtils.class);

    private LoggerUtils() {
    }

    public static void debugWarn(Logger currentLogger, String description, Throwable cause) {
        if (currentLogger.isDebugEnabled()) {
            currentLogger.warn(description, cause);
        } else {
            currentLogger.warn(description);
        }
    }
}
