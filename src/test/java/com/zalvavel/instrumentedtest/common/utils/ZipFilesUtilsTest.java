/*
 * Zips a file and a folder with ZipFilesUtils, unzips the result into a new folder and compares
 * the contents. It then checks how a non-zip file, a null array and an empty array are handled.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFilesUtilsTest {

	@TempDir
	Path tempDir;

	@Test
	void zipThenUnzipRestoresFilesAndFolders() throws Exception {
		Path file = Files.writeString(tempDir.resolve("top.txt"), "top");
		Path folder = Files.createDirectories(tempDir.resolve("dir"));
		Files.writeString(folder.resolve("inner.txt"), "inner");
		File zip = tempDir.resolve("out.zip").toFile();

		// The null between the arguments is skipped. The folder is stored under its own name, so
		// its file comes back as dir/inner.txt.
		ZipFilesUtils.zipFiles(zip, file.toFile(), null, folder.toFile());
		assertTrue(ZipFilesUtils.isValidZipFile(zip));

		Path out = tempDir.resolve("out");
		ZipFilesUtils.unzipFile(zip, out);
		assertEquals("top", Files.readString(out.resolve("top.txt")));
		assertEquals("inner", Files.readString(out.resolve("dir/inner.txt")));
	}

	@Test
	void invalidInputs() throws Exception {
		File notZip = Files.writeString(tempDir.resolve("plain.zip"), "not a zip").toFile();
		assertFalse(ZipFilesUtils.isValidZipFile(notZip));
		assertThrows(UtilsException.class, () -> ZipFilesUtils.unzipFile(notZip, tempDir.resolve("out")));

		File zip = tempDir.resolve("empty.zip").toFile();
		// The cast passes a null array itself, not an array holding one null element.
		assertThrows(UtilsException.class, () -> ZipFilesUtils.zipFiles(zip, (File[]) null));
		// documented: an empty array is accepted and adds nothing
		ZipFilesUtils.zipFiles(zip);
		// No entries were added, so the written file is not reported as a valid zip.
		assertFalse(ZipFilesUtils.isValidZipFile(zip));
	}
}
