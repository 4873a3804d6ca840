package com.zalvavel.instrumentedtest.common.utils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for thread interruption and sleeping.
 *
 */
public final class ThreadUtils {

	private static final Logger logger = LoggerFactory.getLogger(ThreadUtils.class);

	private ThreadUtils() {
		// private constructor to prevent this class instances
	}

	/**
	 * Restores the interrupt status of the current thread, after an InterruptedException was
	 * caught and not re-thrown.
	 */
	public static void markThreadAsInterrupted() {
		Thread.currentThread().interrupt();
	}

	/**
	 * Cancels the given future, interrupting the thread that runs it.
	 * 
	 * @param future the future of the execution to interrupt
	 * @param cancelMessage logged before canceling
	 * @param failureMessage logged as a warning when the future could not be canceled (e.g. it has
	 *            already completed)
	 */
	public static void interruptThreadExecution(Future<?> future, String cancelMessage, String failureMessage) {
		if (logger.isInfoEnabled()) {
			logger.info(cancelMessage);
		}

		if (!future.cancel(true)) {
			logger.warn(failureMessage);
		}
	}

	/**
	 * Sleeps the given milliseconds.
	 * 
	 * @param millis the milliseconds to sleep
	 * @throws InterruptedException if the thread is interrupted while sleeping
	 */
	public static void sleepWithInterruptionException(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	/**
	 * Sleeps the given duration in the given time unit.
	 * 
	 * @param duration the duration to sleep
	 * @param timeUnit the time unit of the duration
	 * @throws InterruptedException if the thread is interrupted while sleeping
	 */
	public static void sleepWithInterruptionException(Long duration, TimeUnit timeUnit) throws InterruptedException {
		timeUnit.sleep(duration);
	}
}
