/*
 * Checks the messageQueueManager bean against both the in-memory and the Redis context. It covers
 * one queue object per name, first-in first-out delivery, and that removing a queue invalidates it
 * so the next acquire builds a new one. Contexts are cached per backend and closed after all
 * tests, and a random queue name keeps runs apart.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The bean is fetched through the raw IMessageQueueManager class and assigned to a typed variable,
 * which needs this suppression.
 */
@SuppressWarnings("unchecked")
class MessageQueueManagerTest {

	private static final Map<String, ClassPathXmlApplicationContext> contexts = new HashMap<>();

	@AfterAll
	static void closeContexts() {
		contexts.values().forEach(ClassPathXmlApplicationContext::close);
	}

	@ParameterizedTest
	@ValueSource(strings = { "common-memory-context.xml", "common-redis-context.xml" })
	void pushPopAcquireAndRemove(String backend) throws Exception {
		IMessageQueueManager<String> manager = contexts
				.computeIfAbsent(backend, key -> new ClassPathXmlApplicationContext("common-context.xml", key))
				.getBean("messageQueueManager", IMessageQueueManager.class);
		String queueName = "queue-" + UUID.randomUUID();
		IMessageQueue<String> queue = manager.acquireQueue(queueName);
		// Acquiring the same name again returns the very same instance while the queue has not
		// been removed.
		assertSame(queue, manager.acquireQueue(queueName));

		for (String message : List.of("a", "b", "c")) {
			queue.push(message);
		}
		// pop waits for a message, so a lost one would hang the test
		List<String> popped = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> List.of(queue.pop(String.class), queue.pop(String.class), queue.pop(String.class)));
		assertEquals(List.of("a", "b", "c"), popped);

		manager.removeQueue(queue);
		// A removed queue must reject further pushes with MessageQueueManagementException.
		assertThrows(MessageQueueManagementException.class, () -> queue.push("d"));
		IMessageQueue<String> newQueue = manager.acquireQueue(queueName);
		assertNotSame(queue, newQueue);

		// So does a queue deleted directly, once it is removed
		newQueue.delete();
		manager.removeQueue(newQueue);
		IMessageQueue<String> thirdQueue = manager.acquireQueue(queueName);
		assertNotSame(newQueue, thirdQueue);
		// The third queue is removed too, so the test ends with none of its queues held by the
		// manager.
		manager.removeQueue(thirdQueue);
	}
}
