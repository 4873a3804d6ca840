/*
 * Tests the awsSqsMessageQueueManager bean against an ElasticMQ SQS-compatible server started on a
 * dynamic loopback port for the whole class. The endpoint and credentials reach the Spring context
 * through system properties, so they are set before the context is built and cleared after it is
 * closed. A separate SDK client reads queue attributes straight from the server to check what the
 * manager created, sent and deleted.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.sqs.model.QueueDoesNotExistException;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueManager;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Beans are fetched through the raw IMessageQueueManager class and assigned to typed variables,
 * which needs this suppression.
 */
@SuppressWarnings("unchecked")
class AwsSqsMessageQueueManagerTest {

	private static SQSRestServer sqsServer;
	private static String endpoint;
	private static ClassPathXmlApplicationContext context;

	@BeforeAll
	static void loadContext() {
		// The loopback address avoids resolving a host name, and the same host string is used both
		// for binding and for the endpoint URL.
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		sqsServer = SQSRestServerBuilder.withInterface(host).withDynamicPort().start();
		endpoint = "http://" + host + ":" + sqsServer.waitUntilStarted().localAddress().getPort();
		System.setProperty("aws.sqs.endpoint", endpoint);
		System.setProperty("aws.access.key", "key");
		System.setProperty("aws.secret.key", "secret");
		// The context is built only after every property it reads is in place.
		context = new ClassPathXmlApplicationContext("common-context.xml", "common-aws-context.xml");
	}

	@AfterAll
	static void closeContext() {
		// Teardown runs in the reverse order of setup: the context closes while the server is
		// still up, then the server stops, then the properties are cleared.
		context.close();
		sqsServer.stopAndWait();
		System.clearProperty("aws.sqs.endpoint");
		System.clearProperty("aws.access.key");
		System.clearProperty("aws.secret.key");
	}

	@Test
	void acquirePushPopAndRemove() throws Exception {
		IMessageQueueManager<ManagementResult> manager = context.getBean("awsSqsMessageQueueManager", IMessageQueueManager.class);
		// The requested name contains a dot and a colon, and the expected queue name has each
		// replaced by an underscore.
		IMessageQueue<ManagementResult> queue = manager.acquireQueue("instrumentedtest.queue:1", true);
		assertEquals("instrumentedtest_queue_1", queue.getQueueName());

		// The queue exists under the adjusted name, with the visibility timeout it was given (the
		// stand-in keeps no retention period)
		AmazonSQS sqs = AmazonSQSClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("key", "secret")))
				.withEndpointConfiguration(new EndpointConfiguration(endpoint, "us-east-1")).build();
		String queueUrl = sqs.getQueueUrl("instrumentedtest_queue_1").getQueueUrl();
		Map<String, String> attributes = sqs.getQueueAttributes(queueUrl, List.of("All")).getAttributes();
		// SQS reports attribute values as strings, so the visibility timeout is compared as the
		// text 1200, meaning seconds.
		assertEquals("1200", attributes.get("VisibilityTimeout"));

		UUID first = UUID.randomUUID();
		UUID second = UUID.randomUUID();
		queue.push(new ManagementResult(first, ProgressStatus.RUNNING));
		queue.push(new ManagementResult(second, ProgressStatus.ENDED));
		// Pops are expected in push order, and the payload must round-trip both the management id
		// and the status.
		ManagementResult popped = queue.pop(ManagementResult.class);
		assertEquals(first, popped.getManagementId());
		assertEquals(ProgressStatus.RUNNING, popped.getProgressStatus());
		assertEquals(second, queue.pop(ManagementResult.class).getManagementId());
		// Popped messages are deleted, not left invisible
		assertEquals("0", sqs.getQueueAttributes(queueUrl, List.of("All")).getAttributes().get("ApproximateNumberOfMessagesNotVisible"));

		manager.removeQueue(queue);
		assertTrue(queue.isDeleted());
		// After removeQueue the queue must be gone from the server itself, not merely from the
		// manager.
		assertThrows(QueueDoesNotExistException.class, () -> sqs.getQueueUrl("instrumentedtest_queue_1"));
	}

	@Test
	void unknownRegionIsRefused() {
		// An unknown region name must fail in the constructor, reported as the manager's own
		// exception type.
		assertThrows(MessageQueueManagementException.class, () -> new AwsSqsMessageQueueManager<>(new BasicAWSCredentials("key", "secret"), "nowhere-1"));
	}
}
