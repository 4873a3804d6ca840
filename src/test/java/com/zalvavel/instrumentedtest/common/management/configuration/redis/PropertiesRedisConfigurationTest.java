package com.zalvavel.instrumentedtest.common.management.configuration.redis;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.shared.configuration.manager.ConfigurationManagementException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

class PropertiesRedisConfigurationTest {

	@TempDir
	Path tempDir;

	private Resource resource(String name, String content) throws Exception {
		return new FileSystemResource(Files.writeString(tempDir.resolve(name), content));
	}

	@Test
	void readsTheLastLoadableResource() throws Exception {
		Resource first = resource("first.properties", "redis.mode=STANDALONE\nredis.hosts=first\nredis.port=1\n");
		Resource last = resource("last.properties", "redis.mode=CLUSTER\nredis.hosts=h1,h2\nredis.port=2\nredis.password=\n");
		Resource missing = new ClassPathResource("missing.properties");

		PropertiesRedisConfiguration configuration = new PropertiesRedisConfiguration(new ArrayList<>(List.of(first, last, missing)));
		assertEquals("CLUSTER", configuration.getMode());
		assertEquals("h1,h2", configuration.getHosts());
		assertEquals(2, configuration.getPort());
		assertNull(configuration.getPassword());

		assertThrows(ConfigurationManagementException.class,
				() -> new PropertiesRedisConfiguration(new ArrayList<>(List.of(missing, new FileSystemResource(tempDir.resolve("none"))))));
	}

	@Test
	void unknownModeIsRejected() throws Exception {
		PropertiesRedisConfiguration configuration = new PropertiesRedisConfiguration(
				new ArrayList<>(List.of(resource("redis.properties", "redis.mode=STANDALONE\nredis.hosts=localhost\nredis.port=1\n"))));
		System.setProperty("redis.mode", "UNKNOWN");
		try {
			assertThrows(ConfigurationManagementException.class, configuration::redissonClient);
		} finally {
			System.clearProperty("redis.mode");
		}
	}
}
