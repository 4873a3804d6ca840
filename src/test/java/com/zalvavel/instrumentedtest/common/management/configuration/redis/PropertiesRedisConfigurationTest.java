/*
 * Checks how PropertiesRedisConfiguration reads Redis settings from a list of property resources
 * and how it builds a Redisson client from them. Each test writes its properties into a JUnit
 * temporary folder through resource, so the files do not outlive the test. One test starts a real
 * redis-server process on a loopback port with a required password, so the redis-server executable
 * must be on the PATH. Another sets redis.mode as a JVM system property and clears it afterwards,
 * because system properties are shared by every test in the JVM.
 */
package com.zalvavel.instrumentedtest.common.management.configuration.redis;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.shared.configuration.manager.ConfigurationManagementException;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.redisson.api.RedissonClient;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

class PropertiesRedisConfigurationTest {

	@TempDir
	Path tempDir;

	/**
	 * Writes content to a file of the given name in the temporary folder and wraps the written
	 * path. A second call with the same name overwrites the earlier file.
	 */
	private Resource resource(String name, String content) throws Exception {
		return new FileSystemResource(Files.writeString(tempDir.resolve(name), content));
	}

	@Test
	void readsTheLastLoadableResource() throws Exception {
		Resource first = resource("first.properties", "redis.mode=STANDALONE\nredis.hosts=first\nredis.port=1\n");
		Resource last = resource("last.properties", "redis.mode=CLUSTER\nredis.hosts=h1,h2\nredis.port=2\nredis.password=\n");
		Resource missing = new ClassPathResource("missing.properties");

		// The list holds two readable files followed by a classpath resource that does not exist.
		// The expected values all come from last, so the test expects the unreadable trailing
		// entry to be skipped rather than to fail the load or win.
		PropertiesRedisConfiguration configuration = new PropertiesRedisConfiguration(new ArrayList<>(List.of(first, last, missing)));
		assertEquals("CLUSTER", configuration.getMode());
		assertEquals("h1,h2", configuration.getHosts());
		assertEquals(2, configuration.getPort());
		// The empty redis.password line in last is expected to read back as null.
		assertNull(configuration.getPassword());

		// With no loadable resource at all, the constructor itself is expected to throw, before
		// any getter is called.
		assertThrows(ConfigurationManagementException.class,
				() -> new PropertiesRedisConfiguration(new ArrayList<>(List.of(missing, new FileSystemResource(tempDir.resolve("none"))))));
	}

	@Test
	void standaloneClientSendsThePassword() throws Exception {
		int port;
		// Port 0 asks the OS for a free port. The socket is closed before redis-server starts so
		// that the server can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// A second Debian Redis server on loopback that asks for a password
		Process server = new ProcessBuilder("redis-server", "--bind", "127.0.0.1", "--port", String.valueOf(port), "--requirepass", "secret",
				"--save", "", "--appendonly", "no").start();
		RedissonClient client = null;
		try {
			PropertiesRedisConfiguration configuration = new PropertiesRedisConfiguration(new ArrayList<>(List.of(resource("redis.properties",
					"redis.mode=STANDALONE\nredis.hosts=127.0.0.1\nredis.port=" + port + "\nredis.password=secret\n"))));
			// Makes up to 21 attempts, 250 ms apart, which is about 5 seconds in all. The failure
			// of attempt 20 is rethrown instead of sleeping again.
			for (int attempt = 0; client == null; attempt++) {
				try {
					client = configuration.redissonClient();
				} catch (Exception e) {
					// Refused while the server starts; a missing password fails every attempt
					if (attempt == 20) {
						throw e;
					}
					Thread.sleep(250);
				}
			}
			// This round trip through a bucket can only succeed if the client authenticated,
			// because the server was started with requirepass.
			client.getBucket("password-test").set("value");
			assertEquals("value", client.getBucket("password-test").get());
		} finally {
			// client stays null when every attempt failed, so shutdown is guarded. The server is
			// destroyed in every case so that no process is left holding the port.
			if (client != null) {
				client.shutdown();
			}
			server.destroy();
		}
	}

	@Test
	void unknownModeIsRejected() throws Exception {
		PropertiesRedisConfiguration configuration = new PropertiesRedisConfiguration(
				new ArrayList<>(List.of(resource("redis.properties", "redis.mode=STANDALONE\nredis.hosts=localhost\nredis.port=1\n"))));
		// The property is set after construction, while the files still say STANDALONE. The
		// expected rejection therefore shows the override is consulted when redissonClient runs.
		System.setProperty("redis.mode", "UNKNOWN");
		try {
			assertThrows(ConfigurationManagementException.class, configuration::redissonClient);
		} finally {
			// Cleared in finally so that later tests in the same JVM see no leftover mode.
			System.clearProperty("redis.mode");
		}
	}
}
