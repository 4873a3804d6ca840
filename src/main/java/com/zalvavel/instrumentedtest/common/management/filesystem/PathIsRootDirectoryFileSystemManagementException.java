package com.zalvavel.instrumentedtest.common.management.filesystem;

/**
 * Thrown when a path is the root directory itself.
 */
public class PathIsRootDirectoryFileSystemManagementException extends FileSystemManagementException {

	public PathIsRootDirectoryFileSystemManagementException(String message) {
		super(message);
	}
}
