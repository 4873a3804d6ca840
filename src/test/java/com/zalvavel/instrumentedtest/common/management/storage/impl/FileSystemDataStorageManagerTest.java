/*
 * Runs one store, retrieve and remove cycle against three file-system storage managers from a
 * Spring context that is shared by all cases. Each manager is paired with the folder where its
 * stored files are expected to appear. Every case writes its input into a JUnit temporary folder.
 * The order of steps matters: a file is stored, read back as a copy, then read and removed, and
 * only then is the storage deleted and removed from its manager before its name is acquired again.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorage;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Needed because getBean is given the raw IDataStorageManager class while the result is held as
 * IDataStorageManager<File>.
 */
@SuppressWarnings("unchecked")
class FileSystemDataStorageManagerTest {

	private static ClassPathXmlApplicationContext context;

	@TempDir
	Path tempDir;

	@BeforeAll
	static void loadContext() {
		context = new ClassPathXmlApplicationContext("common-context.xml", "common-memory-context.xml");
	}

	@AfterAll
	static void closeContext() {
		context.close();
	}

	/**
	 * Each manager bean with the folder its storages keep files in
	 */
	static Stream<Arguments> managers() {
		// Both the temporary-folder manager and the configurable manager are expected under
		// java.io.tmpdir; the configurable one uses an instrumentedtest-storage subfolder of it.
		String temporaryFolder = System.getProperty("java.io.tmpdir");
		return Stream.of(arguments("temporaryFolderDataStorageManager", temporaryFolder),
				arguments("userFolderDataStorageManager", System.getProperty("user.home")),
				arguments("configurableFolderDataStorageManager", temporaryFolder + "/instrumentedtest-storage"));
	}

	/**
	 * The content of a retrieved copy, which is then deleted
	 */
	private static byte[] readAndDelete(File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		Files.delete(file.toPath());
		return bytes;
	}

	@ParameterizedTest
	@MethodSource("managers")
	void storeRetrieveAndRemove(String managerName, String folder) throws Exception {
		IDataStorageManager<File> manager = context.getBean(managerName, IDataStorageManager.class);
		IDataStorage<File> storage = manager.acquireStorage("storage");
		byte[] bytes = "content".getBytes();
		File data = Files.write(tempDir.resolve("data.txt"), bytes).toFile();

		String storageId = storage.store(data);
		// The returned id is used directly as a file name inside the manager's folder, so the
		// stored file can be checked on disk.
		Path stored = Paths.get(folder, storageId);
		assertTrue(Files.exists(stored));
		assertArrayEquals(bytes, readAndDelete(storage.retrieve(storageId)));
		assertArrayEquals(bytes, readAndDelete(storage.retrieveAndRemove(storageId)));
		// retrieveAndRemove must both return the content and take the stored file off the disk,
		// while plain retrieve leaves it in place.
		assertFalse(Files.exists(stored));

		assertThrows(DataStorageManagementException.class, () -> storage.retrieve(storageId));
		assertThrows(DataStorageManagementException.class, () -> storage.store(tempDir.resolve("missing.txt").toFile()));

		// A storage deleted directly, once removed, leaves its name to a new storage
		storage.delete();
		manager.removeStorage(storage);
		IDataStorage<File> newStorage = manager.acquireStorage("storage");
		assertNotSame(storage, newStorage);
		// Storing and removing again shows that the new storage works, and it leaves no file
		// behind in the shared folder.
		newStorage.remove(newStorage.store(data));
	}
}
