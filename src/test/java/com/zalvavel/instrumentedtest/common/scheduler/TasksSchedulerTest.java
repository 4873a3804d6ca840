/*
 * Starts the Spring context and schedules two tasks through the tasksScheduler bean: one repeating
 * task and one one-off delayed task. It waits on latches for both tasks to run. It then polls the
 * context's meter registry for the DiskFreeSpaceValue gauge. The context is closed by
 * try-with-resources when the test ends.
 */
package com.zalvavel.instrumentedtest.common.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import com.zalvavel.instrumentedtest.common.scheduler.task.DelayedScheduledTask;
import com.zalvavel.instrumentedtest.common.scheduler.task.FixedDelayDelayedScheduledTask;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class TasksSchedulerTest {

	@Test
	void scheduledTasksRunAndDiskFreeSpaceIsSubmitted() throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("common-context.xml",
				"common-memory-context.xml")) {
			ITasksScheduler scheduler = context.getBean("tasksScheduler", ITasksScheduler.class);
			CountDownLatch repeated = new CountDownLatch(3);
			CountDownLatch delayed = new CountDownLatch(1);
			AtomicLong delayedAfterNanos = new AtomicLong();
			// Taken before scheduling, so the delayed task's measured time includes the whole 100
			// ms delay; nanoTime does not jump with wall-clock changes.
			long scheduledNanos = System.nanoTime();

			// Zero initial delay and 10 ms between runs; three runs are awaited.
			scheduler.scheduleFixedDelayDelayedScheduledTask(new FixedDelayDelayedScheduledTask(TimeUnit.MILLISECONDS, 0L, 10L) {
				@Override
				protected void execute() {
					repeated.countDown();
				}
			});
			scheduler.scheduleDelayedScheduledTask(new DelayedScheduledTask(TimeUnit.MILLISECONDS, 100L) {
				@Override
				protected void execute() {
					delayedAfterNanos.set(System.nanoTime() - scheduledNanos);
					delayed.countDown();
				}
			});
			assertTrue(repeated.await(5, TimeUnit.SECONDS));
			assertTrue(delayed.await(5, TimeUnit.SECONDS));
			assertTrue(delayedAfterNanos.get() >= TimeUnit.MILLISECONDS.toNanos(100));

			// The disk free space task, scheduled with no initial delay when the context starts
			MeterRegistry registry = context.getBean(MeterRegistry.class);
			Gauge diskFreeSpace = null;
			// Up to 50 tries 100 ms apart gives the gauge about 5 seconds to appear.
			for (int attempt = 0; attempt < 50 && diskFreeSpace == null; attempt++) {
				diskFreeSpace = registry.find("DiskFreeSpaceValue").gauge();
				Thread.sleep(100);
			}
			assertNotNull(diskFreeSpace);
			assertTrue(diskFreeSpace.value() > 0);
		}
	}
}
