/*
 * A listener that only writes each progress value to the trace log and otherwise ignores it.
 */
package com.zalvavel.instrumentedtest.common.shared.progress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTrackingProgressListener implements ITrackingProgressListener {
    
    private static final Logger logger = LoggerFactory.getLogger(DefaultTrackingProgressListener.class);

    @Override
    public void updateProgress(int progress) {
        // The guard skips building the message when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Notified on progress update of " + progress);
        }
    }
}
