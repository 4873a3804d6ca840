/*
 * Loads one classpath text resource through a Spring DefaultResourceLoader in three forms: as
 * bytes, as a string and as a temporary file. It also checks that each of the three loaders
 * reports a missing resource as UtilsException.
 */
package com.zalvavel.instrumentedtest.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;

class ResourceManagementUtilsTest {

	private static final String RESOURCE = "classpath:utils/sample.txt";
	private final ResourceLoader loader = new DefaultResourceLoader();

	@Test
	void loadsResourceAsBytesStringAndTemporaryFile() throws Exception {
		// The expected content includes the trailing newline of the resource file.
		assertArrayEquals("hello resource\n".getBytes(StandardCharsets.US_ASCII), ResourceManagementUtils.loadResourceAsByteArray(loader, RESOURCE));
		assertEquals("hello resource\n", ResourceManagementUtils.loadResourceAsString(loader, RESOURCE));

		File file = ResourceManagementUtils.loadResourceAsTemporaryFile(loader, RESOURCE);
		try {
			// The temporary file keeps the resource's .txt extension. It is deleted in the finally
			// block so that runs leave no file behind.
			assertTrue(file.getName().endsWith(".txt"), file.getName());
			assertEquals("hello resource\n", Files.readString(file.toPath()));
		} finally {
			Files.deleteIfExists(file.toPath());
		}
	}

	@Test
	void missingResourceFailsWithUtilsException() {
		String missing = "classpath:utils/missing.txt";
		assertThrows(UtilsException.class, () -> ResourceManagementUtils.loadResourceAsByteArray(loader, missing));
		assertThrows(UtilsException.class, () -> ResourceManagementUtils.loadResourceAsString(loader, missing));
		assertThrows(UtilsException.class, () -> ResourceManagementUtils.loadResourceAsTemporaryFile(loader, missing));
	}
}
