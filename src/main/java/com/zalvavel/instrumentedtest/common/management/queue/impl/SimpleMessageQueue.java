/*
 * Holds the messages of one named queue in memory, first in, first out: pushMessage appends to a
 * LinkedBlockingQueue, popMessage blocks until a message can be removed, and deleteQueue empties
 * the queue and drops it.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.zalvavel.instrumentedtest.common.management.queue.AbstractMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueInfo;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SimpleMessageQueue<M> extends AbstractMessageQueue<M> {

    private static final Logger logger = LoggerFactory.getLogger(SimpleMessageQueue.class);

    /**
     * Created with no capacity bound, so put only waits once Integer.MAX_VALUE messages are
     * already held.
     */
    private BlockingQueue<M> queue = new LinkedBlockingQueue<>();

    private SimpleMessageQueue() {
        super(null);
    }

    public SimpleMessageQueue(IMessageQueueInfo messageQueueInfo) {
        // The queue takes its name from the info object, so a null info fails here with a
        // NullPointerException.
        super(messageQueueInfo.getQueueName());
    }

    @Override
    protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException {
        queue.put(message);
    }

    @Override
    protected <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException {
        // Waits until a message arrives; the class argument plays no part, so the oldest message
        // is returned whatever its type.
        return queue.take();
    }

    @Override
    protected void deleteQueue() throws MessageQueueManagementException {
        queue.clear();
        queue = null;
    }
}
