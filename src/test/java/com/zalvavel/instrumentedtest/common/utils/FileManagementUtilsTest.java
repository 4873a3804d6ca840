/*
 * Exercises FileManagementUtils creation and removal of files and folders inside a JUnit temporary
 * folder, including the calls that must fail. It then checks how a file extension is extracted
 * from a path.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileManagementUtilsTest {

	@TempDir
	Path tempDir;

	@Test
	void createAndRemoveFilesAndFolders() throws Exception {
		// The missing parent folders a/b are created along with the file.
		File file = FileManagementUtils.createFile(tempDir.resolve("a/b"), "f.txt");
		assertTrue(file.isFile());
		assertEquals(tempDir.resolve("a/b/f.txt"), file.toPath());
		assertThrows(UtilsException.class, () -> FileManagementUtils.createFile(file)); // already exists

		FileManagementUtils.removeFile(file);
		assertFalse(file.exists());
		FileManagementUtils.removeFile(file); // a missing file is not an error

		Path folder = tempDir.resolve("x/y");
		assertEquals(folder, FileManagementUtils.createFolder(folder));
		assertEquals(folder, FileManagementUtils.createFolder(folder)); // existing folder is fine
		Files.writeString(folder.resolve("inner.txt"), "data");
		// removeFile on a folder throws when the folder is not empty; x still holds y and
		// inner.txt.
		assertThrows(UtilsException.class, () -> FileManagementUtils.removeFile(tempDir.resolve("x").toFile())); // not empty
		// removeFolder takes out the whole tree, but it throws when the folder no longer exists.
		FileManagementUtils.removeFolder(tempDir.resolve("x"));
		assertFalse(Files.exists(tempDir.resolve("x")));
		assertThrows(UtilsException.class, () -> FileManagementUtils.removeFolder(tempDir.resolve("x")));
	}

	@Test
	void extractFileExtensionTakesTextFromLastDot() {
		// Only the text from the last dot onward counts, so a dot in a folder name is ignored. A
		// name with no dot, or null, gives an empty string.
		assertEquals(".gz", FileManagementUtils.extractFileExtension("dir.v1/a.tar.gz"));
		assertEquals("", FileManagementUtils.extractFileExtension("noext"));
		assertEquals("", FileManagementUtils.extractFileExtension(null));
	}
}
