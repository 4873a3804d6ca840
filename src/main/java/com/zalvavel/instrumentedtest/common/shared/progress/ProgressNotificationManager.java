/*
 * Keeps a synchronized list of progress listeners and passes each reported value to the listeners
 * registered at that moment, in the order they were added. Adding skips a listener already present
 * by equals, and removing an absent one leaves the list unchanged.
 */
package com.zalvavel.instrumentedtest.common.shared.progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProgressNotificationManager implements IProgressNotificationManager {
    
    private static final Logger logger = LoggerFactory.getLogger(ProgressNotificationManager.class);

    private List<ITrackingProgressListener> progressListeners;

    ProgressNotificationManager() {
        progressListeners = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public void addProgressListener(ITrackingProgressListener progressListener) {
        // For example, adding the same listener twice leaves one entry, so it is notified once per
        // report.
        if (!progressListeners.contains(progressListener)) {
            if (logger.isTraceEnabled()) {
                logger.trace("Adding tracking progress listener " + progressListener);
            }
            progressListeners.add(progressListener);
        }
    }

    @Override
    public void removeProgressListener(ITrackingProgressListener progressListener) {
        if (logger.isTraceEnabled()) logger.trace("Removing progress listener " + progressListener);
        progressListeners.remove(progressListener);
    }

    @Override
    public void reportProgress(int progress) {
        // A copy is iterated, so a listener added or removed meanwhile does not break the loop.
        for (ITrackingProgressListener progressListener : new ArrayList<>(progressListeners)) {
            if (logger.isTraceEnabled()) {
                logger.trace("Notifying tracking progress listener " + progressListener + " on progress " + progress);
            }
            // A listener that throws ends the loop and the exception reaches the caller of
            // reportProgress, so the listeners after it miss that value.
            progressListener.updateProgress(progress);
        }
    }
}
