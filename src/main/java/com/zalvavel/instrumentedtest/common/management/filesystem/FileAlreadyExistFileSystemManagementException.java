package com.zalvavel.instrumentedtest.common.management.filesystem;

/**
 * Thrown when a file or directory of the requested name already exists.
 */
public class FileAlreadyExistFileSystemManagementException extends FileSystemManagementException {

	public FileAlreadyExistFileSystemManagementException(String message) {
		super(message);
	}
}
