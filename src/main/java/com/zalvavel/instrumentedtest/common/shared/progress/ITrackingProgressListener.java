/*
 * Callback that receives an integer progress value from a notification manager.
 */
package com.zalvavel.instrumentedtest.common.shared.progress;

public interface ITrackingProgressListener {

    void updateProgress(int progress);
}
