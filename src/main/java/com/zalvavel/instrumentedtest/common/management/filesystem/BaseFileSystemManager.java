package com.zalvavel.instrumentedtest.common.management.filesystem;

import com.zalvavel.instrumentedtest.common.utils.FileManagementUtils;
import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base file system manager implementation. Manages the creation and deletion of files within a certain file system, and limits these operations within a root
 * directory. The creation of files and directories outside the designated root directory is not allowed.
 */
public abstract class BaseFileSystemManager implements IFileSystemManager {
	private static final Logger logger = LoggerFactory.getLogger(BaseFileSystemManager.class);

	/**
	 * One hook thread per instance. The constructor registers it and terminate unregisters it, so
	 * both calls must use this same thread object.
	 */
	private final Thread reapCreatedFilesThread = new ReapCreatedFilesThread();
	/**
	 * The constructor always overwrites this initial value. shouldReapOnExit is read only when
	 * reaping runs, so a subclass override decides at that point, not at registration.
	 */
	private boolean reapOnExit = true;
	protected Path rootDirectory;

	/**
	 * Create base file system manager for the sub-directory with the given name in the underlying file system and with option to indicate whether should
	 * remove created files on JVM exit
	 * 
	 * @param rootDirectoryName
	 *            sub-directory name
	 * @param reapOnExit
	 *            should remove created files on JVM exit
	 * @throws FileSystemManagementException
	 *             thrown when failing to initialize the manager
	 */
	public BaseFileSystemManager(String rootDirectoryName, boolean reapOnExit) throws FileSystemManagementException {
		this.reapOnExit = reapOnExit;
		// The root is created before the hook is registered, so if creation throws, this instance
		// leaves no hook behind. An existing root directory of that name is reused rather than
		// rejected.
		rootDirectory = createRootDirectory(rootDirectoryName);
		// The hook is registered even when reapOnExit is false; in that case it does nothing when
		// it runs.
		Runtime.getRuntime().addShutdownHook(reapCreatedFilesThread);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Path acquireRootDirectory() {
		return rootDirectory;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Path createDirectory(String directoryName) throws FileSystemManagementException {
		return createDirectory(rootDirectory, directoryName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Path createDirectory(Path parentDirectory, String directoryName) throws FileSystemManagementException {
		// Existence is checked before type, so a missing parent is reported as PathNotExist rather
		// than PathNotDirectory.
		assertPathUnderRootDirectory(parentDirectory);
		assertPathExist(parentDirectory);
		assertPathIsDirectory(parentDirectory);

		if (logger.isDebugEnabled()) {
			logger.debug("Creating directory " + directoryName + " under " + parentDirectory);
		}

		File newDirectory = new File(parentDirectory.toFile(), directoryName);
		assertPathUnderRootDirectory(newDirectory.toPath());

		// Unlike createFile, this returns an existing directory of the same name instead of
		// rejecting it.
		return createDirectory(directoryName, parentDirectory, newDirectory);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteDirectory(Path directory) throws FileSystemManagementException {
		assertPathUnderRootDirectory(directory);
		// The root itself can be removed only by reaping, never through this method.
		assertPathNotRootDirectory(directory);
		assertPathExist(directory);
		assertPathIsDirectory(directory);

		if (logger.isDebugEnabled()) {
			logger.debug("Deleting directory " + directory);
		}

		try {
			FileManagementUtils.removeFolder(directory);
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Failed to delete the directory " + directory, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File createFile(String fileName) throws FileSystemManagementException {
		return createFile(rootDirectory, fileName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public File createFile(Path parentDirectory, String fileName) throws FileSystemManagementException {
		assertPathUnderRootDirectory(parentDirectory);
		assertPathExist(parentDirectory);
		assertPathIsDirectory(parentDirectory);

		if (logger.isDebugEnabled()) {
			logger.debug("Creating file " + fileName + " under " + parentDirectory);
		}

		File newFile = new File(parentDirectory.toFile(), fileName);
		assertPathUnderRootDirectory(newFile.toPath());
		// Existing files are rejected here, not reused.
		if (newFile.exists()) {
			throw new FileAlreadyExistFileSystemManagementException("File with name " + fileName + " already exist under " + parentDirectory);
		}

		try {
			File createdFile = FileManagementUtils.createFile(newFile);

			if (logger.isTraceEnabled()) {
				logger.trace("Created file " + createdFile);
			}

			return createdFile;
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Error creating the file " + fileName + " under " + parentDirectory, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteFile(File file) throws FileSystemManagementException {
		Path filePath = file.toPath();
		assertPathUnderRootDirectory(filePath);
		assertPathExist(filePath);
		assertPathIsFile(filePath);

		if (logger.isDebugEnabled()) {
			logger.debug("Deleting file " + file);
		}

		try {
			FileManagementUtils.removeFile(filePath.toFile());
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Failed to delete the file " + filePath, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void terminate() {
		// The hook is unregistered first so reaping does not run a second time at JVM exit.
		// removeShutdownHook throws IllegalStateException if the JVM is already shutting down.
		Runtime.getRuntime().removeShutdownHook(reapCreatedFilesThread);

		reapCreatedFiles();
	}

	/**
	 * Return the underlying file system
	 * @return the underlying file system
	 */
	protected abstract File getFileSystem();

	/**
	 * Check whether should future created files should be removed on JVM exit
	 * 
	 * @return should remove created files
	 */
	protected boolean shouldReapOnExit() {
		return reapOnExit;
	}

	/**
	 * Create the file that serves as the root of this file system manager
	 * 
	 * @param directoryName
	 *            root directory name to create
	 * @return path of the created root directory
	 * @throws FileSystemManagementException
	 *             if failed to create the root directory
	 */
	protected Path createRootDirectory(String directoryName) throws FileSystemManagementException {
		File fileSystem = getFileSystem();
		Path fileSystemPath = fileSystem.toPath();
		// Files.isDirectory is also false for a missing path. With this order, a missing file
		// system fails as PathNotDirectory, and the existence check below cannot fail.
		assertPathIsDirectory(fileSystemPath);
		assertPathExist(fileSystemPath);

		if (logger.isDebugEnabled()) {
			logger.debug("Creating root directory " + directoryName);
		}

		File newDirectory = new File(fileSystem, directoryName);

		return createDirectory(directoryName, fileSystemPath, newDirectory);
	}

	/**
	 * Create the given directory by this name
	 * 
	 * @param directoryName
	 *            name of the created directory
	 * @param parentDirectory
	 *            path of parent directory
	 * @param directory
	 *            the path of the requested directory
	 * @return path of the created directory
	 */
	protected Path createDirectory(String directoryName, Path parentDirectory, File directory) {
		// An existing directory is returned as is, which makes creation idempotent. An existing
		// non-directory with that name is an error.
		if (directory.exists()) {
			if (directory.isDirectory()) {
				return directory.toPath();
			} else {
				throw new FileAlreadyExistFileSystemManagementException("File with name " + directoryName + " already exist under " + parentDirectory);
			}
		}

		try {
			return FileManagementUtils.createFolder(directory.toPath());
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Error creating the directory " + directoryName + " under " + parentDirectory, e);
		}
	}

	/**
	 * Assert the given path is not equal to the designated root directory
	 * 
	 * @param path
	 *            path to check
	 */
	protected void assertPathNotRootDirectory(Path path) {
		if (path.normalize().equals(rootDirectory)) {
			throw new PathIsRootDirectoryFileSystemManagementException("Path " + path + " is root directory " + rootDirectory);
		}
	}

	/**
	 * Assert the path exists
	 * 
	 * @param path
	 *            path to check
	 * @throws FileSystemManagementException
	 *             thrown when the given path does not exist
	 */
	protected void assertPathExist(Path path) throws FileSystemManagementException {
		if (!Files.exists(path)) {
			throw new PathNotExistFileSystemManagementException("Path " + path + " does not exist");
		}
	}

	/**
	 * Asset the path is under the designated root directory
	 * 
	 * @param path
	 *            path to check
	 * @throws FileSystemManagementException
	 *             thrown when the given path is not a sub-path of the designated root directory
	 */
	protected void assertPathUnderRootDirectory(Path path) throws FileSystemManagementException {
		// Path.startsWith compares whole name elements of the normalized path. With root /tmp/a,
		// /tmp/a/x passes, and /tmp/ab/x and /tmp/a/../b are rejected.
		if (!path.normalize().startsWith(rootDirectory)) {
			throw new PathNotUnderRootDirectoryFileSystemManagementException("Path " + path + " is not located under root directory " + rootDirectory);
		}
	}

	/**
	 * Assert the given path is a directory
	 * 
	 * @param path
	 *            path to check
	 */
	protected void assertPathIsDirectory(Path path) {
		if (!Files.isDirectory(path)) {
			throw new PathNotDirectoryFileSystemManagementException("Path " + path + " is not a directory");
		}
	}

	/**
	 * Assert the given path is a file
	 * 
	 * @param path
	 *            path to check
	 */
	protected void assertPathIsFile(Path path) {
		if (!Files.isRegularFile(path)) {
			throw new PathNotFileFileSystemManagementException("Path " + path + " is not a file");
		}
	}

	/**
	 * Remove all remaining files and directories under the designated root directory
	 */
	private void reapCreatedFiles() {
		// The flag is checked at reap time, so terminate and the shutdown hook both honour it.
		if (!shouldReapOnExit()) {
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Started reaping created files");
		}

		try {
			// Failure is only logged. terminate declares no exceptions, and the hook thread has no
			// caller to handle one.
			FileManagementUtils.removeFolder(rootDirectory);
		} catch (UtilsException e) {
			logger.warn("Can't reap created root directory " + rootDirectory);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Finished reaping created files");
		}
	}

	/**
	 * Shutdown hook thread - deletes all remaining files and directories under the designated root directory
	 */
	private class ReapCreatedFilesThread extends Thread {

		@Override
		public void run() {
			reapCreatedFiles();
		}
	}
}
