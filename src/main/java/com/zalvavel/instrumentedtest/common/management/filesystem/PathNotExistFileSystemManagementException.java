package com.zalvavel.instrumentedtest.common.management.filesystem;

/**
 * Thrown when a path does not exist.
 */
public class PathNotExistFileSystemManagementException extends FileSystemManagementException {

	public PathNotExistFileSystemManagementException(String message) {
		super(message);
	}
}
