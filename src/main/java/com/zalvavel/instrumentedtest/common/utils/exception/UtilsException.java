package com.zalvavel.instrumentedtest.common.utils.exception;

/**
 * Utils exception, thrown by the utility classes when an operation fails
 *
 */
public class UtilsException extends Exception {

	public UtilsException(String message) {
		super(message);
	}

	public UtilsException(String message, Throwable e) {
		super(message, e);
	}
}
