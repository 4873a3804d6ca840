/*
 * Tests the awsS3DataStorageManager bean against an S3StandIn server started once for the whole
 * class. The server is reached through the aws.s3.endpoint, access key and secret key system
 * properties, which are set before the context is built and cleared after it closes. A separate
 * SDK client inspects the bucket, its tags, its lifecycle rule and its objects directly. The
 * storage under test stores local files, retrieves them by the returned id and removes them.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorage;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.s3.S3StandIn;

/**
 * The bean is fetched through the raw IDataStorageManager class and assigned to a typed variable,
 * which needs this suppression.
 */
@SuppressWarnings("unchecked")
class AwsS3DataStorageManagerTest {

	private static S3StandIn s3StandIn;
	private static ClassPathXmlApplicationContext context;

	@TempDir
	Path tempDir;

	@BeforeAll
	static void loadContext() throws Exception {
		s3StandIn = new S3StandIn(0);
		s3StandIn.start();
		System.setProperty("aws.s3.endpoint", s3StandIn.getEndpoint());
		System.setProperty("aws.access.key", "key");
		System.setProperty("aws.secret.key", "secret");
		context = new ClassPathXmlApplicationContext("common-context.xml", "common-aws-context.xml");
	}

	@AfterAll
	static void closeContext() {
		context.close();
		s3StandIn.stop();
		System.clearProperty("aws.s3.endpoint");
		System.clearProperty("aws.access.key");
		System.clearProperty("aws.secret.key");
	}

	@Test
	void acquireStoreRetrieveAndRemove() throws Exception {
		IDataStorageManager<File> manager = context.getBean("awsS3DataStorageManager", IDataStorageManager.class);
		IDataStorage<File> storage = manager.acquireStorage("Aws_Storage");
		// The storage name is expected in lower case with the underscore turned into a hyphen, so
		// Aws_Storage becomes aws-storage.
		assertEquals("aws-storage", storage.getStorageName());

		// The bucket, named after the storage and the region, is created with its tags and rule
		AmazonS3 s3 = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("key", "secret")))
				.withEndpointConfiguration(new EndpointConfiguration(s3StandIn.getEndpoint(), "us-east-1"))
				.withPathStyleAccessEnabled(true).build();
		// The expected bucket name is the storage name followed by the region: aws-storage plus
		// us-east-1.
		String bucketName = "aws-storage-us-east-1";
		assertEquals("espresso", s3.getBucketTaggingConfiguration(bucketName).getTagSet().getTag("project"));
		BucketLifecycleConfiguration.Rule rule = s3.getBucketLifecycleConfiguration(bucketName).getRules().get(0);
		// The first lifecycle rule is expected to expire objects after 1 day and to be enabled.
		assertEquals(1, rule.getExpirationInDays());
		assertEquals("Enabled", rule.getStatus());

		byte[] bytes = "content".getBytes();
		File data = Files.write(tempDir.resolve("data.txt"), bytes).toFile();
		// The returned id is also expected to be the object key in the bucket.
		String storageId = storage.store(data);
		assertTrue(s3.doesObjectExist(bucketName, storageId));
		assertArrayEquals(bytes, Files.readAllBytes(storage.retrieve(storageId).toPath()));

		// The same local path stored again with other content gets its own object
		String otherStorageId = storage.store(Files.write(data.toPath(), "other".getBytes()).toFile());
		// Storing the same path again with new content must not overwrite the first object, so the
		// first id still retrieves the original bytes.
		assertArrayEquals(bytes, Files.readAllBytes(storage.retrieve(storageId).toPath()));
		storage.remove(otherStorageId);

		// A removed id is unknown afterwards
		storage.remove(storageId);
		assertFalse(s3.doesObjectExist(bucketName, storageId));
		// Retrieving a removed id must fail with DataStorageManagementException.
		assertThrows(DataStorageManagementException.class, () -> storage.retrieve(storageId));

		manager.removeStorage(storage);
		// removeStorage is expected to delete the bucket itself.
		assertFalse(s3.doesBucketExistV2(bucketName));
	}

	@Test
	void unknownRegionIsRefused() {
		// An unknown region name must be refused in the constructor with the manager's own
		// exception type.
		assertThrows(DataStorageManagementException.class, () -> new AwsS3DataStorageManager(new BasicAWSCredentials("key", "secret"), "nowhere-1"));
	}
}
