/*
 * Contract for a registry of progress listeners, each of which is told every reported progress
 * value.
 */
package com.zalvavel.instrumentedtest.common.shared.progress;

public interface IProgressNotificationManager {

    void addProgressListener(ITrackingProgressListener progressListener);

    void removeProgressListener(ITrackingProgressListener progressListener);

    void reportProgress(int progress);
}
