/*
 * Runs one round trip through each service taken from a Spring context built from three XML files:
 * a cache put and get, a callable under a lock, a queue push and pop, and a temp file stored and
 * retrieved. It then zips that same file, and starts, polls and ends an ADB management with the
 * zip. The steps run in order inside one try-with-resources block. The temp file is zipped later
 * and its directory holds the zip, so both are deleted only after the management ends.
 */
package example;

import com.zalvavel.instrumentedtest.common.management.cache.IObjectCache;
import com.zalvavel.instrumentedtest.common.management.cache.IObjectCacheManager;
import com.zalvavel.instrumentedtest.common.management.lock.ILockManager;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueManager;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorage;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageManager;
import com.zalvavel.instrumentedtest.common.utils.ZipFilesUtils;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.model.api.ManagementSessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.EndManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.ManagementStatusRequest;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The library as a caller uses it: the in-memory wiring and the management clients, against the
 * management service at the managementservice.url setting (see the README for the stand-in).
 */
@SuppressWarnings("unchecked")
public class Example {

	public static void main(String[] args) throws Exception {
		// The context is closed after the last step, or as soon as any step throws, which also
		// skips the file deletions below.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml", "common-memory-context.xml", "managementservice-context.xml")) {
			// getBean with the raw manager interface yields a raw cache, so the typed assignment
			// is the unchecked conversion the class-level suppression covers.
			IObjectCache<String, String> cache = context.getBean("objectCacheManager", IObjectCacheManager.class).acquireCache("example");
			cache.put("greeting", "hello");
			System.out.println("Cache: " + cache.get("greeting"));

			ILockManager lockManager = context.getBean("lockManager", ILockManager.class);
			// The callable's return value comes back through the critical section and is printed.
			System.out.println("Lock: " + lockManager.callableCriticalSection("example", () -> "ran while holding the lock"));

			IMessageQueue<String> queue = context.getBean("messageQueueManager", IMessageQueueManager.class).acquireQueue("example");
			queue.push("a message");
			// pop waits until a message is there, so the push above must come first or this call
			// would block.
			System.out.println("Queue: " + queue.pop(String.class));

			// writeString returns the new file's Path, converted to File because the storage holds
			// File objects.
			File file = Files.writeString(Files.createTempFile("example", ".txt"), "stored content").toFile();
			IDataStorage<File> storage = context.getBean("temporaryFolderDataStorageManager", IDataStorageManager.class).acquireStorage("example");
			// The returned id is the only handle for getting the file back from the storage.
			String storageId = storage.store(file);
			System.out.println("Storage: " + storageId + " -> " + Files.readString(storage.retrieveAndRemove(storageId).toPath()));

			// An ADB management of a zip, authenticated with a token
			IAdbTestManagementApiService adbService = context.getBean(IAdbTestManagementApiServiceFactory.class)
					.createAdbTestManagementApiService(() -> "example-token");
			// The id is shared by the start, status and end requests through one session details
			// object, and it also makes the zip name unique.
			UUID managementId = adbService.acquireManagementId();
			ManagementSessionDetails sessionDetails = new ManagementSessionDetails(managementId);
			File zipFile = new File(file.getParentFile(), "example-" + managementId + ".zip");
			ZipFilesUtils.zipFiles(zipFile, file);
			StartManagementRequest startManagementRequest = new StartManagementRequest();
			startManagementRequest.setSessionDetails(sessionDetails);
			startManagementRequest.setApkZipFile(zipFile);
			// The management must be started before its status or end can be requested with the
			// same session details.
			adbService.startManagement(startManagementRequest);
			System.out.println("Management id: " + managementId);
			System.out.println("Status: " + adbService.managementStatus(new ManagementStatusRequest(sessionDetails)).getProgressStatus());
			System.out.println("Result: " + adbService.endManagement(new EndManagementRequest(sessionDetails)));
			// Files.delete throws if the file no longer exists.
			Files.delete(zipFile.toPath());
			Files.delete(file.toPath());
		}
	}
}
