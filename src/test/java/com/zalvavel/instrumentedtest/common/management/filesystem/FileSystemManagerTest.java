/*
 * Exercises the fileSystemManager bean from the common and in-memory Spring contexts under a root
 * directory of its own. It covers creating and deleting files and directories, refusing paths
 * outside the root or equal to it, and removing the whole root on terminate. The root name reaches
 * the context through the filesystem.root.directory system property, which is set before the
 * context starts and cleared afterwards. The JUnit temporary folder outside serves as a location
 * that must never be written into.
 */
package com.zalvavel.instrumentedtest.common.management.filesystem;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class FileSystemManagerTest {

	@TempDir
	Path outside;

	@Test
	void createDeleteAndReapUnderTheRoot() {
		// A root of its own, shared with no other context
		System.setProperty("filesystem.root.directory", "filesystem-" + UUID.randomUUID());
		// try-with-resources closes the context even when an assertion fails.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml",
				"common-memory-context.xml")) {
			IFileSystemManager manager = context.getBean("fileSystemManager", IFileSystemManager.class);
			Path root = manager.acquireRootDirectory();
			assertTrue(Files.isDirectory(root));

			Path directory = manager.createDirectory("directory");
			File file = manager.createFile(directory, "file.txt");
			// The name given resolves under the directory passed in, which itself lies under the
			// root.
			assertEquals(root.resolve("directory/file.txt").toFile(), file);
			assertTrue(file.isFile());

			assertThrows(FileAlreadyExistFileSystemManagementException.class, () -> manager.createFile(directory, "file.txt"));
			assertThrows(PathNotUnderRootDirectoryFileSystemManagementException.class, () -> manager.createFile(outside, "file.txt"));
			assertThrows(PathIsRootDirectoryFileSystemManagementException.class, () -> manager.deleteDirectory(root));
			// Parent-directory segments are resolved before the root checks (both folders are in the temporary folder)
			String beside = "../" + outside.getFileName();
			// beside is a sibling of the root within the same parent, of the form
			// root/../name-of-outside. It therefore normalises to a path outside the root, even
			// though it is written as starting with the root path.
			assertThrows(PathNotUnderRootDirectoryFileSystemManagementException.class, () -> manager.deleteDirectory(root.resolve(beside)));
			// directory/.. normalises back to the root itself, so it must be refused as the root
			// rather than accepted as a subdirectory.
			assertThrows(PathIsRootDirectoryFileSystemManagementException.class, () -> manager.deleteDirectory(root.resolve("directory/..")));
			assertThrows(PathNotUnderRootDirectoryFileSystemManagementException.class, () -> manager.createFile(beside + "/file.txt"));
			assertThrows(PathNotUnderRootDirectoryFileSystemManagementException.class, () -> manager.createDirectory(directory, "../" + beside));
			assertTrue(Files.isDirectory(outside) && Files.isDirectory(root));
			// None of the refused calls may have created anything inside outside.
			assertEquals(0, outside.toFile().list().length);

			manager.deleteFile(file);
			assertFalse(file.exists());
			manager.deleteDirectory(directory);
			assertFalse(Files.exists(directory));

			// A file is left behind under the root to check that terminate removes the root even
			// when it is not empty.
			manager.createFile("left.txt");
			manager.terminate();
			assertFalse(Files.exists(root));
		} finally {
			System.clearProperty("filesystem.root.directory");
		}
	}
}
