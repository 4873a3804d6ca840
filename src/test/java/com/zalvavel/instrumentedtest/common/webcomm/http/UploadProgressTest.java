/*
 * Uploads a 1 MiB file with a PUT to a JDK HTTP server on loopback and records the percentages
 * that the context's progress notification manager reports during the upload. The server reads the
 * whole body, so the number of bytes received can be checked against the file size. The test then
 * checks that a listener removing itself while it is being notified does not stop the next
 * listener from getting the same report.
 */
package com.zalvavel.instrumentedtest.common.webcomm.http;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.zalvavel.instrumentedtest.common.shared.progress.IProgressNotificationManager;
import com.zalvavel.instrumentedtest.common.shared.progress.ITrackingProgressListener;
import com.zalvavel.instrumentedtest.common.webcomm.provider.RestTemplateProvider;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;

class UploadProgressTest {

	@TempDir
	Path tempDir;

	@Test
	void putOfAFileReportsRisingProgressEndingAt100() throws Exception {
		// Receives the upload on loopback
		AtomicLong receivedLength = new AtomicLong();
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// request URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", exchange -> {
			receivedLength.set(exchange.getRequestBody().readAllBytes().length);
			// A length of -1 sends the 200 response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();

		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml", "managementservice-context.xml")) {
			List<Integer> progress = new CopyOnWriteArrayList<>();
			IProgressNotificationManager progressNotificationManager = context.getBean(IProgressNotificationManager.class);
			progressNotificationManager.addProgressListener(progress::add);
			// 1 << 20 is 1,048,576 zero bytes; the assertions below expect more than two progress
			// reports while it is sent.
			File file = Files.write(tempDir.resolve("upload.bin"), new byte[1 << 20]).toFile();

			context.getBean(RestTemplateProvider.class).createRestTemplate()
					.put("http://localhost:" + server.getAddress().getPort() + "/upload", new FileSystemResource(file));

			assertEquals(file.length(), receivedLength.get());
			assertTrue(progress.size() > 2, "progress " + progress);
			// Each report must be strictly greater than the one before it.
			for (int i = 1; i < progress.size(); i++) {
				assertTrue(progress.get(i) > progress.get(i - 1), "progress " + progress);
			}
			assertEquals(100, progress.get(progress.size() - 1));

			// A listener that removes itself while notified leaves the next one its report
			List<Integer> reports = new CopyOnWriteArrayList<>();
			progressNotificationManager.addProgressListener(new ITrackingProgressListener() {
				@Override
				public void updateProgress(int value) {
					progressNotificationManager.removeProgressListener(this);
				}
			});
			progressNotificationManager.addProgressListener(reports::add);
			progressNotificationManager.reportProgress(50);
			assertEquals(List.of(50), reports);
		}
		finally {
			server.stop(0);
		}
	}
}
