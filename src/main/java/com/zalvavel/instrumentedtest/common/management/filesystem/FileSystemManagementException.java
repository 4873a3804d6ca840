package com.zalvavel.instrumentedtest.common.management.filesystem;

/**
 * Failure of a file system manager operation. Unchecked, so the path checks can throw it from any
 * method.
 */
public class FileSystemManagementException extends RuntimeException {

	public FileSystemManagementException(String message) {
		super(message);
	}

	public FileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
