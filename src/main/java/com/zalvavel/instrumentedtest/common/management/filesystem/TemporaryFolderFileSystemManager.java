package com.zalvavel.instrumentedtest.common.management.filesystem;

import java.io.File;

/**
 * File system manager whose file system is the temporary folder (java.io.tmpdir).
 */
public class TemporaryFolderFileSystemManager extends BaseFileSystemManager {

	public TemporaryFolderFileSystemManager(String rootDirectoryName, boolean reapOnExit) throws FileSystemManagementException {
		super(rootDirectoryName, reapOnExit);
	}

	/**
	 * Called from the base constructor, so it reads no field of this class.
	 */
	@Override
	protected File getFileSystem() {
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
