package com.zalvavel.instrumentedtest.common.management.filesystem;

import java.io.File;
import java.nio.file.Path;

/**
 * File system manager. Creates and deletes files and directories, all kept under one root
 * directory.
 */
public interface IFileSystemManager {

	/**
	 * Return the root directory all managed files are kept under
	 * 
	 * @return path of the root directory
	 */
	Path acquireRootDirectory();

	/**
	 * Create a directory with the given name directly under the root directory
	 * 
	 * @param directoryName
	 *            name of the directory
	 * @return path of the created directory
	 * @throws FileSystemManagementException
	 *             thrown when failing to create the directory
	 */
	Path createDirectory(String directoryName) throws FileSystemManagementException;

	/**
	 * Create a directory with the given name under the given parent directory
	 * 
	 * @param parentDirectory
	 *            existing directory under the root directory
	 * @param directoryName
	 *            name of the directory
	 * @return path of the created directory
	 * @throws FileSystemManagementException
	 *             thrown when failing to create the directory
	 */
	Path createDirectory(Path parentDirectory, String directoryName) throws FileSystemManagementException;

	/**
	 * Delete the given directory and everything under it
	 * 
	 * @param directory
	 *            directory under the root directory, other than the root itself
	 * @throws FileSystemManagementException
	 *             thrown when failing to delete the directory
	 */
	void deleteDirectory(Path directory) throws FileSystemManagementException;

	/**
	 * Create a file with the given name directly under the root directory
	 * 
	 * @param fileName
	 *            name of the file
	 * @return the created file
	 * @throws FileSystemManagementException
	 *             thrown when failing to create the file
	 */
	File createFile(String fileName) throws FileSystemManagementException;

	/**
	 * Create a file with the given name under the given parent directory
	 * 
	 * @param parentDirectory
	 *            existing directory under the root directory
	 * @param fileName
	 *            name of the file
	 * @return the created file
	 * @throws FileSystemManagementException
	 *             thrown when failing to create the file
	 */
	File createFile(Path parentDirectory, String fileName) throws FileSystemManagementException;

	/**
	 * Delete the given file
	 * 
	 * @param file
	 *            file under the root directory
	 * @throws FileSystemManagementException
	 *             thrown when failing to delete the file
	 */
	void deleteFile(File file) throws FileSystemManagementException;

	/**
	 * Terminate the manager, removing the created files when set to reap them
	 */
	void terminate();
}
